// Stand-in for Minecraft's server (net.minecraft.server), which no registry here serves; intermediary members only.
package net.minecraft.server;

public class MinecraftServer {
  private final PlayerList players = new PlayerList();

  public MinecraftServer() {
  }

  public PlayerList method_3760() {
    return players;
  }
}

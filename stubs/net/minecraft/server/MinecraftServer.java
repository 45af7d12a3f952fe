// Stand-in for Minecraft's MinecraftServer (net.minecraft.server), which no registry here serves: the server and its
// player list.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
  private final PlayerList playerList = new PlayerList();

  public MinecraftServer() {
  }

  public PlayerList getPlayerList() {
    return playerList;
  }
}

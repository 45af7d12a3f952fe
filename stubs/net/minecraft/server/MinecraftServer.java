// Stand-in for Minecraft's MinecraftServer (net.minecraft.server), which no registry here serves: the server and its
// player list, under the Mojang name for the NeoForge build and the intermediary one for the Fabric build.
package net.minecraft.server;

import net.minecraft.class_3324;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
  private final PlayerList playerList = new PlayerList();
  private final class_3324 players = new class_3324();

  public MinecraftServer() {
  }

  public PlayerList getPlayerList() {
    return playerList;
  }

  public class_3324 method_3760() {
    return players;
  }
}

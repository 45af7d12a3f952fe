// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level), which no registry here serves: a player on the server.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
  public ServerPlayer(Level level, UUID uuid, String name) {
    super(level, uuid, name);
  }
}

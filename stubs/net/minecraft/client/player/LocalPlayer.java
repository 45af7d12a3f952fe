// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player), which no registry here serves: the client's player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
  public LocalPlayer(ClientLevel level, UUID uuid, String name) {
    super(level, uuid, name);
  }
}

// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer), which no registry here serves: the client's world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
  public ClientLevel() {
    super(true, null);
  }
}

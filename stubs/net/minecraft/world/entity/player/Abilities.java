// Stand-in for Minecraft's Abilities (net.minecraft.world.entity.player), which no registry here serves.
package net.minecraft.world.entity.player;

public class Abilities {
  /** Creative building: items are not used up. */
  public boolean instabuild;
}

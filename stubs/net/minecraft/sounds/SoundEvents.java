// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds), which no registry here serves: the game sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
  public static final SoundEvent EXPERIENCE_ORB_PICKUP =
      SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", "entity.experience_orb.pickup"));

  private SoundEvents() {
  }
}

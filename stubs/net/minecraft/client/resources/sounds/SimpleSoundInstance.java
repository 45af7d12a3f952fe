// Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds), which no registry here serves.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch, float volume) {
  /** A sound of the interface: not placed in the world. */
  public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
    return new SimpleSoundInstance(sound, pitch, volume);
  }
}

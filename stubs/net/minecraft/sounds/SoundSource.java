// Stand-in for Minecraft's SoundSource (net.minecraft.sounds), which no registry here serves: sound categories.
package net.minecraft.sounds;

public enum SoundSource {
  PLAYERS
}

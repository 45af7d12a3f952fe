// Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds), which no registry here serves: keeps each sound
// played, so a run can read them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
  private final List<SimpleSoundInstance> played = new ArrayList<>();

  public void play(SimpleSoundInstance sound) {
    played.add(sound);
  }

  public List<SimpleSoundInstance> played() {
    return played;
  }
}

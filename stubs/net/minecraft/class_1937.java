// Stand-in for Minecraft's level (intermediary class_1937), which no registry here serves: client or server side, its
// server, and every sound played in it, kept so a run can read them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
  /** A block position. */
  public record Pos(int x, int y, int z) {
  }

  /** A sound played in the level: who was left out, where, what, and how loud and high. */
  public record PlayedSound(class_1657 except, Pos pos, class_3414 sound, class_3419 category, float volume, float pitch) {
  }

  private final boolean client;
  private final MinecraftServer server;
  private final List<PlayedSound> sounds = new ArrayList<>();

  public class_1937(boolean client, MinecraftServer server) {
    this.client = client;
    this.server = server;
  }

  public boolean method_8608() {
    return client;
  }

  public MinecraftServer method_8503() {
    return server;
  }

  public void method_8396(class_1657 except, Pos pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    sounds.add(new PlayedSound(except, pos, sound, category, volume, pitch));
  }

  public List<PlayedSound> playedSounds() {
    return sounds;
  }
}

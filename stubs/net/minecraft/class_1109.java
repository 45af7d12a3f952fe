// Stand-in for Minecraft's sound instance (intermediary class_1109), which no registry here serves: a non-positional
// sound the client plays, with the two values it is made with.
package net.minecraft;

public record class_1109(class_3414 sound, float first, float second) {
  public static class_1109 method_4757(class_3414 sound, float first, float second) {
    return new class_1109(sound, first, second);
  }
}

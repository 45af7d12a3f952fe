// Stand-in for Minecraft's client (intermediary class_310), which no registry here serves: the local player, the level,
// the open screen (opened at the window size, ticked with the client) and the sounds played.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
  /** The text renderer: 6 px per character, 9 px high. */
  public static final class Font {
    public static final Font INSTANCE = new Font();
    public final int field_1772 = 9;

    public int method_1727(String text) {
      return text.length() * 6;
    }
  }

  /** The client's sound player; keeps what it played. */
  public static final class Sounds {
    private final List<class_1109> played = new ArrayList<>();

    public void method_4873(class_1109 sound) {
      played.add(sound);
    }

    public List<class_1109> played() {
      return played;
    }
  }

  private static volatile class_310 instance;

  public class_746 field_1724;
  public class_638 field_1687;
  public boolean shiftDown;
  private class_437 screen;
  private final Sounds sounds = new Sounds();
  private final int windowWidth;
  private final int windowHeight;

  public class_310(int windowWidth, int windowHeight) {
    this.windowWidth = windowWidth;
    this.windowHeight = windowHeight;
  }

  public static class_310 method_1551() {
    return instance;
  }

  public static void setInstance(class_310 client) {
    instance = client;
  }

  public void method_1507(class_437 screen) {
    this.screen = screen;
    if (screen != null) {
      screen.init(windowWidth, windowHeight);
    }
  }

  public class_437 screen() {
    return screen;
  }

  public Sounds method_1483() {
    return sounds;
  }

  /** One client tick: the level and the open screen tick. */
  public void tick() {
    if (field_1687 != null) {
      field_1687.tick();
    }
    if (screen != null) {
      screen.method_25393();
    }
  }
}

// Stand-in for Minecraft's key binding (intermediary class_304), which no registry here serves: a translation key, a key
// code, a category, and the presses queued until read.
package net.minecraft;

public class class_304 {
  public record class_11900(class_2960 id) {
    public static class_11900 method_74698(class_2960 id) {
      return new class_11900(id);
    }
  }

  private final String translationKey;
  private final int code;
  private final class_11900 category;
  private int queuedPresses;

  public class_304(String translationKey, int code, class_11900 category) {
    this.translationKey = translationKey;
    this.code = code;
    this.category = category;
  }

  public String translationKey() {
    return translationKey;
  }

  public int code() {
    return code;
  }

  public class_11900 category() {
    return category;
  }

  /** The player presses the key: one click is queued. */
  public void press() {
    queuedPresses++;
  }

  /** Takes one queued click, if there is one. */
  public boolean method_1436() {
    if (queuedPresses == 0) {
      return false;
    }
    queuedPresses--;
    return true;
  }
}

// Stand-in for Minecraft's registry keys (intermediary class_7924), which no registry here serves: the item registry's key.
package net.minecraft;

public final class class_7924 {
  public static final class_5321<class_2378<class_1792>> field_41197 =
      new class_5321<>(class_2960.method_60655("minecraft", "root"), class_2960.method_60655("minecraft", "item"));

  private class_7924() {
  }
}

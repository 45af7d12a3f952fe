// Stand-in for Minecraft's built-in sound events (intermediary class_3417), which no registry here serves; the one the
// mod plays carries its field name as id.
package net.minecraft;

public final class class_3417 {
  public static final class_3414 field_14627 = class_3414.method_47908(class_2960.method_60655("minecraft", "field_14627"));

  private class_3417() {
  }
}

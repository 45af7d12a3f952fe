// Stand-in for Minecraft's built-in registries (intermediary class_7923), which no registry here serves.
package net.minecraft;

public final class class_7923 {
  public static final class_2378<class_9331<?>> field_49658 = new class_2378<>("data_component_type");
  public static final class_2378<class_1792> field_41178 = new class_2378<>("item");
  public static final class_2378<class_3414> field_41172 = new class_2378<>("sound_event");
  public static final class_2378<class_1761> field_44687 = new class_2378<>("item_group");

  private class_7923() {
  }
}

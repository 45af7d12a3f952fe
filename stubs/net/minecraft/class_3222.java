// Stand-in for Minecraft's server-side player (intermediary class_3222), which no registry here serves.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
  public class_3222(class_1937 level, UUID uuid, String name) {
    super(level, uuid, name);
  }

  /** The server level the player is in. */
  public class_1937 method_51469() {
    return level();
  }
}

// Stand-in for Minecraft's client-side local player (intermediary class_746), which no registry here serves.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
  public class_746(class_638 level, UUID uuid, String name) {
    super(level, uuid, name);
  }
}

// Stand-in for Minecraft's action result (intermediary class_1269), which no registry here serves.
package net.minecraft;

public enum class_1269 {
  field_5812
}

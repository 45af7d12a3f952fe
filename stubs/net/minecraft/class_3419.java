// Stand-in for Minecraft's sound category (intermediary class_3419), which no registry here serves.
package net.minecraft;

public enum class_3419 {
  field_15248
}

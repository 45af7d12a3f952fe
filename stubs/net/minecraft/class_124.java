// Stand-in for Minecraft's text formatting colours (intermediary class_124), which no registry here serves.
package net.minecraft;

public enum class_124 {
  field_1054, field_1060, field_1061, field_1063, field_1080
}

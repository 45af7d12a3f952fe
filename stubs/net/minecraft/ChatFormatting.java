// Stand-in for Minecraft's ChatFormatting (net.minecraft), which no registry here serves: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
  GREEN, RED, YELLOW, GRAY, DARK_GRAY
}

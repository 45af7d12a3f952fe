// Stand-in for Minecraft's Font (net.minecraft.client.gui), which no registry here serves: text measured as 6 pixels
// a character, 9 a line.
package net.minecraft.client.gui;

public class Font {
  public final int lineHeight = 9;

  public int width(String text) {
    return text.length() * 6;
  }
}

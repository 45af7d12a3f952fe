// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components), which no registry here serves: a text field
// that takes typed characters while visible and focused, up to its maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
  private String value = "";
  private int maxLength = 32;

  public EditBox(Font font, int x, int y, int width, int height, Component message) {
    super(x, y, width, height, message);
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
    setValue(value);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String text) {
    value = text.length() > maxLength ? text.substring(0, maxLength) : text;
  }

  @Override
  protected void onClick(double mouseX, double mouseY) {
  }

  @Override
  public boolean charTyped(char character) {
    if (!visible || !isFocused() || value.length() >= maxLength) {
      return false;
    }
    value += character;
    return true;
  }

  @Override
  public void render(GuiGraphics graphics, Font font) {
    if (visible) {
      graphics.drawString(font, value, getX() + 4, getY() + 6, 0xFFE0E0E0, true);
    }
  }
}

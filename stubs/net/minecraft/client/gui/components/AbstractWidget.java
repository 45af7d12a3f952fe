// Stand-in for Minecraft's AbstractWidget (net.minecraft.client.gui.components), which no registry here serves: a
// widget with bounds, a message, visibility, activity and focus; a left click inside a visible, active widget clicks it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Position and size are fixed when the widget is built, unlike the game's widgets, which have
 * setters to move and resize them; a click here also plays no sound, where the game's plays the
 * press sound before onClick.
 */
public abstract class AbstractWidget {
  private final int x;
  private final int y;
  private final int width;
  private final int height;
  private Component message;
  private boolean focused;
  public boolean visible = true;
  public boolean active = true;

  protected AbstractWidget(int x, int y, int width, int height, Component message) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.message = message;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Component getMessage() {
    return message;
  }

  public void setMessage(Component message) {
    this.message = message;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isFocused() {
    return focused;
  }

  public void setFocused(boolean focused) {
    this.focused = focused;
  }

  public boolean isMouseOver(double mouseX, double mouseY) {
    return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
  }

  public boolean mouseClicked(double mouseX, double mouseY, int button) {
    if (!active || button != 0 || !isMouseOver(mouseX, mouseY)) {
      return false;
    }
    onClick(mouseX, mouseY);
    return true;
  }

  protected abstract void onClick(double mouseX, double mouseY);

  public boolean charTyped(char character) {
    return false;
  }

  public void render(GuiGraphics graphics, Font font) {
    if (visible) {
      graphics.drawCenteredString(font, message, x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
  }
}

// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens), which no registry here serves: a screen built by
// init() at the window size, holding widgets; clicks go to the first widget under the mouse, which takes focus, typed
// characters to the focused widget; render draws the widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
  protected final Component title;
  protected Minecraft minecraft;
  protected Font font;
  public int width;
  public int height;
  private final List<AbstractWidget> widgets = new ArrayList<>();
  private AbstractWidget focused;

  protected Screen(Component title) {
    this.title = title;
  }

  public final void init(Minecraft minecraft, int width, int height) {
    this.minecraft = minecraft;
    this.font = minecraft.font;
    this.width = width;
    this.height = height;
    rebuildWidgets();
  }

  protected void init() {
  }

  protected void rebuildWidgets() {
    widgets.clear();
    focused = null;
    init();
  }

  protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
    widgets.add(widget);
    return widget;
  }

  public List<AbstractWidget> children() {
    return List.copyOf(widgets);
  }

  public AbstractWidget getFocused() {
    return focused;
  }

  public void setFocused(AbstractWidget widget) {
    if (focused != null) {
      focused.setFocused(false);
    }
    focused = widget;
    if (widget != null) {
      widget.setFocused(true);
    }
  }

  public static boolean hasShiftDown() {
    Minecraft minecraft = Minecraft.getInstance();
    return minecraft != null && minecraft.shiftDown;
  }

  public boolean mouseClicked(double mouseX, double mouseY, int button) {
    // Unlike the game, which always focuses the widget that took the click and starts a drag on a
    // left click, focus here goes only to a widget still on the screen after its click, and no
    // drag is tracked.
    for (AbstractWidget widget : List.copyOf(widgets)) {
      if (widget.mouseClicked(mouseX, mouseY, button)) {
        if (widgets.contains(widget)) {
          setFocused(widget);
        }
        return true;
      }
    }
    return false;
  }

  public boolean mouseReleased(double mouseX, double mouseY, int button) {
    return false;
  }

  /**
   * Scrolls reach no widget here, while the game passes them to the widget under the mouse.
   */
  public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
    return false;
  }

  public boolean charTyped(char character) {
    return focused != null && focused.charTyped(character);
  }

  public void tick() {
  }

  public boolean isPauseScreen() {
    return true;
  }

  public void renderTransparentBackground(GuiGraphics graphics) {
    graphics.fill(0, 0, width, height, 0x80101010);
  }

  public void renderBlurredBackground(float partialTick) {
  }

  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    for (AbstractWidget widget : widgets) {
      widget.render(graphics, font);
    }
  }
}

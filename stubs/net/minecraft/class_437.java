// Stand-in for Minecraft's screen (intermediary class_437), which no registry here serves: a title, a size, widgets with
// bounds, visibility, focus and click handling; init runs at a window size, render draws the widgets into a draw context.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
  /** A widget on a screen: bounds, visibility (field_22764) and whether it takes clicks (field_22763). */
  public abstract static class Widget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    private boolean focused;

    protected Widget(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    public int method_46426() {
      return x;
    }

    public int method_46427() {
      return y;
    }

    public int method_25368() {
      return width;
    }

    public int method_25364() {
      return height;
    }

    public boolean isFocused() {
      return focused;
    }

    void setFocused(boolean focused) {
      this.focused = focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
      return field_22764 && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** A left click inside a visible, active widget reaches it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
      if (button != 0 || !field_22763 || !isMouseOver(mouseX, mouseY)) {
        return false;
      }
      onClick();
      return true;
    }

    protected abstract void onClick();

    public abstract void render(class_332 context);
  }

  private final class_2561 title;
  private final List<Widget> children = new ArrayList<>();
  private Widget focused;
  public int field_22789;
  public int field_22790;
  protected class_310.Font field_22793;

  protected class_437(class_2561 title) {
    this.title = title;
  }

  /** Lays the screen out at a window size, as the game does when a screen opens or the window resizes. */
  public void init(int width, int height) {
    this.field_22789 = width;
    this.field_22790 = height;
    this.field_22793 = class_310.Font.INSTANCE;
    method_37067();
    method_25426();
  }

  protected void method_25426() {
  }

  protected <T extends Widget> T method_37063(T widget) {
    children.add(widget);
    return widget;
  }

  protected void method_37067() {
    children.clear();
    method_25395(null);
  }

  public List<Widget> children() {
    return children;
  }

  /** The focused child. */
  public Widget method_25399() {
    return focused;
  }

  public void method_25395(Widget widget) {
    if (focused != null) {
      focused.setFocused(false);
    }
    focused = widget;
    if (widget != null) {
      widget.setFocused(true);
    }
  }

  public boolean method_25402(double mouseX, double mouseY, int button) {
    for (Widget child : List.copyOf(children)) {
      if (child.mouseClicked(mouseX, mouseY, button)) {
        // The clicked child takes the focus after its action, as in the game, unless the action rebuilt the screen.
        if (children.contains(child)) {
          method_25395(child);
        }
        return true;
      }
    }
    return false;
  }

  public boolean method_25406(double mouseX, double mouseY, int button) {
    return false;
  }

  public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
    return false;
  }

  /** Typed characters go to the focused text field. */
  public void charTyped(String typed) {
    if (focused instanceof class_342 field) {
      for (char c : typed.toCharArray()) {
        field.charTyped(c);
      }
    }
  }

  public boolean method_25421() {
    return true;
  }

  public void method_25393() {
  }

  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    for (Widget child : children) {
      child.render(context);
    }
  }

  /** Whether a shift key is held on the client. */
  public static boolean method_25442() {
    class_310 client = class_310.method_1551();
    return client != null && client.shiftDown;
  }
}

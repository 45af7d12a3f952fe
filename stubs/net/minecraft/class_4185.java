// Stand-in for Minecraft's button (intermediary class_4185), which no registry here serves: a message and an action that
// a click inside the visible, active button runs.
package net.minecraft;

/**
 * A button whose click runs its action without the click sound the game's button plays; rendering
 * draws only the message text, with no button texture.
 */
public class class_4185 extends class_437.Widget {
  public interface OnPress {
    void onPress(class_4185 button);
  }

  private class_2561 message;
  private final OnPress onPress;

  private class_4185(class_2561 message, OnPress onPress, int x, int y, int width, int height) {
    super(x, y, width, height);
    this.message = message;
    this.onPress = onPress;
  }

  public static Builder method_46430(class_2561 message, OnPress onPress) {
    return new Builder(message, onPress);
  }

  public class_2561 message() {
    return message;
  }

  public void method_25355(class_2561 message) {
    this.message = message;
  }

  @Override
  protected void onClick() {
    onPress.onPress(this);
  }

  @Override
  public void render(class_332 context) {
    if (field_22764) {
      context.method_51439(class_310.Font.INSTANCE, message, x, y, 0xFFFFFFFF, true);
    }
  }

  public static final class Builder {
    private final class_2561 message;
    private final OnPress onPress;
    private int x;
    private int y;
    private int width = 150;
    private int height = 20;

    private Builder(class_2561 message, OnPress onPress) {
      this.message = message;
      this.onPress = onPress;
    }

    public Builder method_46434(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      return this;
    }

    public class_4185 method_46431() {
      return new class_4185(message, onPress, x, y, width, height);
    }
  }
}

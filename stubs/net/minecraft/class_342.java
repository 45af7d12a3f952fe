// Stand-in for Minecraft's text field (intermediary class_342), which no registry here serves: text up to a maximum
// length, typed into while visible and focused.
package net.minecraft;

public class class_342 extends class_437.Widget {
  private final class_2561 narration;
  private String text = "";
  private int maxLength = 32;

  public class_342(class_310.Font font, int x, int y, int width, int height, class_2561 narration) {
    super(x, y, width, height);
    this.narration = narration;
  }

  public void method_1880(int maxLength) {
    this.maxLength = maxLength;
    method_1852(text);
  }

  public String method_1882() {
    return text;
  }

  public void method_1852(String text) {
    this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
  }

  public void method_1862(boolean visible) {
    this.field_22764 = visible;
  }

  void charTyped(char c) {
    if (field_22764 && field_22763 && isFocused() && text.length() < maxLength) {
      text += c;
    }
  }

  @Override
  protected void onClick() {
  }

  @Override
  public void render(class_332 context) {
    if (field_22764) {
      context.method_51433(class_310.Font.INSTANCE, text, x + 4, y + 6, 0xFFE0E0E0, true);
    }
  }
}

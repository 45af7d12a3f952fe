// Stand-in for Minecraft's draw context (intermediary class_332), which no registry here serves: draws nothing, keeps the
// strings drawn (text, centred text, tooltips) so a run can read what a screen shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
  /** The transform stack; nothing is transformed, only pushes and pops are counted. */
  public static final class Pose {
    private int depth;

    public void method_22903() {
      depth++;
    }

    public void method_22905(float x, float y, float z) {
    }

    public void method_22909() {
      if (depth == 0) {
        throw new IllegalStateException("Pose popped more often than pushed");
      }
      depth--;
    }
  }

  private final List<String> drawn = new ArrayList<>();
  private final Pose pose = new Pose();

  public Pose method_51448() {
    return pose;
  }

  public void method_25294(int x1, int y1, int x2, int y2, int color) {
  }

  public void method_51433(class_310.Font font, String text, int x, int y, int color, boolean shadow) {
    drawn.add(text);
  }

  public void method_51439(class_310.Font font, class_2561 text, int x, int y, int color, boolean shadow) {
    drawn.add(text.getString());
  }

  public void method_27534(class_310.Font font, class_2561 text, int centerX, int y, int color) {
    drawn.add(text.getString());
  }

  public void method_51438(class_310.Font font, class_2561 text, int x, int y) {
    drawn.add(text.getString());
  }

  public List<String> strings() {
    return drawn;
  }
}

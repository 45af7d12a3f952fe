// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui), which no registry here serves: draws nothing, keeps
// the strings drawn (text and tooltips), so a run can read what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
  /** The transform stack; scaling changes no recorded text. */
  public static final class Pose {
    private int depth;

    public void pushPose() {
      depth++;
    }

    public void popPose() {
      if (depth-- == 0) {
        throw new IllegalStateException("Pose stack underflow");
      }
    }

    public void scale(float x, float y, float z) {
    }
  }

  private final List<String> strings = new ArrayList<>();
  private final Pose pose = new Pose();

  public List<String> strings() {
    return strings;
  }

  public Pose pose() {
    return pose;
  }

  public void fill(int x1, int y1, int x2, int y2, int color) {
  }

  public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
    strings.add(text);
    return x + font.width(text);
  }

  public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
    return drawString(font, text.getString(), x, y, color, shadow);
  }

  public void drawCenteredString(Font font, String text, int x, int y, int color) {
    drawString(font, text, x - font.width(text) / 2, y, color, true);
  }

  public void drawCenteredString(Font font, Component text, int x, int y, int color) {
    drawCenteredString(font, text.getString(), x, y, color);
  }

  public void renderTooltip(Font font, Component text, int x, int y) {
    strings.add(text.getString());
  }
}

// Stand-in for Minecraft's TooltipDisplay (net.minecraft.world.item.component), which no registry here serves.
package net.minecraft.world.item.component;

public final class TooltipDisplay {
  public static final TooltipDisplay DEFAULT = new TooltipDisplay();

  private TooltipDisplay() {
  }
}

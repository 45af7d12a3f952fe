// Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item), which no registry here serves.
package net.minecraft.world.item;

public enum TooltipFlag {
  NORMAL
}

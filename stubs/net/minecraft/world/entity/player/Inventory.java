// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player), which no registry here serves: 36 slots
// (the first 9 the hotbar, one of them selected as the main hand) and the off hand as slot 36.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
  public static final int MAIN_SLOTS = 36;
  public static final int OFFHAND_SLOT = 36;

  private final ItemStack[] items = new ItemStack[MAIN_SLOTS + 1];
  public int selected;

  public Inventory() {
    java.util.Arrays.fill(items, ItemStack.EMPTY);
  }

  public int getContainerSize() {
    return items.length;
  }

  public ItemStack getItem(int slot) {
    return items[slot];
  }

  public void setItem(int slot, ItemStack stack) {
    items[slot] = stack;
  }
}

// Stand-in for Curios' SlotResult (top.theillusivec4.curios.api), which no registry here serves: a stack found in a slot.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(String slot, int index, ItemStack stack) {
}

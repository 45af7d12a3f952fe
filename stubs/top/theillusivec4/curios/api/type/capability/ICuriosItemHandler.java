// Stand-in for Curios' ICuriosItemHandler (top.theillusivec4.curios.api.type.capability), which no registry here
// serves: an entity's curio slots, by slot type, each holding a stack.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public class ICuriosItemHandler {
  private final Map<String, ItemStack[]> slots = new LinkedHashMap<>();

  /** Puts a stack into slot index of the slot type, making room for that many slots. */
  public void setStackInSlot(String slot, int index, ItemStack stack) {
    ItemStack[] stacks = slots.computeIfAbsent(slot, key -> new ItemStack[0]);
    if (index >= stacks.length) {
      ItemStack[] grown = java.util.Arrays.copyOf(stacks, index + 1);
      java.util.Arrays.fill(grown, stacks.length, grown.length, ItemStack.EMPTY);
      slots.put(slot, stacks = grown);
    }
    stacks[index] = stack;
  }

  public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
    List<SlotResult> found = new ArrayList<>();
    slots.forEach((slot, stacks) -> {
      for (int i = 0; i < stacks.length; i++) {
        if (!stacks[i].isEmpty() && filter.test(stacks[i])) {
          found.add(new SlotResult(slot, i, stacks[i]));
        }
      }
    });
    return found;
  }
}

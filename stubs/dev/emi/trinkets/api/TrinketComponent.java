// Stand-in for Trinkets' TrinketComponent (dev.emi.trinkets.api), which no registry here serves: an entity's trinket
// slots, each holding a stack.
package dev.emi.trinkets.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_1799;

public class TrinketComponent {
  private final Map<String, class_1799> slots = new LinkedHashMap<>();

  public void setStack(String slot, class_1799 stack) {
    slots.put(slot, stack);
  }

  public class_1799 getStack(String slot) {
    return slots.getOrDefault(slot, class_1799.field_8037);
  }

  /** Runs the consumer for each slot (by name) and the stack in it. */
  public void forEach(BiConsumer<String, class_1799> consumer) {
    slots.forEach(consumer);
  }
}

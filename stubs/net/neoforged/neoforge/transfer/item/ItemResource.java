// Stand-in for NeoForge's ItemResource (net.neoforged.neoforge.transfer.item), which no registry here serves: an
// immutable item with its components.
package net.neoforged.neoforge.transfer.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike NeoForge's class, this stub overrides neither equals nor hashCode, so two resources with
 * the same item and components compare unequal.
 */
public final class ItemResource {
  private final Item item;
  private final Map<DataComponentType<?>, Object> components;

  private ItemResource(Item item, Map<DataComponentType<?>, Object> components) {
    this.item = item;
    this.components = Map.copyOf(components);
  }

  public static ItemResource of(ItemStack stack) {
    return new ItemResource(stack.getItem(), stack.components());
  }

  public Item getItem() {
    return item;
  }

  public Map<DataComponentType<?>, Object> components() {
    return components;
  }

  @SuppressWarnings("unchecked")
  public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
    Object value = components.get(type);
    return value != null ? (T) value : fallback;
  }

  public <T> ItemResource with(DataComponentType<T> type, T value) {
    Map<DataComponentType<?>, Object> changed = new LinkedHashMap<>(components);
    changed.put(type, value);
    return new ItemResource(item, changed);
  }
}

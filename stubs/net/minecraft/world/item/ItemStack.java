// Stand-in for Minecraft's ItemStack (net.minecraft.world.item), which no registry here serves: an item, a count and a
// component map that starts from the item's default components; NeoForge's capability lookup on stacks.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.access.ItemAccess;

public final class ItemStack {
  public static final ItemStack EMPTY = new ItemStack(null, 0);

  private final Item item;
  private int count;
  private final Map<DataComponentType<?>, Object> components;

  public ItemStack(Item item) {
    this(item, 1);
  }

  public ItemStack(Item item, int count) {
    this(item, count, item == null ? Map.of() : item.components());
  }

  private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
    this.item = item;
    this.count = count;
    this.components = new LinkedHashMap<>(components);
  }

  public Item getItem() {
    return item;
  }

  public boolean isEmpty() {
    return item == null || count <= 0;
  }

  public void shrink(int amount) {
    count -= amount;
  }

  public boolean has(DataComponentType<?> type) {
    return components.containsKey(type);
  }

  @SuppressWarnings("unchecked")
  public <T> T get(DataComponentType<? extends T> type) {
    return (T) components.get(type);
  }

  public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
    T value = get(type);
    return value != null ? value : fallback;
  }

  /** Sets the component (a null value removes it) and returns the previous value. */
  @SuppressWarnings("unchecked")
  public <T> T set(DataComponentType<T> type, T value) {
    if (this == EMPTY) {
      throw new IllegalStateException("The empty stack holds no components");
    }
    return (T) (value == null ? components.remove(type) : components.put(type, value));
  }

  public Map<DataComponentType<?>, Object> components() {
    return java.util.Collections.unmodifiableMap(components);
  }

  public ItemStack copy() {
    return isEmpty() ? EMPTY : new ItemStack(item, count, components);
  }

  public static boolean matches(ItemStack a, ItemStack b) {
    if (a.isEmpty() || b.isEmpty()) {
      return a.isEmpty() && b.isEmpty();
    }
    return a.item == b.item && a.count == b.count && Objects.equals(a.components, b.components);
  }

  /** The capability the item registered for this stack, reading and writing this stack; null when none. */
  public <T> T getCapability(ItemCapability<T, ItemAccess> capability) {
    return isEmpty() ? null : capability.getCapability(this, ItemAccess.forStack(this));
  }

  @Override
  public String toString() {
    return isEmpty() ? "empty" : count + " " + item.getDescriptionId() + " " + components.values();
  }
}

// Stand-in for NeoForge's ItemCapability (net.neoforged.neoforge.capabilities), which no registry here serves: a
// capability of item stacks, with the provider registered for each item.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
  private final Identifier name;
  private final Map<Item, ICapabilityProvider<ItemStack, C, T>> providers = new HashMap<>();

  public ItemCapability(Identifier name) {
    this.name = name;
  }

  void register(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
    if (providers.putIfAbsent(item, provider) != null) {
      throw new IllegalStateException("Capability " + name + " already registered for " + item.getDescriptionId());
    }
  }

  public boolean isRegistered(Item item) {
    return providers.containsKey(item);
  }

  public T getCapability(ItemStack stack, C context) {
    ICapabilityProvider<ItemStack, C, T> provider = providers.get(stack.getItem());
    return provider == null ? null : provider.getCapability(stack, context);
  }
}

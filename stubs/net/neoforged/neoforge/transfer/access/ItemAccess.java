// Stand-in for NeoForge's ItemAccess (net.neoforged.neoforge.transfer.access), which no registry here serves: where a
// capability reads its item from and writes the changed item back to.
package net.neoforged.neoforge.transfer.access;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;

public interface ItemAccess {
  ItemResource getResource();

  /** Replaces the accessed item by the given one; returns whether it was written. */
  boolean exchange(ItemResource resource);

  static ItemAccess forStack(ItemStack stack) {
    return new ItemAccess() {
      @Override
      public ItemResource getResource() {
        return ItemResource.of(stack);
      }

      @Override
      @SuppressWarnings({"unchecked", "rawtypes"})
      public boolean exchange(ItemResource resource) {
        if (resource.getItem() != stack.getItem()) {
          return false;
        }
        for (DataComponentType<?> type : Map.copyOf(stack.components()).keySet()) {
          if (!resource.components().containsKey(type)) {
            stack.set((DataComponentType) type, null);
          }
        }
        resource.components().forEach((type, value) -> stack.set((DataComponentType) type, value));
        return true;
      }
    };
  }
}

// Stand-in for NeoForge's DeferredItem (net.neoforged.neoforge.registries), which no registry here serves.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
  DeferredItem(Identifier id) {
    super(Registries.ITEM, id);
  }
}

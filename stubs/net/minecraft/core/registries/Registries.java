// Stand-in for Minecraft's Registries (net.minecraft.core.registries), which no registry here serves: registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

/**
 * Only the four keys the stub registries use, out of the game's many.
 */
public final class Registries {
  public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE = key("data_component_type");
  public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = key("sound_event");
  public static final ResourceKey<Registry<Item>> ITEM = key("item");
  public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = key("creative_mode_tab");

  private Registries() {
  }

  private static <T> ResourceKey<Registry<T>> key(String name) {
    Identifier root = Identifier.fromNamespaceAndPath("minecraft", "root");
    return new ResourceKey<>(root, Identifier.fromNamespaceAndPath("minecraft", name));
  }
}

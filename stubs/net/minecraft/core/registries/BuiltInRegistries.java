// Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries), which no registry here serves: the game's
// registries, in the order the game fills them.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
  public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);
  public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);
  public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
  public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
  /**
   * Only four registries, where the game's list holds many more, so byKey throws for any other
   * key.
   */
  public static final List<Registry<?>> ALL = List.of(DATA_COMPONENT_TYPE, SOUND_EVENT, ITEM, CREATIVE_MODE_TAB);

  private BuiltInRegistries() {
  }

  @SuppressWarnings("unchecked")
  public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
    for (Registry<?> registry : ALL) {
      if (registry.key().equals(key)) {
        return (Registry<T>) registry;
      }
    }
    throw new IllegalArgumentException("Unknown registry " + key.location());
  }
}

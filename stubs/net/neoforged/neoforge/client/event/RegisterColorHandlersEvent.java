// Stand-in for NeoForge's RegisterColorHandlersEvent (net.neoforged.neoforge.client.event), which no registry here
// serves: item tint source types join the game's tint source codecs by id.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
  public static class ItemTintSources extends RegisterColorHandlersEvent {
    private final Map<Identifier, MapCodec<? extends ItemTintSource>> codecs;

    public ItemTintSources(Map<Identifier, MapCodec<? extends ItemTintSource>> codecs) {
      this.codecs = codecs;
    }

    public void register(Identifier id, MapCodec<? extends ItemTintSource> codec) {
      if (codecs.putIfAbsent(id, codec) != null) {
        throw new IllegalArgumentException("Duplicate tint source " + id);
      }
    }
  }
}

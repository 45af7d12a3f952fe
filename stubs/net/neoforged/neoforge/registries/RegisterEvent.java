// Stand-in for NeoForge's RegisterEvent (net.neoforged.neoforge.registries), which no registry here serves: fired on
// mod buses once per registry, when entries may be added to it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
  private final ResourceKey<? extends Registry<?>> registryKey;

  public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
    this.registryKey = registryKey;
  }

  public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier id, Supplier<T> value) {
    if (key.equals(registryKey)) {
      BuiltInRegistries.byKey(key).register(id, value.get());
    }
  }
}

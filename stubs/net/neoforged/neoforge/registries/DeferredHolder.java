// Stand-in for NeoForge's DeferredHolder (net.neoforged.neoforge.registries), which no registry here serves: a
// registry entry named now and resolved from its registry once registration has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
  private final ResourceKey<? extends Registry<R>> registryKey;
  private final Identifier id;

  protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
    this.registryKey = registryKey;
    this.id = id;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get() {
    R value = BuiltInRegistries.byKey(registryKey).getValue(id);
    if (value == null) {
      throw new IllegalStateException("Registry entry not present: " + id);
    }
    return (T) value;
  }
}

// Stand-in for Minecraft's Registry (net.minecraft.core), which no registry here serves: entries by id, in order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Entries by id in insertion order, never frozen, so registering works at any time, where the
 * game's built-in registries refuse new entries once frozen.
 */
public class Registry<T> {
  private final ResourceKey<Registry<T>> key;
  private final Map<Identifier, T> entries = new LinkedHashMap<>();

  public Registry(ResourceKey<Registry<T>> key) {
    this.key = key;
  }

  public ResourceKey<Registry<T>> key() {
    return key;
  }

  public <V extends T> V register(Identifier id, V value) {
    if (entries.putIfAbsent(id, value) != null) {
      throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
    }
    return value;
  }

  public T getValue(Identifier id) {
    return entries.get(id);
  }

  public Identifier getKey(T value) {
    for (Map.Entry<Identifier, T> entry : entries.entrySet()) {
      if (entry.getValue() == value) {
        return entry.getKey();
      }
    }
    return null;
  }

  public Map<Identifier, T> entries() {
    return java.util.Collections.unmodifiableMap(entries);
  }
}

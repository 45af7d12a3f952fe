// Stand-in for Minecraft's ResourceKey (net.minecraft.resources), which no registry here serves: the key of a registry
// or of an entry in one.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
  public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, Identifier location) {
    return new ResourceKey<>(registry.location(), location);
  }
}

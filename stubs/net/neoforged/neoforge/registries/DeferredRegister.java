// Stand-in for NeoForge's DeferredRegister (net.neoforged.neoforge.registries), which no registry here serves: entries
// named up front, created and put into their registry when the mod bus fires that registry's RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/**
 * Entries are named at once and created, in registration order, when the bus fires their
 * registry's RegisterEvent. NeoForge rejects register calls made after that event, while this stub
 * accepts them and never puts those entries in the registry.
 */
public class DeferredRegister<T> {
  private final ResourceKey<? extends Registry<T>> registryKey;
  private final String namespace;
  private final Map<Identifier, Supplier<? extends T>> entries = new LinkedHashMap<>();
  private boolean registeredOnBus;

  protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
    this.registryKey = registryKey;
    this.namespace = namespace;
  }

  public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
    return new DeferredRegister<>(registryKey, namespace);
  }

  public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
    return new DeferredRegister<>(registry.key(), namespace);
  }

  public static Items createItems(String namespace) {
    return new Items(namespace);
  }

  public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
    return register(name, id -> supplier.get());
  }

  public <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> factory) {
    Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
    if (entries.putIfAbsent(id, () -> factory.apply(id)) != null) {
      throw new IllegalArgumentException("Duplicate registration " + name);
    }
    return createHolder(registryKey, id);
  }

  protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> key, Identifier id) {
    return new DeferredHolder<>(key, id);
  }

  public void register(IEventBus bus) {
    if (registeredOnBus) {
      throw new IllegalStateException("Already registered on a bus");
    }
    registeredOnBus = true;
    bus.addListener(RegisterEvent.class, event -> entries.forEach((id, supplier) -> event.register(registryKey, id, supplier::get)));
  }

  public static class Items extends DeferredRegister<Item> {
    protected Items(String namespace) {
      super(Registries.ITEM, namespace);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<? extends Registry<Item>> key, Identifier id) {
      return (DeferredHolder<Item, I>) new DeferredItem<>(id);
    }

    @SuppressWarnings("unchecked")
    public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory,
        UnaryOperator<Item.Properties> properties) {
      return (DeferredItem<I>) this.<I>register(name, id ->
          factory.apply(properties.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
    }
  }
}

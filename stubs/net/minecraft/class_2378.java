// Stand-in for Minecraft's registry (intermediary class_2378), which no registry here serves: values kept by id, in order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
  private final String name;
  private final Map<class_2960, T> byId = new LinkedHashMap<>();

  public class_2378(String name) {
    this.name = name;
  }

  public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
    if (registry.byId.putIfAbsent(id, value) != null) {
      throw new IllegalStateException("Duplicate " + registry.name + " id " + id);
    }
    return value;
  }

  public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
    return method_10230(registry, key.id(), value);
  }

  /** The id a value was registered under, or null. */
  public class_2960 method_10221(T value) {
    for (Map.Entry<class_2960, T> entry : byId.entrySet()) {
      if (entry.getValue() == value) {
        return entry.getKey();
      }
    }
    return null;
  }

  public T get(class_2960 id) {
    return byId.get(id);
  }

  public Set<class_2960> ids() {
    return byId.keySet();
  }
}

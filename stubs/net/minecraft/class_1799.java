// Stand-in for Minecraft's item stack (intermediary class_1799), which no registry here serves: an item, a count and a
// real component map that starts from the item's default components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
  public static final class_1799 field_8037 = new class_1799(null, 0);

  private final class_1792 item;
  private int count;
  private final Map<class_9331<?>, Object> components;

  public class_1799(class_1792 item) {
    this(item, 1);
  }

  public class_1799(class_1792 item, int count) {
    this.item = item;
    this.count = count;
    this.components = item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(item.defaultComponents());
  }

  public boolean method_7960() {
    return item == null || count <= 0;
  }

  public class_1792 method_7909() {
    return method_7960() ? null : item;
  }

  public boolean method_31574(class_1792 other) {
    return !method_7960() && item == other;
  }

  public void method_7934(int amount) {
    if (this != field_8037) {
      count -= amount;
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T method_58694(class_9331<T> type) {
    return (T) components.get(type);
  }

  /** The component's value, or the fallback when the stack has none. */
  public <T> T method_58695(class_9331<T> type, T fallback) {
    T value = method_58694(type);
    return value != null ? value : fallback;
  }

  /** Called by the screen with the same arguments as method_58695: the component's value, or the fallback. */
  public <T> T method_57825(class_9331<T> type, T fallback) {
    return method_58695(type, fallback);
  }

  public boolean method_57826(class_9331<?> type) {
    return components.containsKey(type);
  }

  public <T> void method_57379(class_9331<T> type, T value) {
    if (this == field_8037) {
      return;
    }
    if (value == null) {
      components.remove(type);
    } else {
      components.put(type, value);
    }
  }

  public class_1799 copy() {
    if (method_7960()) {
      return field_8037;
    }
    class_1799 copy = new class_1799(item, count);
    copy.components.clear();
    copy.components.putAll(components);
    return copy;
  }

  /** Whether both stacks are empty, or hold the same item, count and components. */
  public static boolean method_7973(class_1799 a, class_1799 b) {
    if (a.method_7960() || b.method_7960()) {
      return a.method_7960() && b.method_7960();
    }
    return a.item == b.item && a.count == b.count && a.components.equals(b.components);
  }

  @Override
  public String toString() {
    return method_7960() ? "empty" : count + " " + (item.key() != null ? item.key().id() : item) + " " + components.values();
  }
}

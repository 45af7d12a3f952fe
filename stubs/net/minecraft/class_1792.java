// Stand-in for Minecraft's item (intermediary class_1792), which no registry here serves: stack size, default components
// and registry key from its settings; use and tooltip do nothing unless an item overrides them.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_1792 {
  private final int maxCount;
  private final Map<class_9331<?>, Object> defaultComponents;
  private final class_5321<class_1792> key;

  public class_1792(class_1793 settings) {
    this.maxCount = settings.maxCount;
    this.defaultComponents = Collections.unmodifiableMap(new LinkedHashMap<>(settings.components));
    this.key = settings.key;
  }

  public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
    return class_1269.field_5812;
  }

  public void method_67187(class_1799 stack, class_9635 context, class_10712 displayComponent,
      Consumer<class_2561> tooltip, class_1836 type) {
  }

  public Map<class_9331<?>, Object> defaultComponents() {
    return defaultComponents;
  }

  public class_5321<class_1792> key() {
    return key;
  }

  public static class class_1793 {
    private int maxCount = 64;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
    private class_5321<class_1792> key;

    public class_1793 method_7889(int maxCount) {
      this.maxCount = maxCount;
      return this;
    }

    public <T> class_1793 method_57349(class_9331<T> type, T value) {
      components.put(type, value);
      return this;
    }

    public class_1793 method_63686(class_5321<class_1792> key) {
      this.key = key;
      return this;
    }
  }

  /** What a tooltip is built in: here nothing more than a marker. */
  public static class class_9635 {
  }
}

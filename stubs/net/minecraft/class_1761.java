// Stand-in for Minecraft's creative tab (intermediary class_1761), which no registry here serves: an icon, a name and
// the stacks its entries collector adds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
  private final Supplier<class_1799> icon;
  private final class_2561 displayName;
  private final EntryCollector entries;

  private class_1761(Supplier<class_1799> icon, class_2561 displayName, EntryCollector entries) {
    this.icon = icon;
    this.displayName = displayName;
    this.entries = entries;
  }

  public class_2561 displayName() {
    return displayName;
  }

  /** The stacks the tab shows, collected anew as the game does when the tab is opened. */
  public List<class_1799> displayStacks() {
    Entries collected = new Entries();
    entries.accept(new DisplayContext(), collected);
    return collected.stacks;
  }

  public static final class DisplayContext {
  }

  public interface EntryCollector {
    void accept(DisplayContext displayContext, Entries entries);
  }

  public static final class Entries {
    private final List<class_1799> stacks = new ArrayList<>();

    public void method_45421(class_1792 item) {
      stacks.add(new class_1799(item));
    }
  }

  public static final class Builder {
    private Supplier<class_1799> icon = () -> class_1799.field_8037;
    private class_2561 displayName;
    private EntryCollector entries = (context, collected) -> { };

    public Builder method_47320(Supplier<class_1799> icon) {
      this.icon = icon;
      return this;
    }

    public Builder method_47321(class_2561 displayName) {
      this.displayName = displayName;
      return this;
    }

    public Builder method_47317(EntryCollector entries) {
      this.entries = entries;
      return this;
    }

    public class_1761 method_47324() {
      return new class_1761(icon, displayName, entries);
    }
  }
}

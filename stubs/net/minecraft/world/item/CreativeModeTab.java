// Stand-in for Minecraft's CreativeModeTab (net.minecraft.world.item), which no registry here serves: title, icon and
// the entries its generator puts out.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft, which builds a tab's items once and keeps them, getDisplayItems here reruns
 * the generator each call, without permissions.
 */
public final class CreativeModeTab {
  public interface Output {
    void accept(ItemStack stack);

    default void accept(Item item) {
      accept(new ItemStack(item));
    }
  }

  public record ItemDisplayParameters(boolean hasPermissions) {
  }

  public interface DisplayItemsGenerator {
    void accept(ItemDisplayParameters parameters, Output output);
  }

  private final Component title;
  private final Supplier<ItemStack> icon;
  private final DisplayItemsGenerator generator;

  private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
    this.title = title;
    this.icon = icon;
    this.generator = generator;
  }

  public static Builder builder() {
    return new Builder();
  }

  public Component getDisplayName() {
    return title;
  }

  /**
   * Calls the supplier each time; Minecraft keeps the first icon.
   */
  public ItemStack getIconItem() {
    return icon.get();
  }

  public List<ItemStack> getDisplayItems() {
    List<ItemStack> items = new ArrayList<>();
    generator.accept(new ItemDisplayParameters(false), items::add);
    return items;
  }

  public static final class Builder {
    private Component title = Component.literal("");
    private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
    private DisplayItemsGenerator generator = (parameters, output) -> {
    };

    public Builder title(Component title) {
      this.title = title;
      return this;
    }

    public Builder icon(Supplier<ItemStack> icon) {
      this.icon = icon;
      return this;
    }

    public Builder displayItems(DisplayItemsGenerator generator) {
      this.generator = generator;
      return this;
    }

    public CreativeModeTab build() {
      return new CreativeModeTab(title, icon, generator);
    }
  }
}

// Stand-in for Minecraft's Item (net.minecraft.world.item), which no registry here serves: an item type with its
// id, stack size and default components; use and tooltip do nothing unless an item overrides them.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Keeps an item's id and a copy of its components.
 */
public class Item {
  private final ResourceKey<Item> id;
  private final Map<DataComponentType<?>, Object> components;

  public Item(Properties properties) {
    if (properties.id == null) {
      throw new IllegalStateException("Item id not set");
    }
    this.id = properties.id;
    this.components = Map.copyOf(properties.components);
  }

  public String getDescriptionId() {
    // A slash in the path stays; Minecraft turns it into a dot.
    return "item." + id.location().getNamespace() + "." + id.location().getPath();
  }

  public Component getName() {
    return Component.translatable(getDescriptionId());
  }

  public Map<DataComponentType<?>, Object> components() {
    return components;
  }

  public ItemStack getDefaultInstance() {
    return new ItemStack(this);
  }

  public InteractionResult use(Level level, Player player, InteractionHand hand) {
    return InteractionResult.PASS;
  }

  public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> components, TooltipFlag flag) {
  }

  public interface TooltipContext {
    TooltipContext EMPTY = new TooltipContext() {
    };
  }

  public static class Properties {
    private ResourceKey<Item> id;
    private int maxStackSize = 64;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public Properties setId(ResourceKey<Item> id) {
      this.id = id;
      return this;
    }

    public Properties stacksTo(int maxStackSize) {
      // Only stored here; Minecraft sets the max stack size component instead.
      this.maxStackSize = maxStackSize;
      return this;
    }

    public <T> Properties component(DataComponentType<T> type, T value) {
      components.put(type, value);
      return this;
    }
  }
}

// Stand-in for Minecraft's ItemTintSource (net.minecraft.client.color.item), which no registry here serves: the colour
// of one layer of an item model.
package net.minecraft.client.color.item;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface ItemTintSource {
  int calculate(ItemStack stack, ClientLevel level, LivingEntity entity);

  MapCodec<? extends ItemTintSource> type();
}

/*
 * Finds the walkie-talkie stacks a server player carries and writes any missing data components
 * onto each stack before returning it. findPrimaryWalkie tries the hands first, then the stacks
 * from the platform's accessory bridge, and only then falls back to the first entry of
 * getAllWalkies. getAllWalkies collects every matching inventory slot, then the accessory stacks.
 * The returned stacks are the player's own stacks, so the defaults written here stay on the items.
 */
package galraria.walkietalkie.util;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.item.WalkieTalkieItem;
import galraria.walkietalkie.registry.ModDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Lookup util for currently held/worn walkies
 */
public final class WalkieLocator {
    private WalkieLocator() {
    }

    public static ItemStack findPrimaryWalkie(ServerPlayer player) {
        // Hands are tried in enum order, main hand before off hand, so a walkie in the main hand
        // wins.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack inHand = player.getItemInHand(hand);
            if (inHand.getItem() instanceof WalkieTalkieItem) {
                ensureWalkieDefaults(inHand);
                return inHand;
            }
        }

        // The bridge yields plain Objects, so each one is type-checked, and empty stacks are
        // skipped before use.
        for (Object accessoryStackObject : PlatformServices.accessoryBridge().getAccessoryWalkies(player)) {
            if (accessoryStackObject instanceof ItemStack accessoryStack
                    && !accessoryStack.isEmpty()
                    && accessoryStack.getItem() instanceof WalkieTalkieItem) {
                ensureWalkieDefaults(accessoryStack);
                return accessoryStack;
            }
        }

        // The first entry is the walkie in the lowest inventory slot whenever the inventory holds
        // one; with no match at all the result is ItemStack.EMPTY, never null.
        List<ItemStack> carried = getAllWalkies(player);
        return carried.isEmpty() ? ItemStack.EMPTY : carried.get(0);
    }

    public static List<ItemStack> getAllWalkies(ServerPlayer player) {
        List<ItemStack> walkies = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty() || !(stack.getItem() instanceof WalkieTalkieItem)) {
                continue;
            }
            ensureWalkieDefaults(stack);
            walkies.add(stack);
        }

        // Accessory stacks are added after the inventory ones, so the list follows inventory slot
        // order, then bridge order.
        for (Object accessoryStackObject : PlatformServices.accessoryBridge().getAccessoryWalkies(player)) {
            if (accessoryStackObject instanceof ItemStack accessoryStack
                    && !accessoryStack.isEmpty()
                    && accessoryStack.getItem() instanceof WalkieTalkieItem) {
                ensureWalkieDefaults(accessoryStack);
                walkies.add(accessoryStack);
            }
        }
        return walkies;
    }

    /**
     * Sets only the components the stack lacks, so existing data is never overwritten and repeated
     * calls change nothing.
     */
    private static void ensureWalkieDefaults(ItemStack stack) {
        if (!stack.has(ModDataComponents.WALKIE_TALKIE_DATA.get())) {
            stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT);
        }
        if (!stack.has(ModDataComponents.PLAYLIST_DATA.get())) {
            stack.set(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
        }
        if (!stack.has(ModDataComponents.RADIO_PRESET_DATA.get())) {
            stack.set(ModDataComponents.RADIO_PRESET_DATA.get(), RadioPresetData.EMPTY);
        }
    }
}

/*
 * Finds the walkie-talkie stacks a server player carries, looking in hands, accessory slots and
 * the whole inventory. The accessory slots come from the platform accessory bridge, whose entries
 * are untyped and so are checked one by one. Each stack these lookups return first has any missing
 * walkie, playlist or preset component filled in with defaults. That change is written straight
 * onto the stack, so callers can read the components without null checks.
 */
package galraria.walkietalkie.fabric.util;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.item.FabricWalkieTalkieItem;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Lookup util for currently held/worn walkies
 */
public final class FabricWalkieLocator {
    private FabricWalkieLocator() {
    }

    /**
     * Search order is main hand, then off hand, then accessory slots, then the inventory scan;
     * with nothing found it returns the empty stack rather than null.
     */
    public static class_1799 findPrimaryWalkie(class_3222 player) {
        for (class_1268 hand : class_1268.values()) {
            class_1799 inHand = player.method_5998(hand);
            if (inHand.method_7909() instanceof FabricWalkieTalkieItem) {
                ensureWalkieDefaults(inHand);
                return inHand;
            }
        }

        // Entries are typed as Object, so each one must be a non-empty stack of the walkie item to
        // count.
        for (Object accessoryStackObject : PlatformServices.accessoryBridge().getAccessoryWalkies(player)) {
            if (accessoryStackObject instanceof class_1799 accessoryStack
                    && !accessoryStack.method_7960()
                    && accessoryStack.method_7909() instanceof FabricWalkieTalkieItem) {
                ensureWalkieDefaults(accessoryStack);
                return accessoryStack;
            }
        }

        // Any accessory walkie would already have been returned above, so index 0 here is the
        // lowest inventory slot holding a walkie.
        List<class_1799> carried = getAllWalkies(player);
        return carried.isEmpty() ? class_1799.field_8037 : carried.get(0);
    }

    /**
     * Results are in inventory slot order followed by accessory walkies; the list is empty, not
     * null, when the player carries none.
     */
    public static List<class_1799> getAllWalkies(class_3222 player) {
        List<class_1799> walkies = new java.util.ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_7960() || !(stack.method_7909() instanceof FabricWalkieTalkieItem)) {
                continue;
            }
            ensureWalkieDefaults(stack);
            walkies.add(stack);
        }

        for (Object accessoryStackObject : PlatformServices.accessoryBridge().getAccessoryWalkies(player)) {
            if (accessoryStackObject instanceof class_1799 accessoryStack
                    && !accessoryStack.method_7960()
                    && accessoryStack.method_7909() instanceof FabricWalkieTalkieItem) {
                ensureWalkieDefaults(accessoryStack);
                walkies.add(accessoryStack);
            }
        }
        return walkies;
    }

    /**
     * Only adds components that are absent, so existing frequency, charge or playlist values are
     * never overwritten.
     */
    private static void ensureWalkieDefaults(class_1799 stack) {
        if (!stack.method_57826(FabricDataComponents.WALKIE_TALKIE_DATA)) {
            stack.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT);
        }
        if (!stack.method_57826(FabricDataComponents.PLAYLIST_DATA)) {
            stack.method_57379(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY);
        }
        if (!stack.method_57826(FabricDataComponents.RADIO_PRESET_DATA)) {
            stack.method_57379(FabricDataComponents.RADIO_PRESET_DATA, RadioPresetData.EMPTY);
        }
    }
}

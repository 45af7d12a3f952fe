/*
 * Forwards a request to open the walkie-talkie screen for a given stack and hand to
 * WalkieTalkieScreen.open.
 */
package galraria.walkietalkie.client;

import galraria.walkietalkie.client.screen.WalkieTalkieScreen;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class ClientGuiHelper {
    private ClientGuiHelper() {
    }

    public static void openWalkieTalkieScreen(ItemStack stack, InteractionHand hand) {
        WalkieTalkieScreen.open(stack, hand);
    }
}

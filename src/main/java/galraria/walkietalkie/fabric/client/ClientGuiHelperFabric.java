/*
 * Client-only helper that opens the walkie-talkie screen for a given item stack and hand.
 */
package galraria.walkietalkie.fabric.client;

import galraria.walkietalkie.fabric.client.screen.FabricWalkieTalkieScreen;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;

/**
 * Creates and displays the walkie-talkie screen from client-only code.
 */
public final class ClientGuiHelperFabric {
    private ClientGuiHelperFabric() {}

    /**
     * Hands a new FabricWalkieTalkieScreen to method_1507 on the class_310.method_1551() instance,
     * so it must run on the client side.
     */
    public static void openWalkieTalkieScreen(class_1799 itemStack, class_1268 hand) {
        class_310.method_1551().method_1507(
                new FabricWalkieTalkieScreen(itemStack, hand));
    }
}

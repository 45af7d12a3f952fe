/*
 * Registers the walkie-talkie key binding under the "walkietalkie:main" category and polls it at
 * the end of every client tick. Each registered press becomes one FabricToggleWalkiePowerPayload
 * sent to the server. register() must run on the client, since it uses client-only binding and
 * networking helpers.
 */
package galraria.walkietalkie.fabric.client;

import galraria.walkietalkie.fabric.network.payload.FabricToggleWalkiePowerPayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class FabricWalkieKeyBindings {
    public static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(
                    class_2960.method_60655("walkietalkie", "main")
            );

    private FabricWalkieKeyBindings() {
    }

    public static void register() {
        class_304 togglePower = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.walkietalkie.toggle_power",
                        class_3675.field_16237.method_1444(),
                        CATEGORY
                )
        );

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops until method_1436 returns false, so several queued presses in one tick each
            // send their own packet.
            while (togglePower.method_1436()) {
                // Presses made with no player present or when the server cannot receive this
                // payload are still consumed by the loop, so they are dropped rather than sent
                // later.
                if (client.field_1724 != null && ClientPlayNetworking.canSend(FabricToggleWalkiePowerPayload.ID)) {
                    ClientPlayNetworking.send(FabricToggleWalkiePowerPayload.INSTANCE);
                }
            }
        });
    }
}

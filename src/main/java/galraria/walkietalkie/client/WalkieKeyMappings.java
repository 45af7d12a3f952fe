/*
 * Declares the mod's key category and a power-toggle key mapping that starts unbound, then polls
 * that key on every client tick. Each pending press sends a ToggleWalkiePowerPayload to the server
 * rather than changing any walkie state on the client.
 */
package galraria.walkietalkie.client;

import com.mojang.blaze3d.platform.InputConstants;

import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.network.payload.ToggleWalkiePowerPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "walkietalkie", value = Dist.CLIENT)
public final class WalkieKeyMappings {

    public static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("walkietalkie", "main"));
    public static final KeyMapping TOGGLE_POWER = new KeyMapping(
            "key.walkietalkie.toggle_power",
            InputConstants.UNKNOWN.getValue(),
            CATEGORY
    );

    private WalkieKeyMappings() {
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // The loop drains every click queued since the last tick, so two quick presses send two
        // separate toggle requests.
        while (TOGGLE_POWER.consumeClick()) {
            // Presses made while no player exists are still consumed by the loop and are then
            // discarded, not kept for later.
            if (Minecraft.getInstance().player != null) {
                PlatformServices.networking().sendToServer(ToggleWalkiePowerPayload.INSTANCE);
            }
        }
    }
}

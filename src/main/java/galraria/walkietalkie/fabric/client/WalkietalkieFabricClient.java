package galraria.walkietalkie.fabric.client;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.fabric.network.FabricClientPayloadHandler;
import galraria.walkietalkie.fabric.network.payload.FabricSyncStreamPlaybackPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10402;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric client initializer.
 */
public class WalkietalkieFabricClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("walkietalkie");

    @Override
    public void onInitializeClient() {
        // The payload type and its codec are registered by FabricNetworking (main entrypoint, both
        // sides) under the same ID the receiver below uses, so incoming sync packets can be decoded.
        ClientPlayNetworking.registerGlobalReceiver(
                FabricSyncStreamPlaybackPayload.ID,
                FabricClientPayloadHandler::handleSyncStreamPlayback
        );

        // Puts the tint codec under "walkietalkie:indicator", the ID declared by
        // FabricWalkieIndicatorTint itself.
        class_10402.field_55235.method_65325(FabricWalkieIndicatorTint.ID, FabricWalkieIndicatorTint.CODEC);
        FabricWalkieKeyBindings.register();
        debug("Walkie-talkie client setup complete");
    }

    /**
     * Debug output is written at INFO level but only when debugLogs is enabled, so it shows
     * without changing logger levels.
     */
    private static void debug(String message, Object... args) {
        if (WalkieConfigHolder.get().debugLogs()) {
            LOGGER.info(message, args);
        }
    }
}

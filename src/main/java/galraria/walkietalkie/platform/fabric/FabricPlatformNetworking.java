/*
 * Routes payloads from common code onto Fabric play networking, taking them as plain objects and
 * sending only types it recognises, while anything else is dropped without error.
 */
package galraria.walkietalkie.platform.fabric;

import galraria.walkietalkie.common.network.StreamPlaybackMessage;
import galraria.walkietalkie.common.platform.PlatformNetworking;
import galraria.walkietalkie.fabric.network.payload.FabricSyncStreamPlaybackPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Fabric packet dispatch bridge for common code.
 */
public class FabricPlatformNetworking implements PlatformNetworking {
    @Override
    public void sendToServer(Object payload) {
        // Objects that are not already of the custom payload type are silently ignored rather than
        // sent to the server.
        if (payload instanceof class_8710 customPayload) {
            ClientPlayNetworking.send(customPayload);
        }
    }

    @Override
    public void sendToPlayer(Object player, Object payload) {
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        if (payload instanceof class_8710 customPayload) {
            ServerPlayNetworking.send(serverPlayer, customPayload);
            return;
        }
        // A common playback message is converted into the Fabric payload by copying its source id,
        // url and playing flag, while ready custom payloads have already returned above.
        if (payload instanceof StreamPlaybackMessage message) {
            ServerPlayNetworking.send(
                serverPlayer,
                new FabricSyncStreamPlaybackPayload(message.sourceId(), message.url(), message.playing())
            );
        }
    }
}

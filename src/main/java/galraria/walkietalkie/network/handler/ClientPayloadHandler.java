/*
 * Receives the server's stream-playback sync payload and forwards its source id, URL and playing
 * flag to the shared RadioStreamManager, logging each message for debugging.
 */
package galraria.walkietalkie.network.handler;

import galraria.walkietalkie.Walkietalkie;
import galraria.walkietalkie.client.audio.RadioStreamManager;
import galraria.walkietalkie.network.payload.SyncStreamPlaybackPayload;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ClientPayloadHandler {
    private ClientPayloadHandler() {
    }

    public static void handleSyncStreamPlayback(SyncStreamPlaybackPayload payload, IPayloadContext context) {
        // Checks the physical side so the client-only audio manager is never reached when running
        // as a server.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            Walkietalkie.debugLog(
                    "STREAM S2C: source={} playing={} url='{}'",
                    payload.sourceId(),
                    payload.playing(),
                    payload.url()
            );
            RadioStreamManager.getInstance().apply(payload.sourceId(), payload.url(), payload.playing());
        }
    }
}

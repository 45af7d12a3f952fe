/*
 * Receives the stream playback sync payload on the client and passes its source id, URL and
 * playing flag to the shared radio stream manager singleton. It can log each payload first.
 */
package galraria.walkietalkie.fabric.network;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.fabric.client.audio.FabricRadioStreamManager;
import galraria.walkietalkie.fabric.network.payload.FabricSyncStreamPlaybackPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FabricClientPayloadHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("walkietalkie");

    private FabricClientPayloadHandler() {
    }

    /**
     * apply takes the URL before the playing flag, which is not the record's field order, so keep
     * this argument order when editing the call.
     */
    public static void handleSyncStreamPlayback(FabricSyncStreamPlaybackPayload payload, ClientPlayNetworking.Context context) {
        debug("STREAM S2C: source={} playing={} url='{}'", payload.sourceId(), payload.playing(), payload.url());
        FabricRadioStreamManager.getInstance().apply(payload.sourceId(), payload.url(), payload.playing());
    }

    /**
     * Logs at info level, but only while the config's debugLogs flag is on. The flag is checked on
     * every call rather than cached here.
     */
    private static void debug(String message, Object... args) {
        if (WalkieConfigHolder.get().debugLogs()) {
            LOGGER.info(message, args);
        }
    }
}

/*
 * Registers each custom network payload with its stream codec and handler when NeoForge fires
 * RegisterPayloadHandlersEvent. Four payload types travel from client to server and go to
 * ServerPayloadHandler. One travels from server to client and goes to ClientPayloadHandler.
 */
package galraria.walkietalkie.network;

import galraria.walkietalkie.common.network.NetworkProtocol;
import galraria.walkietalkie.network.handler.ClientPayloadHandler;
import galraria.walkietalkie.network.handler.ServerPayloadHandler;
import galraria.walkietalkie.network.payload.SyncStreamPlaybackPayload;
import galraria.walkietalkie.network.payload.ToggleWalkiePowerPayload;
import galraria.walkietalkie.network.payload.UpdateRadioPresetPayload;
import galraria.walkietalkie.network.payload.UpdateStreamStatePayload;
import galraria.walkietalkie.network.payload.UpdateWalkieDataPayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "walkietalkie")
public final class ModNetworking {
    /**
     * Holds only the static event listener, so it is never instantiated.
     */
    private ModNetworking() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same protocol version to connect, so change it
        // whenever a payload or codec changes.
        PayloadRegistrar registrar = event.registrar(NetworkProtocol.VERSION);

        // These client-to-server payloads carry the screen's edits to walkie data, stream state,
        // radio presets and the power toggle.
        registrar.playToServer(UpdateWalkieDataPayload.TYPE, UpdateWalkieDataPayload.STREAM_CODEC, ServerPayloadHandler::handleUpdateWalkieData);
        registrar.playToServer(UpdateStreamStatePayload.TYPE, UpdateStreamStatePayload.STREAM_CODEC, ServerPayloadHandler::handleUpdateStreamState);
        registrar.playToServer(UpdateRadioPresetPayload.TYPE, UpdateRadioPresetPayload.STREAM_CODEC, ServerPayloadHandler::handleUpdateRadioPresets);
        registrar.playToServer(ToggleWalkiePowerPayload.TYPE, ToggleWalkiePowerPayload.STREAM_CODEC, ServerPayloadHandler::handleToggleWalkiePower);
        // The only server-to-client payload tells clients to start or stop stream playback for a
        // source.
        registrar.playToClient(SyncStreamPlaybackPayload.TYPE, SyncStreamPlaybackPayload.STREAM_CODEC, ClientPayloadHandler::handleSyncStreamPlayback);
    }
}

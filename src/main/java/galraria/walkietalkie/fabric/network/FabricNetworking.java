package galraria.walkietalkie.fabric.network;

import galraria.walkietalkie.fabric.network.payload.FabricSyncStreamPlaybackPayload;
import galraria.walkietalkie.fabric.network.payload.FabricToggleWalkiePowerPayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateRadioPresetPayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateStreamStatePayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateWalkieDataPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class FabricNetworking {

   private FabricNetworking() {
   }

   /**
    * Each payload type is registered with its codec before a receiver is bound to its ID. The four
    * with receivers here go client-to-server, so only the server receives them.
    */
   public static void register() {
      PayloadTypeRegistry.playC2S().register(FabricUpdateWalkieDataPayload.ID, FabricUpdateWalkieDataPayload.CODEC);
      PayloadTypeRegistry.playC2S().register(FabricUpdateStreamStatePayload.ID, FabricUpdateStreamStatePayload.CODEC);
      PayloadTypeRegistry.playC2S().register(FabricUpdateRadioPresetPayload.ID, FabricUpdateRadioPresetPayload.CODEC);
      PayloadTypeRegistry.playC2S().register(FabricToggleWalkiePowerPayload.ID, FabricToggleWalkiePowerPayload.CODEC);
      // The server encodes the stream sync it sends, so its type is registered here on both sides.
      PayloadTypeRegistry.playS2C().register(FabricSyncStreamPlaybackPayload.ID, FabricSyncStreamPlaybackPayload.CODEC);

      // Every handler runs with the sending player from the context.
      ServerPlayNetworking.registerGlobalReceiver(FabricUpdateWalkieDataPayload.ID, FabricServerPayloadHandler::handleUpdateWalkieData);
      ServerPlayNetworking.registerGlobalReceiver(FabricUpdateStreamStatePayload.ID, FabricServerPayloadHandler::handleUpdateStreamState);
      ServerPlayNetworking.registerGlobalReceiver(FabricUpdateRadioPresetPayload.ID, FabricServerPayloadHandler::handleUpdateRadioPresets);
      ServerPlayNetworking.registerGlobalReceiver(FabricToggleWalkiePowerPayload.ID, FabricServerPayloadHandler::handleToggleWalkiePower);
   }
}

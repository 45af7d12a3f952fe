/*
 * Receives the walkie packets that clients send to the server. Three handlers take the stack in
 * the hand named by the payload and drop the packet unless that stack is a FabricWalkieTalkieItem.
 * They then pass the stack to ServerStackUpdateRuntime through a FabricStackAccess wrapper, which
 * decides what gets stored. The power toggle instead finds the player's walkie with
 * FabricWalkieLocator, lets PowerToggleLogic decide the outcome, and then plays a sound and sends
 * a message based on it. Stream logging goes through a helper that runs only when the config's
 * debugLogs flag is on.
 */
package galraria.walkietalkie.fabric.network;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.logic.PowerToggleLogic;
import galraria.walkietalkie.common.logic.ServerStackUpdateRuntime;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.item.FabricWalkieTalkieItem;
import galraria.walkietalkie.fabric.network.payload.FabricToggleWalkiePowerPayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateRadioPresetPayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateStreamStatePayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateWalkieDataPayload;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricSounds;
import galraria.walkietalkie.fabric.util.FabricWalkieLocator;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FabricServerPayloadHandler {
   private static final Logger LOGGER = LoggerFactory.getLogger("walkietalkie");

   private FabricServerPayloadHandler() {
   }

   public static void handleUpdateWalkieData(FabricUpdateWalkieDataPayload payload, ServerPlayNetworking.Context context) {
      class_3222 player = context.player();
      class_1799 stack = player.method_5998(payload.hand());
      // The hand check keeps walkie data from being written onto any other item. This path logs
      // through LOGGER.debug directly, not through the config-gated debug helper.
      if (!(stack.method_7909() instanceof FabricWalkieTalkieItem)) {
         LOGGER.debug("Player {} sent UpdateWalkieDataPayload but is not holding a walkie-talkie in {}", player.method_5477().getString(), payload.hand());
         return;
      }
      ServerStackUpdateRuntime.applyWalkieUpdate(new FabricStackAccess(stack), payload.data(), null);
   }

   public static void handleUpdateStreamState(FabricUpdateStreamStatePayload payload, ServerPlayNetworking.Context context) {
      class_3222 player = context.player();
      class_1799 stack = player.method_5998(payload.hand());

      if (!(stack.method_7909() instanceof FabricWalkieTalkieItem)) {
         debug("STREAM C2S: player {} is not holding walkie in {}", player.method_5477().getString(), payload.hand());
         return;
      }

      // The returned playlist is what was actually stored, which can differ from the request. That
      // is why the log below prints the requested broadcasting flag beside the applied one.
      PlaylistData updated = ServerStackUpdateRuntime.applyStreamUpdate(
         new FabricStackAccess(stack),
         payload.stations(),
         payload.selectedUrl(),
         payload.broadcasting()
      );

      debug("STREAM C2S: player={} requestedBroadcast={} selectedUrl='{}' stations={} appliedBroadcast={}",
         player.method_5477().getString(),
         payload.broadcasting(),
         updated.currentUrl(),
         updated.stations().size(),
         updated.broadcasting());
   }

   public static void handleUpdateRadioPresets(FabricUpdateRadioPresetPayload payload, ServerPlayNetworking.Context context) {
      class_3222 player = context.player();
      class_1799 stack = player.method_5998(payload.hand());

      // A packet whose hand does not hold a walkie is dropped here with no log at all.
      if (!(stack.method_7909() instanceof FabricWalkieTalkieItem)) {
         return;
      }
      ServerStackUpdateRuntime.applyRadioPresetUpdate(new FabricStackAccess(stack), payload.presets());
   }

   public static void handleToggleWalkiePower(FabricToggleWalkiePowerPayload payload, ServerPlayNetworking.Context context) {
      class_3222 player = context.player();
      class_1799 stack = FabricWalkieLocator.findPrimaryWalkie(player);
      // If the located stack reports method_7960, toggling is skipped and the outcome is
      // NO_WALKIE. Its message is still sent below.
      PowerToggleLogic.Outcome outcome = stack.method_7960()
         ? PowerToggleLogic.Outcome.NO_WALKIE
         : PowerToggleLogic.toggle(new FabricStackAccess(stack), null);
      // A sound plays only when power actually changed. POWERED_ON selects POWER_ON, and any other
      // changing outcome selects POWER_OFF.
      if (outcome.changedPower()) {
         player.method_51469().method_8396(null, player.method_24515(),
            outcome == PowerToggleLogic.Outcome.POWERED_ON
               ? FabricSounds.POWER_ON
               : FabricSounds.POWER_OFF,
            class_3419.field_15248, 0.5F, 1.0F);
      }

      // The outcome's message is sent for every outcome, including NO_WALKIE and the outcomes
      // where power did not change.
      player.method_7353(class_2561.method_43471(outcome.messageKey()), true);
   }

   /**
    * Gives the shared logic its only route to the stack's components. Getters fall back to the
    * same DEFAULT and EMPTY values the item uses. Setters write straight into the wrapped stack,
    * so every change lands on the very stack the player holds.
    */
   private static final class FabricStackAccess implements ServerStackUpdateRuntime.StackAccess {
      private final class_1799 stack;

      private FabricStackAccess(class_1799 stack) {
         this.stack = stack;
      }

      @Override
      public WalkieTalkieData getWalkieData() {
         return stack.method_58695(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT);
      }

      @Override
      public PlaylistData getPlaylistData() {
         return stack.method_58695(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY);
      }

      @Override
      public void setWalkieData(WalkieTalkieData data) {
         stack.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, data);
      }

      @Override
      public void setPlaylistData(PlaylistData data) {
         stack.method_57379(FabricDataComponents.PLAYLIST_DATA, data);
      }

      @Override
      public void setRadioPresetData(RadioPresetData data) {
         stack.method_57379(FabricDataComponents.RADIO_PRESET_DATA, data);
      }
   }

   /**
    * Messages are logged at info level but only while debugLogs is enabled, so they appear without
    * changing the logger's level.
    */
   private static void debug(String message, Object... args) {
      if (WalkieConfigHolder.get().debugLogs()) {
         LOGGER.info(message, args);
      }
   }
}

/*
 * Applies client requests to a player's walkie-talkie on the server. Each handler first checks for
 * a ServerPlayer. The three update handlers use the stack in the hand the payload names, while the
 * power toggle finds the walkie through WalkieLocator. Each stack is wrapped in
 * NeoForgeStackAccess and handed to ServerStackUpdateRuntime or PowerToggleLogic, which read and
 * write the data components through that adapter. When a charge changes, the callbacks route it
 * through WalkieTalkieItem.setCharge so ENERGY stays in step.
 */
package galraria.walkietalkie.network.handler;

import galraria.walkietalkie.Walkietalkie;
import galraria.walkietalkie.common.logic.PowerToggleLogic;
import galraria.walkietalkie.common.logic.ServerStackUpdateRuntime;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.item.WalkieTalkieItem;
import galraria.walkietalkie.network.payload.ToggleWalkiePowerPayload;
import galraria.walkietalkie.network.payload.UpdateRadioPresetPayload;
import galraria.walkietalkie.network.payload.UpdateStreamStatePayload;
import galraria.walkietalkie.network.payload.UpdateWalkieDataPayload;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModSounds;
import galraria.walkietalkie.util.WalkieLocator;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerPayloadHandler {
    private ServerPayloadHandler() {
    }

    @SuppressWarnings("null")
    public static void handleUpdateWalkieData(UpdateWalkieDataPayload payload, IPayloadContext context) {
        Player player = context.player();
        // Payloads without a server player context are dropped.
        if (!(player instanceof ServerPlayer)) return;

        ItemStack stack = player.getItemInHand(payload.hand());
        // The client names a hand, but the server checks what is actually held there. A mismatch
        // is logged and ignored.
        if (!(stack.getItem() instanceof WalkieTalkieItem)) {
            Walkietalkie.LOGGER.debug("Player {} sent UpdateWalkieDataPayload but is not holding a walkie-talkie in {}", player.getName().getString(), payload.hand());
            return;
        }

        // The callback passes the applied data's charge to setCharge, which also rewrites ENERGY
        // instead of only storing the raw data.
        ServerStackUpdateRuntime.applyWalkieUpdate(
                new NeoForgeStackAccess(stack),
                payload.data(),
                walkieData -> WalkieTalkieItem.setCharge(stack, walkieData.charge())
        );
    }

    @SuppressWarnings("null")
    public static void handleUpdateStreamState(UpdateStreamStatePayload payload, IPayloadContext context) {
        Player player = context.player();
        if (!(player instanceof ServerPlayer)) {
            Walkietalkie.debugLog("STREAM C2S: ignored non-server player context");
            return;
        }

        ItemStack stack = player.getItemInHand(payload.hand());
        if (!(stack.getItem() instanceof WalkieTalkieItem)) {
            Walkietalkie.debugLog("STREAM C2S: player {} is not holding walkie in {}", player.getName().getString(), payload.hand());
            return;
        }

        // The returned playlist is the state that was stored, which can differ from the request.
        // The log shows requested and applied broadcast side by side.
        PlaylistData updated = ServerStackUpdateRuntime.applyStreamUpdate(
                new NeoForgeStackAccess(stack),
                payload.stations(),
                payload.selectedUrl(),
                payload.broadcasting()
        );
        Walkietalkie.debugLog(
                "STREAM C2S: player={} requestedBroadcast={} selectedUrl='{}' stations={} appliedBroadcast={}",
                player.getName().getString(),
                payload.broadcasting(),
                updated.currentUrl(),
                updated.stations().size(),
                updated.broadcasting()
        );
    }

    @SuppressWarnings("null")
    public static void handleUpdateRadioPresets(UpdateRadioPresetPayload payload, IPayloadContext context) {
        Player player = context.player();
        if (!(player instanceof ServerPlayer)) {
            return;
        }
        ItemStack stack = player.getItemInHand(payload.hand());
        if (!(stack.getItem() instanceof WalkieTalkieItem)) {
            return;
        }
        // Writes the received presets through the adapter's radio preset component.
        ServerStackUpdateRuntime.applyRadioPresetUpdate(new NeoForgeStackAccess(stack), payload.presets());
    }

    @SuppressWarnings("null")
    public static void handleToggleWalkiePower(ToggleWalkiePowerPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        // The payload's hand is not used. The locator picks the walkie, and an empty stack means
        // none was found.
        ItemStack stack = WalkieLocator.findPrimaryWalkie(player);
        PowerToggleLogic.Outcome outcome;
        if (stack.isEmpty()) {
            outcome = PowerToggleLogic.Outcome.NO_WALKIE;
        } else {
            // Charge is re-derived from ENERGY first, so the toggle decides on the current FE
            // level rather than on an older charge value.
            WalkieTalkieItem.syncChargeFromEnergy(stack);
            outcome = PowerToggleLogic.toggle(
                    new NeoForgeStackAccess(stack),
                    walkieData -> WalkieTalkieItem.setCharge(stack, walkieData.charge())
            );
        }

        // The on or off sound plays only when the power state actually changed.
        if (outcome.changedPower()) {
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    outcome == PowerToggleLogic.Outcome.POWERED_ON ? ModSounds.POWER_ON.get() : ModSounds.POWER_OFF.get(),
                    SoundSource.PLAYERS,
                    0.5f,
                    1.0f
            );
        }
        // Every outcome, including NO_WALKIE, sends its message to the player's action bar.
        player.displayClientMessage(Component.translatable(outcome.messageKey()), true);
    }

    /**
     * Adapts the platform-neutral StackAccess interface onto one ItemStack's data components.
     * Reads fall back to DEFAULT or EMPTY when a component is missing, and writes replace the
     * component.
     */
    private static final class NeoForgeStackAccess implements ServerStackUpdateRuntime.StackAccess {
        private final ItemStack stack;

        private NeoForgeStackAccess(ItemStack stack) {
            this.stack = stack;
        }

        @SuppressWarnings("null")
        @Override
        public WalkieTalkieData getWalkieData() {
            return stack.getOrDefault(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT);
        }

        @SuppressWarnings("null")
        @Override
        public PlaylistData getPlaylistData() {
            return stack.getOrDefault(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
        }

        @SuppressWarnings("null")
        @Override
        public void setWalkieData(WalkieTalkieData walkieData) {
            stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), walkieData);
        }

        @SuppressWarnings("null")
        @Override
        public void setPlaylistData(PlaylistData playlistData) {
            stack.set(ModDataComponents.PLAYLIST_DATA.get(), playlistData);
        }

        @SuppressWarnings("null")
        @Override
        public void setRadioPresetData(RadioPresetData radioPresetData) {
            stack.set(ModDataComponents.RADIO_PRESET_DATA.get(), radioPresetData);
        }
    }
}

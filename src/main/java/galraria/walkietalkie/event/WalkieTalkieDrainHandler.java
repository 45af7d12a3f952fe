/*
 * Per-player server tick handler that drains charge from walkie-talkies once every 1200 player
 * ticks (one minute at 20 ticks per second). Creative players are skipped. For each walkie the
 * locator finds, it resyncs charge from the energy component, applies idle drain to powered ones
 * through WalkieRuntimeLogic, and writes both the data component and the matching energy component
 * back. When the drain powers a walkie off, it also stops that walkie's broadcast and plays the
 * power-off sound.
 */
package galraria.walkietalkie.event;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.logic.StreamStatePolicy;
import galraria.walkietalkie.common.logic.WalkieRuntimeLogic;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.item.WalkieTalkieItem;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModSounds;
import galraria.walkietalkie.util.WalkieLocator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "walkietalkie")
public class WalkieTalkieDrainHandler {

    private static final int DRAIN_INTERVAL_TICKS = 20 * 60;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side player ticks are ignored, so stack components are only changed on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (player.getAbilities().instabuild || player.isCreative()) return;

        // tickCount belongs to each player, so each player drains on their own schedule rather
        // than all players at once.
        if (player.tickCount % DRAIN_INTERVAL_TICKS != 0) return;

        int drainRate = WalkieConfigHolder.get().batteryDrainRate();

        for (ItemStack stack : WalkieLocator.getAllWalkies(player)) {
            // Charge is refreshed from energy before the data is read, so energy changed by other
            // means is reflected in the drain.
            WalkieTalkieItem.syncChargeFromEnergy(stack);

            WalkieTalkieData data = stack.get(ModDataComponents.WALKIE_TALKIE_DATA.get());
            // Stacks that are unpowered or have no data skip the drain but have still had their
            // charge resynced above.
            if (data == null || !data.powered()) continue;

            WalkieRuntimeLogic.IdleDrainResult drain = WalkieRuntimeLogic.applyIdleDrain(data, drainRate);
            stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), drain.walkieData());
            // Energy is recomputed from the new charge so the two components agree after the
            // drain.
            stack.set(ModDataComponents.ENERGY.get(), WalkieTalkieItem.energyFromCharge(drain.walkieData().charge()));

            if (drain.poweredOff()) {
                PlaylistData playlist = stack.getOrDefault(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
                PlaylistData updated = StreamStatePolicy.stopBroadcast(playlist);
                // The component is written only when stopBroadcast returns a different instance,
                // which avoids setting an unchanged playlist.
                if (updated != playlist) {
                    stack.set(ModDataComponents.PLAYLIST_DATA.get(), updated);
                }

                // Passing a null player to playSound sends the sound to everyone nearby, including
                // this player.
                player.level().playSound(null, player.blockPosition(),
                        ModSounds.POWER_OFF.get(), SoundSource.PLAYERS, 0.5f, 0.8f);
            }
        }
    }
}

/*
 * Drains battery from every powered walkie carried by each non-exempt player once per 1200 of that
 * player's ticks. It runs on every server tick, but each player is only processed when their own
 * field_6012 counter is a multiple of the interval, so players are drained at different moments. A
 * walkie that reaches zero is switched off, its broadcast is stopped, and the power-off sound
 * plays. This idle drain applies to broadcasting walkies as well, on top of the broadcaster drain
 * in FabricWalkieStreamSyncHandler.
 */
package galraria.walkietalkie.fabric.event;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.logic.StreamStatePolicy;
import galraria.walkietalkie.common.logic.WalkieRuntimeLogic;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricSounds;
import galraria.walkietalkie.fabric.util.FabricWalkieLocator;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1799;
import net.minecraft.class_3419;

/**
 * Periodic server-side battery drain handler.
 */
public final class FabricWalkieTickHandler {
    private static final int DRAIN_INTERVAL_TICKS = 1200;

    private FabricWalkieTickHandler() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (var player : server.method_3760().method_14571()) {
                onPlayerTick(player);
            }
        });
    }

    private static void onPlayerTick(net.minecraft.class_3222 player) {
        if (player.method_31549().field_7477) {
            return;
        }
        // Uses the player's own counter rather than a global one, so 1200 ticks means one minute
        // per player at 20 ticks per second.
        if (player.field_6012 % DRAIN_INTERVAL_TICKS != 0) {
            return;
        }

        int drainRate = WalkieConfigHolder.get().batteryDrainRate();
        for (class_1799 stack : FabricWalkieLocator.getAllWalkies(player)) {
            var data = stack.method_58694(FabricDataComponents.WALKIE_TALKIE_DATA);
            // Stacks without walkie data or already switched off are skipped and never drained.
            if (data == null || !data.powered()) {
                continue;
            }

            // The result is written back before the power-off check, so the stack always holds the
            // drained charge.
            WalkieRuntimeLogic.IdleDrainResult drain = WalkieRuntimeLogic.applyIdleDrain(data, drainRate);
            stack.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, drain.walkieData());

            if (drain.poweredOff()) {
                PlaylistData playlist = stack.method_58695(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY);
                PlaylistData updated = StreamStatePolicy.stopBroadcast(playlist);
                // The playlist is only rewritten when stopBroadcast returns a different object,
                // which leaves an already-stopped playlist untouched.
                if (updated != playlist) {
                    stack.method_57379(FabricDataComponents.PLAYLIST_DATA, updated);
                }
                // The sound plays once for each walkie that switches off on this tick, so two
                // walkies emptying together play it twice.
                player.method_51469().method_8396(null, player.method_24515(),
                        FabricSounds.POWER_OFF, class_3419.field_15248, 0.5f, 0.8f);
            }
        }
    }
}

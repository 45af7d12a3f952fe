/*
 * Runs on the server once every 20 ticks to keep each listener's stream playback matched to the
 * best broadcasting source. Each pass first drains battery from active broadcasters, then purges
 * tracker and drain state for players who went offline, then plans a decision per listener. The
 * planned decision may send a stop message, a start message, or both, and is then recorded in
 * SYNC_TRACKER. All state is static and shared by every pass, so register() is meant to be called
 * once.
 */
package galraria.walkietalkie.fabric.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.logic.OperationalWalkieLocator;
import galraria.walkietalkie.common.logic.StreamRouting;
import galraria.walkietalkie.common.logic.StreamStatePolicy;
import galraria.walkietalkie.common.logic.StreamSyncRuntime;
import galraria.walkietalkie.common.logic.StreamSyncTracker;
import galraria.walkietalkie.common.logic.WalkieRuntimeLogic;
import galraria.walkietalkie.common.network.StreamPlaybackMessage;
import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricSounds;
import galraria.walkietalkie.fabric.util.FabricWalkieLocator;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1799;
import net.minecraft.class_3419;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Periodically validates listener audio state versus best-source state and
 * corrects desync by sending start/stop commands.
 */
public final class FabricWalkieStreamSyncHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("walkietalkie");
    /**
     * A sync pass runs every 20 server ticks, so the per-minute drain rate is spread over several
     * passes.
     */
    private static final int SYNC_INTERVAL_TICKS = 20;
    /**
     * Passed to planDecision as the gap, in counted ticks, before a start message is sent again;
     * with passes 20 ticks apart this is every fifth pass.
     */
    private static final int START_RESEND_INTERVAL_TICKS = 100;

    private static final StreamSyncTracker SYNC_TRACKER = new StreamSyncTracker();
    /**
     * Keyed by broadcaster UUID, holding a Double running total that consumeBroadcasterDrain
     * updates and that clearBroadcasterDrain or cleanupOffline removes.
     */
    private static final Map<UUID, Double> streamDrainAccumulator = new HashMap<>();
    /**
     * Counts every server tick since registration; it is the clock given to planDecision and
     * SYNC_TRACKER.apply.
     */
    private static int tickCounter = 0;

    private FabricWalkieStreamSyncHandler() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickCounter++;
            // Ticks 1 to 19 return early; tick 20, 40, 60 and so on run a full pass.
            if (tickCounter % SYNC_INTERVAL_TICKS != 0) {
                return;
            }

            var players = server.method_3760().method_14571();
            // Drain runs before the source search so a broadcaster that ran flat this pass already
            // has its stopped playlist and new charge written to the stack that findBestSource
            // reads.
            drainActiveBroadcasters(players);
            cleanupDisconnected(players);

            for (var listener : players) {
                // A null result, when the listener has no operational walkie, is still passed to
                // planDecision so it can stop a stream that was playing before.
                StreamSyncTracker.ActiveSource best = findBestSource(listener, players);
                UUID listenerId = listener.method_5667();
                StreamSyncTracker.Decision decision =
                        StreamSyncRuntime.planDecision(SYNC_TRACKER, listenerId, best, tickCounter, START_RESEND_INTERVAL_TICKS);

                if (decision.type() == StreamSyncTracker.DecisionType.NONE) {
                    continue;
                }

                // The stop is sent before any start, so a listener switching sources is told to
                // stop the old one first; the stop message carries an empty URL and false.
                if (decision.stopSourceId() != null) {
                    debug("STREAM SYNC: stop listener={} source={}",
                            listener.method_5477().getString(),
                            decision.stopSourceId());
                    PlatformServices.networking().sendToPlayer(listener,
                            new StreamPlaybackMessage(decision.stopSourceId(), "", false));
                }

                // RESEND and a first start send the same message; only the debug text differs.
                if (decision.start() != null) {
                    if (decision.type() == StreamSyncTracker.DecisionType.RESEND) {
                        debug("STREAM SYNC: resend start listener={} source={} url='{}'",
                                listener.method_5477().getString(),
                                decision.start().sourceId(),
                                decision.start().url());
                    } else {
                        debug("STREAM SYNC: start listener={} source={} url='{}'",
                                listener.method_5477().getString(),
                                decision.start().sourceId(),
                                decision.start().url());
                    }
                    PlatformServices.networking().sendToPlayer(listener,
                            new StreamPlaybackMessage(decision.start().sourceId(), decision.start().url(), true));
                }

                // Recorded after the messages are sent, with the current tickCounter, so later
                // passes can tell when a start was last sent for this listener.
                SYNC_TRACKER.apply(listenerId, decision, tickCounter);
            }
        });
    }

    /**
     * Builds the set of online UUIDs so cleanupOffline can remove tracker and drain entries for
     * players not in it.
     */
    private static void cleanupDisconnected(List<net.minecraft.class_3222> players) {
        Set<UUID> online = new HashSet<>();
        for (var player : players) {
            online.add(player.method_5667());
        }
        StreamSyncRuntime.cleanupOffline(SYNC_TRACKER, streamDrainAccumulator, online);
    }

    /**
     * Returns null when the listener has no operational walkie; otherwise picks the best source
     * within the configured streamRange.
     */
    private static StreamSyncTracker.ActiveSource findBestSource(
            net.minecraft.class_3222 listener,
            List<net.minecraft.class_3222> players
    ) {
        ActiveWalkie listenerWalkie = findActiveWalkie(listener);
        if (listenerWalkie == null) {
            return null;
        }

        StreamRouting.Listener listenerModel = new StreamRouting.Listener(
                listenerWalkie.data.frequency(),
                listenerWalkie.data.powered(),
                listenerWalkie.data.charge(),
                listener.method_23317(),
                listener.method_23318(),
                listener.method_23321()
        );

        // Every online player with an operational walkie is added, including the listener and
        // players who are not broadcasting; filtering by frequency, power, broadcast state and
        // range is left to StreamSyncRuntime.findBestSource.
        List<StreamRouting.Source> sources = new ArrayList<>();
        for (var sourcePlayer : players) {
            ActiveWalkie sourceWalkie = findActiveWalkie(sourcePlayer);
            if (sourceWalkie == null) {
                continue;
            }

            PlaylistData sourcePlaylist = sourceWalkie.stack.method_58695(
                    FabricDataComponents.PLAYLIST_DATA,
                    PlaylistData.EMPTY
            );

            sources.add(new StreamRouting.Source(
                    sourcePlayer.method_5667(),
                    sourceWalkie.data.frequency(),
                    sourceWalkie.data.powered(),
                    sourceWalkie.data.charge(),
                    sourcePlaylist.broadcasting(),
                    sourcePlaylist.currentUrl(),
                    sourcePlayer.method_23317(),
                    sourcePlayer.method_23318(),
                    sourcePlayer.method_23321()
            ));
        }

        return StreamSyncRuntime.findBestSource(listenerModel, sources, WalkieConfigHolder.get().streamRange());
    }

    /**
     * Players with the flag checked below are skipped without touching their accumulator; for
     * everyone else, losing an operational walkie or stopping a broadcast clears it, so a later
     * broadcast starts from zero.
     */
    private static void drainActiveBroadcasters(List<net.minecraft.class_3222> players) {
        int drainRatePerMinute = WalkieConfigHolder.get().batteryDrainRate();

        for (var sourcePlayer : players) {
            if (sourcePlayer.method_31549().field_7477) {
                continue; // creative exempt
            }

            UUID sourceId = sourcePlayer.method_5667();
            ActiveWalkie sourceWalkie = findActiveWalkie(sourcePlayer);
            if (sourceWalkie == null) {
                StreamSyncRuntime.clearBroadcasterDrain(streamDrainAccumulator, sourceId);
                continue;
            }

            PlaylistData playlist = sourceWalkie.stack.method_58695(
                    FabricDataComponents.PLAYLIST_DATA,
                    PlaylistData.EMPTY
            );

            if (!playlist.broadcasting() || playlist.currentUrl().isBlank()) {
                StreamSyncRuntime.clearBroadcasterDrain(streamDrainAccumulator, sourceId);
                continue;
            }

            // Returns whole charge units to take this pass; zero or less means the accumulator has
            // not yet built up a full unit, so the stack is left unchanged.
            int toConsume = StreamSyncRuntime.consumeBroadcasterDrain(streamDrainAccumulator, sourceId, drainRatePerMinute);
            if (toConsume <= 0) {
                continue;
            }

            // Reads the data component fresh from the stack rather than reusing sourceWalkie.data,
            // falling back to WalkieTalkieData.DEFAULT if it is absent.
            WalkieTalkieData current = sourceWalkie.stack.method_58695(
                    FabricDataComponents.WALKIE_TALKIE_DATA,
                    WalkieTalkieData.DEFAULT
            );

            WalkieRuntimeLogic.ChargeDrainResult drain = WalkieRuntimeLogic.consumeCharge(current, toConsume);
            sourceWalkie.stack.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, drain.walkieData());

            // When the charge runs out, the playlist is set to a stopped broadcast, the power-off
            // sound plays at the player's position, and the accumulator is cleared. Listeners are
            // then stopped by the sync loop later in this pass.
            if (drain.poweredOff()) {
                sourceWalkie.stack.method_57379(FabricDataComponents.PLAYLIST_DATA, StreamStatePolicy.stopBroadcast(playlist));
                sourcePlayer.method_51469().method_8396(null, sourcePlayer.method_24515(),
                        FabricSounds.POWER_OFF, class_3419.field_15248, 0.5f, 0.8f);
                StreamSyncRuntime.clearBroadcasterDrain(streamDrainAccumulator, sourceId);
                debug("STREAM SYNC: broadcaster {} stopped due to empty battery",
                        sourcePlayer.method_5477().getString());
            }
        }
    }

    /**
     * Returns the first walkie the locator reports as operational, paired with its stack, or null
     * if none is.
     */
    private static ActiveWalkie findActiveWalkie(net.minecraft.class_3222 player) {
        OperationalWalkieLocator.Match<class_1799> match = OperationalWalkieLocator.findFirstOperational(
                FabricWalkieLocator.getAllWalkies(player),
                stack -> stack.method_58694(FabricDataComponents.WALKIE_TALKIE_DATA)
        );
        if (match == null) {
            return null;
        }
        return new ActiveWalkie(match.data(), match.candidate());
    }

    /**
     * Keeps the stack alongside its data so callers can write updated components back onto the
     * same stack.
     */
    private record ActiveWalkie(WalkieTalkieData data, class_1799 stack) {
    }

    private static void debug(String message, Object... args) {
        if (WalkieConfigHolder.get().debugLogs()) {
            LOGGER.info(message, args);
        }
    }
}

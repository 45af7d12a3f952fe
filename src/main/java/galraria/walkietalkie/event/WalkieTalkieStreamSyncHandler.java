/*
 * Server tick handler that runs a cycle every 20 server ticks. Each cycle drains charge from
 * players who are broadcasting, drops state kept for players who went offline, and then decides
 * for every online player which broadcaster their walkie should be playing. For each listener it
 * models the first operational walkie of the listener and of every player, asks StreamSyncRuntime
 * for the best source within the configured range, and gets a decision from the shared
 * StreamSyncTracker. Stop and start payloads are sent as the decision says, then recorded in the
 * tracker so the next cycle is compared against what was last sent.
 */
package galraria.walkietalkie.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import galraria.walkietalkie.Walkietalkie;
import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.logic.OperationalWalkieLocator;
import galraria.walkietalkie.common.logic.StreamRouting;
import galraria.walkietalkie.common.logic.StreamStatePolicy;
import galraria.walkietalkie.common.logic.StreamSyncRuntime;
import galraria.walkietalkie.common.logic.StreamSyncTracker;
import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.item.WalkieTalkieItem;
import galraria.walkietalkie.network.payload.SyncStreamPlaybackPayload;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModSounds;
import galraria.walkietalkie.util.WalkieLocator;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "walkietalkie")
public class WalkieTalkieStreamSyncHandler {

    /**
     * Sets the cycle length, about one second at 20 ticks per second; broadcaster drain and
     * routing both run at this cadence.
     */
    private static final int SYNC_INTERVAL_TICKS = 20;
    /**
     * This gap is in raw server ticks, the same unit as tickCounter, so 100 ticks spans five
     * cycles before a start may be resent.
     */
    private static final int START_RESEND_INTERVAL_TICKS = 100;
    /**
     * Holds per-listener state about what was last sent; planDecision reads it and apply updates
     * it.
     */
    private static final StreamSyncTracker SYNC_TRACKER = new StreamSyncTracker();
    /**
     * Drain built up by each broadcaster, keyed by player UUID. It is cleared when they stop
     * broadcasting, run out of charge or go offline.
     */
    private static final Map<UUID, Double> streamDrainAccumulator = new HashMap<>();
    /**
     * Counts every server tick; it also serves as the timestamp given to the tracker for resend
     * timing.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The counter is incremented before the check, so the first cycle runs on the 20th tick.
        tickCounter++;
        if (tickCounter % SYNC_INTERVAL_TICKS != 0) return;

        MinecraftServer server = event.getServer();
        List<ServerPlayer> players = server.getPlayerList().getPlayers();

        // Drain runs before routing, so a broadcaster stopped for an empty battery here already
        // has a stopped playlist when sources are collected below.
        drainActiveBroadcasters(players);

        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : players) {
            online.add(player.getUUID());
        }
        // The set of online UUIDs lets cleanupOffline remove tracker and drain entries for players
        // who have left.
        StreamSyncRuntime.cleanupOffline(SYNC_TRACKER, streamDrainAccumulator, online);

        // Every online player is treated as a possible listener, including players who are
        // broadcasting themselves.
        for (ServerPlayer listener : players) {
            StreamSyncTracker.ActiveSource best = findBestSource(listener, players);
            UUID listenerId = listener.getUUID();
            StreamSyncTracker.Decision decision = StreamSyncRuntime.planDecision(
                    SYNC_TRACKER,
                    listenerId,
                    best,
                    tickCounter,
                    START_RESEND_INTERVAL_TICKS
            );
            // For a NONE decision nothing is sent and the tracker is not updated, so its stored
            // state stays as it was.
            if (decision.type() == StreamSyncTracker.DecisionType.NONE) {
                continue;
            }

            // The stop is sent before any start, so switching sources halts the old stream first.
            // A stop payload carries an empty URL and false.
            if (decision.stopSourceId() != null) {
                Walkietalkie.debugLog("STREAM SYNC: stop listener={} source={}",
                        listener.getName().getString(), decision.stopSourceId());
                PlatformServices.networking().sendToPlayer(listener,
                        new SyncStreamPlaybackPayload(decision.stopSourceId(), "", false));
            }

            if (decision.start() != null) {
                StreamSyncTracker.ActiveSource start = decision.start();
                // A resend sends the same start payload as a fresh start; only the log text
                // differs.
                if (decision.type() == StreamSyncTracker.DecisionType.RESEND) {
                    Walkietalkie.debugLog("STREAM SYNC: resend start listener={} source={} url='{}'",
                            listener.getName().getString(), start.sourceId(), start.url());
                } else {
                    Walkietalkie.debugLog("STREAM SYNC: start listener={} source={} url='{}'",
                            listener.getName().getString(), start.sourceId(), start.url());
                }
                PlatformServices.networking().sendToPlayer(listener,
                        new SyncStreamPlaybackPayload(start.sourceId(), start.url(), true));
            }

            // The decision is recorded after the payloads are sent, stamped with the current tick,
            // and later resend timing counts from that tick.
            SYNC_TRACKER.apply(listenerId, decision, tickCounter);
        }
    }

    private static StreamSyncTracker.ActiveSource findBestSource(ServerPlayer listener, List<ServerPlayer> players) {
        // A listener with no operational walkie gets null, which planDecision receives as having
        // no source.
        ActiveWalkie listenerWalkie = findActiveWalkie(listener);
        if (listenerWalkie == null) return null;

        StreamRouting.Listener listenerModel = new StreamRouting.Listener(
                listenerWalkie.data.frequency(),
                listenerWalkie.data.powered(),
                listenerWalkie.data.charge(),
                listener.getX(),
                listener.getY(),
                listener.getZ()
        );

        List<StreamRouting.Source> sources = new ArrayList<>();
        // Every player with an operational walkie becomes a Source, even if they are not
        // broadcasting; filtering by broadcast state, frequency and range is left to
        // StreamRouting.
        for (ServerPlayer sourcePlayer : players) {
            ActiveWalkie sourceWalkie = findActiveWalkie(sourcePlayer);
            if (sourceWalkie == null) continue;

            PlaylistData playlist = sourceWalkie.stack.getOrDefault(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
            sources.add(new StreamRouting.Source(
                    sourcePlayer.getUUID(),
                    sourceWalkie.data.frequency(),
                    sourceWalkie.data.powered(),
                    sourceWalkie.data.charge(),
                    playlist.broadcasting(),
                    playlist.currentUrl(),
                    sourcePlayer.getX(),
                    sourcePlayer.getY(),
                    sourcePlayer.getZ()
            ));
        }

        // The stream range is read from config on each call, so a config change applies on the
        // next cycle.
        return StreamSyncRuntime.findBestSource(listenerModel, sources, WalkieConfigHolder.get().streamRange());
    }

    private static void drainActiveBroadcasters(List<ServerPlayer> players) {
        int drainRatePerMinute = WalkieConfigHolder.get().batteryDrainRate();
        for (ServerPlayer sourcePlayer : players) {
            // Creative players are skipped without clearing their drain entry.
            if (sourcePlayer.getAbilities().instabuild || sourcePlayer.isCreative()) continue;

            ActiveWalkie sourceWalkie = findActiveWalkie(sourcePlayer);
            UUID sourceId = sourcePlayer.getUUID();
            // Without an operational walkie the drain entry is cleared, so drain starts from zero
            // if this player later broadcasts.
            if (sourceWalkie == null) {
                StreamSyncRuntime.clearBroadcasterDrain(streamDrainAccumulator, sourceId);
                continue;
            }

            PlaylistData playlist = sourceWalkie.stack.getOrDefault(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
            // This uses the same live-stream rule as the indicator tint: broadcasting with a
            // non-blank URL.
            if (!playlist.broadcasting() || playlist.currentUrl().isBlank()) {
                StreamSyncRuntime.clearBroadcasterDrain(streamDrainAccumulator, sourceId);
                continue;
            }

            // The per-minute config rate is turned into an amount to take this cycle from the
            // shared accumulator; zero or less means nothing is taken yet.
            int toConsume = StreamSyncRuntime.consumeBroadcasterDrain(
                    streamDrainAccumulator,
                    sourceId,
                    drainRatePerMinute
            );
            if (toConsume <= 0) continue;

            // A false result here ends the broadcast; only the playlist component is changed by
            // this handler.
            boolean hasChargeAfterDrain = WalkieTalkieItem.consumeCharge(sourceWalkie.stack, toConsume);
            if (!hasChargeAfterDrain) {
                sourceWalkie.stack.set(ModDataComponents.PLAYLIST_DATA.get(), StreamStatePolicy.stopBroadcast(playlist));
                sourcePlayer.level().playSound(null, sourcePlayer.blockPosition(),
                        ModSounds.POWER_OFF.get(), SoundSource.PLAYERS, 0.5f, 0.8f);
                // The entry is cleared so a broadcast restarted later builds up drain from zero.
                StreamSyncRuntime.clearBroadcasterDrain(streamDrainAccumulator, sourceId);
                Walkietalkie.debugLog("STREAM SYNC: broadcaster {} stopped due to empty battery",
                        sourcePlayer.getName().getString());
            }
        }
    }

    /**
     * Returns the first operational walkie in locator order, after each candidate's charge has
     * been synced from external power, or null if there is none.
     */
    private static ActiveWalkie findActiveWalkie(ServerPlayer player) {
        OperationalWalkieLocator.Match<ItemStack> match = OperationalWalkieLocator.findFirstOperational(
                WalkieLocator.getAllWalkies(player),
                stack -> PlatformServices.powerBridge().syncChargeFromExternal(stack),
                stack -> stack.get(ModDataComponents.WALKIE_TALKIE_DATA.get())
        );

        if (match == null) return null;
        return new ActiveWalkie(match.data(), match.candidate());
    }

    /**
     * Pairs the data read during the search with its stack, so callers can read the playlist and
     * write components back to the same stack.
     */
    private record ActiveWalkie(WalkieTalkieData data, ItemStack stack) {
    }
}

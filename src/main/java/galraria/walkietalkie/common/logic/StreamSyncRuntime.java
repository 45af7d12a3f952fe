/*
 * Server-side helpers that tie the stream tracker to a caller-owned map of per-broadcaster drain
 * remainders keyed by player id. findBestSource converts the routing result into the tracker's
 * source type for planDecision. Drain is charged per broadcaster, with each call counted as one
 * second. The tracker and the map are both changed in place.
 */
package galraria.walkietalkie.common.logic;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Server-side orchestration for stream synchronization ticks.
 *
 * Coordinates tracker lifecycle and broadcaster drain accumulators.
 */
public final class StreamSyncRuntime {
    private StreamSyncRuntime() {}

    public static void cleanupOffline(
            StreamSyncTracker tracker,
            Map<UUID, Double> streamDrainAccumulator,
            Set<UUID> onlinePlayerIds
    ) {
        // The tracker and the accumulator map are pruned with the same online set, so a departed
        // player loses its listener state and its partial drain remainder together.
        tracker.cleanupOffline(onlinePlayerIds);
        streamDrainAccumulator.keySet().removeIf(id -> !onlinePlayerIds.contains(id));
    }

    public static StreamSyncTracker.ActiveSource findBestSource(
            StreamRouting.Listener listener,
            List<StreamRouting.Source> sources,
            int streamRange
    ) {
        // The int range widens to double for the routing search.
        StreamRouting.SourceMatch match = StreamRouting.findBestSource(listener, sources, streamRange);
        if (match == null) {
            return null;
        }
        return new StreamSyncTracker.ActiveSource(match.sourceId(), match.url());
    }

    public static StreamSyncTracker.Decision planDecision(
            StreamSyncTracker tracker,
            UUID listenerId,
            StreamSyncTracker.ActiveSource bestSource,
            int tick,
            int startResendIntervalTicks
    ) {
        // This only plans. The tracker changes when the caller applies the decision, so two calls
        // without an apply in between return the same decision.
        return tracker.plan(listenerId, bestSource, tick, startResendIntervalTicks);
    }

    public static int consumeBroadcasterDrain(
            Map<UUID, Double> streamDrainAccumulator,
            UUID sourceId,
            int drainRatePerMinute
    ) {
        // A non-positive rate returns before the map is touched, so any stored remainder is kept
        // unchanged.
        if (drainRatePerMinute <= 0) {
            return 0;
        }

        // Runtime tick drain accumulates one second at a time.
        DrainMath.DrainStep step = DrainMath.consumeByMinuteRate(
                streamDrainAccumulator.getOrDefault(sourceId, 0.0),
                drainRatePerMinute,
                1.0
        );
        // Example: rate 30 adds 0.5 per call, so successive calls return 0 and then 1 while the
        // stored remainder goes 0.5 and then 0.0.
        streamDrainAccumulator.put(sourceId, step.accumulator());
        return step.toConsume();
    }

    public static void clearBroadcasterDrain(Map<UUID, Double> streamDrainAccumulator, UUID sourceId) {
        // Removing the entry makes the next drain for this source start from zero instead of an
        // old remainder.
        streamDrainAccumulator.remove(sourceId);
    }
}

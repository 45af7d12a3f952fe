/*
 * Checks that forgetting offline players resets the stream tracker and the drain map, and how
 * drain accumulates across calls.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import galraria.walkietalkie.common.logic.StreamSyncTracker.ActiveSource;
import galraria.walkietalkie.common.logic.StreamSyncTracker.DecisionType;
import org.junit.jupiter.api.Test;

class StreamSyncTrackerTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty tracker.
     */
    private final StreamSyncTracker tracker = new StreamSyncTracker();
    private final UUID listener = UUID.randomUUID();

    private StreamSyncTracker.Decision step(ActiveSource best, int tick) {
        // Plan first, then apply, as every step does, so the tracker remembers what was started at
        // this tick.
        StreamSyncTracker.Decision decision = StreamSyncRuntime.planDecision(tracker, listener, best, tick, 100);
        tracker.apply(listener, decision, tick);
        return decision;
    }

    @Test
    void offlineListenersAndBroadcastersAreForgotten() {
        ActiveSource a = new ActiveSource(UUID.randomUUID(), "http://a");
        step(a, 0);
        Map<UUID, Double> drain = new HashMap<>(Map.of(listener, 0.5, a.sourceId(), 0.5));
        // Only the source counts as online, so the listener loses its drain entry and its tracker
        // state.
        StreamSyncRuntime.cleanupOffline(tracker, drain, Set.of(a.sourceId()));
        assertEquals(Set.of(a.sourceId()), drain.keySet());
        // Having been forgotten, the listener gets START again instead of continuing its stream.
        assertEquals(DecisionType.START, step(a, 20).type());
    }

    @Test
    void broadcasterDrainAccumulatesPerSecond() {
        Map<UUID, Double> drain = new HashMap<>();
        UUID id = UUID.randomUUID();
        assertEquals(0, StreamSyncRuntime.consumeBroadcasterDrain(drain, id, 30));
        // With 30, the first call consumes 0 and the second consumes 1; the leftover fraction is
        // kept in the map between calls.
        assertEquals(1, StreamSyncRuntime.consumeBroadcasterDrain(drain, id, 30));
        assertEquals(0, StreamSyncRuntime.consumeBroadcasterDrain(drain, UUID.randomUUID(), 0));
        StreamSyncRuntime.clearBroadcasterDrain(drain, id);
        // Once id is cleared the map is empty, so the zero-rate call added no entry.
        assertEquals(Map.of(), drain);
    }
}

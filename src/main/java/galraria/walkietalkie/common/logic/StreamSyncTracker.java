/*
 * Remembers, for each listener, the source and URL last started and the tick of that send. It
 * turns each new best-source result into a decision: stop, start, restart, resend or nothing. plan
 * only reads this state and apply records a decision, so callers plan, act on the decision, then
 * apply it with the same tick. The state is held in plain hash maps.
 */
package galraria.walkietalkie.common.logic;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Pure decision helper for per-listener stream sync sending policy.
 */
public final class StreamSyncTracker {
    public enum DecisionType {
        NONE,
        STOP,
        START,
        RESTART,
        RESEND
    }

    public record ActiveSource(UUID sourceId, String url) {}

    /**
     * stopSourceId holds the source to stop for STOP and the replaced source for RESTART. start
     * holds the source to play for START, RESTART and RESEND.
     */
    public record Decision(DecisionType type, UUID stopSourceId, ActiveSource start) {
        public static Decision none() {
            return new Decision(DecisionType.NONE, null, null);
        }

        public static Decision stop(UUID stopSourceId) {
            return new Decision(DecisionType.STOP, stopSourceId, null);
        }

        public static Decision start(UUID previousSource, ActiveSource start) {
            // A non-null previous source means one is already recorded, so the decision becomes
            // RESTART and carries that source's id.
            return new Decision(previousSource == null ? DecisionType.START : DecisionType.RESTART, previousSource, start);
        }

        public static Decision resend(ActiveSource start) {
            return new Decision(DecisionType.RESEND, null, start);
        }
    }

    private final Map<UUID, UUID> lastSourceByListener = new HashMap<>();
    private final Map<UUID, String> lastUrlByListener = new HashMap<>();
    private final Map<UUID, Integer> lastStartSentTickByListener = new HashMap<>();

    public Decision plan(UUID listenerId, ActiveSource bestSource, int tick, int resendIntervalTicks) {
        UUID lastSource = lastSourceByListener.get(listenerId);
        // The empty-string default lets the URL comparison below run for a listener that was never
        // started.
        String lastUrl = lastUrlByListener.getOrDefault(listenerId, "");

        if (bestSource == null) {
            if (lastSource == null) {
                return Decision.none();
            }
            return Decision.stop(lastSource);
        }

        // A new source id counts as a change, and so does a changed URL on the same source. A
        // listener with no recorded source always counts as changed, because equals against null
        // is false.
        boolean changed = !bestSource.sourceId().equals(lastSource) || !bestSource.url().equals(lastUrl);
        if (changed) {
            return Decision.start(lastSource, bestSource);
        }

        int lastSentTick = lastStartSentTickByListener.getOrDefault(listenerId, Integer.MIN_VALUE);
        // Example: last sent at tick 100 with interval 40. Tick 139 gives 39 and no resend, while
        // tick 140 gives 40 and a RESEND.
        if ((tick - lastSentTick) >= resendIntervalTicks) {
            return Decision.resend(bestSource);
        }

        return Decision.none();
    }

    public void apply(UUID listenerId, Decision decision, int tick) {
        if (decision.type() == DecisionType.NONE) {
            return;
        }

        // STOP forgets the listener entirely, so a later source arrives as START rather than
        // RESTART.
        if (decision.type() == DecisionType.STOP) {
            lastSourceByListener.remove(listenerId);
            lastUrlByListener.remove(listenerId);
            lastStartSentTickByListener.remove(listenerId);
            return;
        }

        ActiveSource start = decision.start();
        // Start, restart and resend all carry a source; a decision with a null source is ignored.
        if (start == null) {
            return;
        }

        lastSourceByListener.put(listenerId, start.sourceId());
        lastUrlByListener.put(listenerId, start.url());
        // A resend also records the tick, which restarts the resend interval from this tick.
        lastStartSentTickByListener.put(listenerId, tick);
    }

    /**
     * Pruning all three maps with the same set keeps their keys aligned.
     */
    public void cleanupOffline(Collection<UUID> onlinePlayerIds) {
        lastSourceByListener.keySet().removeIf(id -> !onlinePlayerIds.contains(id));
        lastUrlByListener.keySet().removeIf(id -> !onlinePlayerIds.contains(id));
        lastStartSentTickByListener.keySet().removeIf(id -> !onlinePlayerIds.contains(id));
    }
}

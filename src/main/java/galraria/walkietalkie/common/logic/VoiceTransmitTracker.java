/*
 * Keeps each sender's burst state (last packet time and packet count) and drain remainder in
 * concurrent maps. Each method feeds the stored values into TransmitPolicy or DrainMath and stores
 * the results back.
 */
package galraria.walkietalkie.common.logic;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sender-side tracker for voice packet bursts and drain accumulation, backed by concurrent maps.
 */
public final class VoiceTransmitTracker {
    private final Map<UUID, Long> lastTransmitTime = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> packetCounter = new ConcurrentHashMap<>();
    private final Map<UUID, Double> drainAccumulator = new ConcurrentHashMap<>();

    public TransmitPolicy.Step onPacket(UUID senderId, long nowMs, long releaseTimeoutMs, int drainPacketInterval) {
        // A sender with no record passes a null time and a count of 0, and TransmitPolicy treats
        // that as a new transmission.
        TransmitPolicy.Step step = TransmitPolicy.onPacket(
                lastTransmitTime.get(senderId),
                nowMs,
                packetCounter.getOrDefault(senderId, 0),
                releaseTimeoutMs,
                drainPacketInterval
        );
        // The time is stored on every packet, so the release timeout measures the gap since the
        // last packet, not since the burst began.
        lastTransmitTime.put(senderId, step.lastTransmitAtMs());
        packetCounter.put(senderId, step.packetCount());
        return step;
    }

    public int consumeByMinuteRate(UUID senderId, int drainRatePerMinute) {
        if (drainRatePerMinute <= 0) {
            return 0;
        }

        // Each call accounts for one second of transmit drain.
        DrainMath.DrainStep step = DrainMath.consumeByMinuteRate(
                drainAccumulator.getOrDefault(senderId, 0.0),
                drainRatePerMinute,
                1.0
        );
        // Example: rate 90 adds 1.5 per call. The first call returns 1 and stores 0.5, and the
        // second returns 2 and stores 0.0.
        drainAccumulator.put(senderId, step.accumulator());
        return step.toConsume();
    }

    public void clear(UUID senderId) {
        // Dropping all three entries means the next packet from this sender starts a new burst and
        // its drain starts from zero.
        lastTransmitTime.remove(senderId);
        packetCounter.remove(senderId);
        drainAccumulator.remove(senderId);
    }

    public void retainOnly(Collection<UUID> onlinePlayerIds) {
        // removeIf on a key-set view removes the matching entries from the map behind it.
        lastTransmitTime.keySet().removeIf(id -> !onlinePlayerIds.contains(id));
        packetCounter.keySet().removeIf(id -> !onlinePlayerIds.contains(id));
        drainAccumulator.keySet().removeIf(id -> !onlinePlayerIds.contains(id));
    }
}

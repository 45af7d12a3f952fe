package galraria.walkietalkie.common.logic;

/**
 * Pure transmit state rules for live voice transmission bursts.
 */
public final class TransmitPolicy {
    private TransmitPolicy() {}

    public record Step(
            long lastTransmitAtMs,
            int packetCount,
            boolean newTransmission,
            boolean shouldDrainNow
    ) {}

    /**
     * Applies one incoming audio packet to the sender's voice transmit state.
     */
    public static Step onPacket(
            Long lastTransmitAtMs,
            long nowMs,
            int previousPacketCount,
            long releaseTimeoutMs,
            int drainPacketInterval
    ) {
        // A gap longer than the timeout, or no earlier packet, starts a new burst. A gap equal to
        // the timeout continues the current one.
        boolean isNewTransmission = lastTransmitAtMs == null || (nowMs - lastTransmitAtMs) > releaseTimeoutMs;
        int packetCount = isNewTransmission ? 1 : previousPacketCount + 1;

        // With interval 5, the 5th, 10th, 15th packets of a burst drain. An interval of zero or
        // less never drains.
        boolean shouldDrainNow = drainPacketInterval > 0
                && (packetCount % drainPacketInterval) == 0;

        return new Step(nowMs, packetCount, isNewTransmission, shouldDrainNow);
    }
}

/*
 * Facade for the voice path. It forwards packet tracking and per-second drain to the sender
 * tracker, and it combines the audio-mode rules with the frequency, power and distance rules to
 * decide delivery. The incoming-stream check reuses StreamRouting, so a receiver that would be
 * routed to any stream counts as having one.
 */
package galraria.walkietalkie.common.logic;

import java.util.List;
import java.util.UUID;

/**
 * Orchestrates sender-side voice transmit tracking and drain accumulation.
 */
public final class VoiceTransmitRuntime {
    private VoiceTransmitRuntime() {}

    public static TransmitPolicy.Step onSenderPacket(
            VoiceTransmitTracker transmitTracker,
            UUID senderId,
            long nowMillis,
            long releaseTimeoutMillis,
            int drainPacketInterval
    ) {
        return transmitTracker.onPacket(senderId, nowMillis, releaseTimeoutMillis, drainPacketInterval);
    }

    public static int consumeTransmitDrain(VoiceTransmitTracker transmitTracker, UUID senderId, int drainRatePerMinute) {
        // A non-positive rate returns 0 before the tracker is called, which leaves its stored
        // remainder unchanged.
        if (drainRatePerMinute <= 0) {
            return 0;
        }
        return transmitTracker.consumeByMinuteRate(senderId, drainRatePerMinute);
    }

    public static boolean canTransmitVoice(boolean senderBroadcastingStream) {
        return AudioModePolicy.canTransmitVoice(senderBroadcastingStream);
    }

    public static VoiceRouting.Rules voiceRules(int range, double undergroundRangeMultiplier, int undergroundYThreshold) {
        // The int range widens to the record's double base range.
        return new VoiceRouting.Rules(range, undergroundRangeMultiplier, undergroundYThreshold);
    }

    public static boolean canDeliverToReceiver(
            VoiceRouting.Participant sender,
            VoiceRouting.Participant receiver,
            VoiceRouting.Rules rules,
            boolean isEmergency,
            boolean receiverBroadcastingStream,
            boolean hasIncomingStream
    ) {
        // Mode is checked first, so a receiver that is broadcasting or already hearing a stream is
        // refused before any frequency, power or distance test.
        if (!canReceiveVoiceMode(receiverBroadcastingStream, hasIncomingStream)) {
            return false;
        }

        return canDeliverRoute(sender, receiver, rules, isEmergency);
    }

    public static boolean canReceiveVoiceMode(boolean receiverBroadcastingStream, boolean hasIncomingStream) {
        return AudioModePolicy.canReceiveVoice(receiverBroadcastingStream, hasIncomingStream);
    }

    public static boolean canDeliverRoute(
            VoiceRouting.Participant sender,
            VoiceRouting.Participant receiver,
            VoiceRouting.Rules rules,
            boolean isEmergency
    ) {
        return VoiceRouting.canDeliver(sender, receiver, rules, isEmergency);
    }

    public static boolean hasIncomingStream(
            StreamRouting.Listener listener,
            List<StreamRouting.Source> sources,
            int streamRange
    ) {
        // True when the listener would be routed to any source within streamRange, using the same
        // selection as stream sync.
        return StreamRouting.hasAnySource(listener, sources, streamRange);
    }

    public static boolean isCoveredByLocalVoice(VoiceRouting.Participant sender, VoiceRouting.Participant receiver, double localBroadcastRange) {
        // This is a plain distance test with no frequency or power checks, and a range of zero or
        // less covers nobody. Example: range 8 with the receiver 6 blocks away on each of two axes
        // gives 72 <= 64, which is false, so the receiver is not covered.
        if (localBroadcastRange <= 0.0) {
            return false;
        }

        double dx = sender.x() - receiver.x();
        double dy = sender.y() - receiver.y();
        double dz = sender.z() - receiver.z();
        double distanceSq = dx * dx + dy * dy + dz * dz;
        return distanceSq <= (localBroadcastRange * localBroadcastRange);
    }
}

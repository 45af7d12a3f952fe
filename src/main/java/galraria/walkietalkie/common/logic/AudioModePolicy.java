package galraria.walkietalkie.common.logic;

/**
 * Central policy for voice/stream audio routing decisions.
 *
 * Rules related to transmit/receive arbitration are defined here.
 */
public final class AudioModePolicy {
    private AudioModePolicy() {}

    /**
     * Voice transmit is disabled while broadcasting stream.
     */
    public static boolean canTransmitVoice(boolean broadcastingStream) {
        return !broadcastingStream;
    }

    /**
     * Voice receive is disabled while broadcasting stream, and disabled
     * whenever receiver has an incoming stream source.
     */
    public static boolean canReceiveVoice(boolean receiverBroadcastingStream, boolean hasIncomingStreamSource) {
        // Either condition alone blocks voice, so an incoming stream mutes voice even when this
        // receiver is not broadcasting.
        return !receiverBroadcastingStream && !hasIncomingStreamSource;
    }

    /**
     * Stream broadcast is only allowed when walkie can broadcast.
     */
    public static boolean canStartStream(boolean powered, int charge, String url) {
        // The stream start check always requests broadcast, so the answer rests only on the url,
        // power and charge rules in WalkieValidation.
        return WalkieValidation.canBroadcast(true, url, powered, charge);
    }
}

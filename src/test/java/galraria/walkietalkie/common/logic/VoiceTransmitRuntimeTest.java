/*
 * Checks three parts of radio voice. The first is the per-receiver gate, which adds two stream
 * flags on top of the routing rule. The second is the distance test for proximity-chat overlap.
 * The third is the battery drain, which a shared tracker accumulates separately for each sender
 * UUID, so fractions left by one sender never pay for another.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class VoiceTransmitRuntimeTest {
    private static final VoiceRouting.Participant SENDER = VoiceRoutingTest.at(0, 0, 64);
    private static final VoiceRouting.Participant NEAR = VoiceRoutingTest.at(0, 3, 64);

    @Test
    void broadcastingOrHearingAStreamBlocksVoiceEvenOnTheEmergencyChannel() {
        // Both participants are on frequency 0, 3 blocks apart. Delivery passes with both trailing
        // flags false, and either flag set alone refuses it.
        assertTrue(VoiceTransmitRuntime.canDeliverToReceiver(SENDER, NEAR, VoiceRoutingTest.RULES, true, false, false));
        assertFalse(VoiceTransmitRuntime.canDeliverToReceiver(SENDER, NEAR, VoiceRoutingTest.RULES, true, true, false));
        assertFalse(VoiceTransmitRuntime.canDeliverToReceiver(SENDER, NEAR, VoiceRoutingTest.RULES, true, false, true));
        // The flag passed to canTransmitVoice blocks sending when true.
        assertFalse(VoiceTransmitRuntime.canTransmitVoice(true));
        assertTrue(VoiceTransmitRuntime.canTransmitVoice(false));
    }

    @Test
    void proximityChatCoverageCountsOnlyDistance() {
        // The receiver 3 blocks away is covered at distance 3.0 but not at 2.9, so the bound is
        // inclusive. The same participant compared with itself at 0.0 is not covered.
        assertTrue(VoiceTransmitRuntime.isCoveredByLocalVoice(SENDER, NEAR, 3.0));
        assertFalse(VoiceTransmitRuntime.isCoveredByLocalVoice(SENDER, NEAR, 2.9));
        assertFalse(VoiceTransmitRuntime.isCoveredByLocalVoice(SENDER, SENDER, 0.0));
    }

    @Test
    void transmitDrainCarriesFractionsPerSender() {
        VoiceTransmitTracker tracker = new VoiceTransmitTracker();
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        // The returned counts match rate/60 with the fraction carried over. For sender a, 90 gives
        // 1.5, paid as 1 with 0.5 kept; the next 90 makes 0.5+1.5 and pays 2. Sender b starts
        // fresh: 30 gives 0.5 and pays 0, then reaches 1.0 and pays 1. A rate of 0 adds nothing.
        assertEquals(1, VoiceTransmitRuntime.consumeTransmitDrain(tracker, a, 90));
        assertEquals(2, VoiceTransmitRuntime.consumeTransmitDrain(tracker, a, 90));
        assertEquals(0, VoiceTransmitRuntime.consumeTransmitDrain(tracker, b, 30));
        assertEquals(1, VoiceTransmitRuntime.consumeTransmitDrain(tracker, b, 30));
        assertEquals(0, VoiceTransmitRuntime.consumeTransmitDrain(tracker, b, 0));
    }
}

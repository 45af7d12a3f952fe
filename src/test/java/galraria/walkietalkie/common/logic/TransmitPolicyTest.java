/*
 * Checks how voice packets are grouped into transmissions by a silence timeout, and how packet
 * counts trigger drain for each sender.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class TransmitPolicyTest {

    @Test
    void aGapLongerThanTheTimeoutStartsANewBurst() {
        // Arguments are the previous packet time, now, the count so far, the timeout and the drain
        // interval; with no previous packet, a new burst starts at count 1, whatever count was
        // passed.
        TransmitPolicy.Step first = TransmitPolicy.onPacket(null, 1000, 9, 200, 50);
        assertTrue(first.newTransmission());
        assertEquals(1, first.packetCount());
        // A gap of 200 equals the timeout and continues the burst, so the count goes from 1 to 2.
        TransmitPolicy.Step cont = TransmitPolicy.onPacket(1000L, 1200, 1, 200, 50);
        assertFalse(cont.newTransmission());
        assertEquals(2, cont.packetCount());
        // A gap of 201 starts a new burst.
        assertTrue(TransmitPolicy.onPacket(1000L, 1201, 7, 200, 50).newTransmission());
    }

    @Test
    void noDrainIntervalNeverDrains() {
        // A drain interval of 0 never drains, even at count 50.
        assertFalse(TransmitPolicy.onPacket(0L, 10, 49, 200, 0).shouldDrainNow());
    }

    @Test
    void trackerCountsPacketsPerSenderAndForgetsOnClear() {
        VoiceTransmitTracker tracker = new VoiceTransmitTracker();
        UUID id = UUID.randomUUID();
        // The tracker keeps the last time and count for each sender; here the timeout is 200 and
        // the interval 2.
        assertTrue(tracker.onPacket(id, 0, 200, 2).newTransmission());
        TransmitPolicy.Step second = tracker.onPacket(id, 20, 200, 2);
        assertEquals(2, second.packetCount());
        // The second packet reaches the interval of 2 and drains.
        assertTrue(second.shouldDrainNow());
        assertTrue(tracker.onPacket(UUID.randomUUID(), 40, 200, 2).newTransmission());
        tracker.clear(id);
        // After clear, the same sender starts a new burst.
        assertTrue(tracker.onPacket(id, 60, 200, 2).newTransmission());
    }
}

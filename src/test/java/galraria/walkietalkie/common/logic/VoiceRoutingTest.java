/*
 * Checks the pure voice routing rule. A sender reaches a receiver only on the same frequency, with
 * both radios powered and charged, and within a range that is scaled down when either end is deep
 * enough.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VoiceRoutingTest {
    /**
     * Base range 100, underground multiplier 0.5 and height limit 30. With these, y 29 counts as
     * underground and gives a range of 50, while y 30 keeps the full 100.
     */
    static final VoiceRouting.Rules RULES = new VoiceRouting.Rules(100, 0.5, 30);

    /**
     * Builds a powered participant with charge 50 on the given frequency and position; the last
     * field stays 0.
     */
    static VoiceRouting.Participant at(int frequency, double x, double y) {
        return new VoiceRouting.Participant(frequency, true, 50, x, y, 0);
    }

    @Test
    void voiceNeedsSameFrequencyAndBothRadiosOperational() {
        VoiceRouting.Participant sender = at(7, 0, 64);
        // Distance 10 passes on a shared frequency. A different frequency, an unpowered receiver
        // or a sender with charge 0 each refuse delivery.
        assertTrue(VoiceRouting.canDeliver(sender, at(7, 10, 64), RULES, false));
        assertFalse(VoiceRouting.canDeliver(sender, at(8, 10, 64), RULES, false));
        assertFalse(VoiceRouting.canDeliver(sender, new VoiceRouting.Participant(7, false, 50, 10, 64, 0), RULES, false));
        assertFalse(VoiceRouting.canDeliver(new VoiceRouting.Participant(7, true, 0, 0, 64, 0), at(7, 10, 64), RULES, false));
    }

    @Test
    void rangeIsInclusiveAndShrinksWhenEitherEndIsUnderground() {
        // A gap of exactly 100 equals the range and passes, so the bound is inclusive; 101 fails.
        assertTrue(VoiceRouting.canDeliver(at(7, 0, 64), at(7, 100, 64), RULES, false));
        assertFalse(VoiceRouting.canDeliver(at(7, 0, 64), at(7, 101, 64), RULES, false));
        // Both ends at y 29 cut the range to 50, so a gap of 60 fails.
        assertFalse(VoiceRouting.canDeliver(at(7, 0, 29), at(7, 60, 29), RULES, false));
        assertEquals(50.0, VoiceRouting.computeRange(at(7, 0, 64), at(7, 0, 29), RULES));
        assertEquals(100.0, VoiceRouting.computeRange(at(7, 0, 30), at(7, 0, 30), RULES));
    }
}

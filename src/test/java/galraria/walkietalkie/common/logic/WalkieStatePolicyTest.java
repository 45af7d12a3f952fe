/*
 * Checks the clamps and power rules for walkie state. Frequency is held to 0..9999 and charge to
 * 0..100. Power survives only while charge is above zero, and consumption stops at zero.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WalkieStatePolicyTest {

    @Test
    void incomingPowerRequestIsRefusedWithoutChargeAndValuesClamped() {
        // Frequency 10000 clamps to 9999 and charge -5 to 0, so the power request is refused.
        // Frequency -1 clamps to 0 and charge 250 to 100, so power is kept.
        assertEquals(new WalkieStatePolicy.State(9999, false, 0), WalkieStatePolicy.sanitizeIncoming(10000, true, -5));
        assertEquals(new WalkieStatePolicy.State(0, true, 100), WalkieStatePolicy.sanitizeIncoming(-1, true, 250));
        assertEquals(new WalkieStatePolicy.State(5, false, 50), WalkieStatePolicy.sanitizeIncoming(5, false, 50));
    }

    @Test
    void normalizingKeepsPowerOnlyWhileChargeRemains() {
        // Charge 0 forces the power off and charge 1 keeps it on. A radio that is off stays off
        // whatever its charge.
        assertEquals(new WalkieStatePolicy.State(7, false, 0), WalkieStatePolicy.normalizeFromCurrentPower(7, true, 0));
        assertEquals(new WalkieStatePolicy.State(7, true, 1), WalkieStatePolicy.normalizeFromCurrentPower(7, true, 1));
        assertEquals(new WalkieStatePolicy.State(7, false, 40), WalkieStatePolicy.normalizeFromCurrentPower(7, false, 40));
    }

    @Test
    void operationalMeansPoweredWithChargeAndConsumptionStopsAtZero() {
        // Power with positive charge counts as operational even above 100. Negative charge or no
        // power does not.
        assertTrue(WalkieStatePolicy.isOperational(true, 150));
        assertFalse(WalkieStatePolicy.isOperational(true, -4));
        assertFalse(WalkieStatePolicy.isOperational(false, 50));
        // Charge is clamped before it is spent: 120 counts as 100, so spending 5 leaves 95. 3
        // minus 10 stops at 0, and a negative amount changes nothing.
        assertEquals(0, WalkieStatePolicy.consumeCharge(3, 10));
        assertEquals(95, WalkieStatePolicy.consumeCharge(120, 5));
        assertEquals(30, WalkieStatePolicy.consumeCharge(30, -2));
    }
}

/*
 * Checks the edge cases of converting a per-minute rate into whole consumed units.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DrainMathTest {

    @Test
    void noRateOrNoTimeConsumesNothingAndKeepsTheAccumulatorNonNegative() {
        // With rate 0, nothing is consumed and the negative carried fraction -0.4 comes back as
        // 0.0.
        assertEquals(new DrainMath.DrainStep(0, 0.0), DrainMath.consumeByMinuteRate(-0.4, 0, 1.0));
        // With no elapsed time, the carried 0.3 is returned untouched.
        assertEquals(new DrainMath.DrainStep(0, 0.3), DrainMath.consumeByMinuteRate(0.3, 30, 0.0));
    }
}

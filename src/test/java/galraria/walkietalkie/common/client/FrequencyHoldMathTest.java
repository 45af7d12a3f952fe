/*
 * Drives the hold-to-repeat frequency stepping tick by tick and checks the warm-up delay, the
 * direction of the steps and the cap on a long hold.
 */
package galraria.walkietalkie.common.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FrequencyHoldMathTest {

    /** Sums the steps emitted over the given number of ticks of holding. */
    private static int hold(int direction, int ticks) {
        // Each tick's returned state is fed into the next tick, so acceleration builds up just as
        // it does while a button is held.
        FrequencyHoldMath.HoldState state = FrequencyHoldMath.start(direction);
        int steps = 0;
        for (int i = 0; i < ticks; i++) {
            FrequencyHoldMath.TickResult result = FrequencyHoldMath.tick(state);
            state = result.state();
            steps += result.deltaSteps();
        }
        return steps;
    }

    @Test
    void repeatsWaitForWarmupThenSpeedUpInTheHeldDirection() {
        // Holding for 18 ticks gives no steps; the first step arrives on tick 19.
        assertEquals(0, hold(1, 18));
        assertEquals(1, hold(1, 19));
        assertEquals(-10, hold(-1, 49));
        // An idle state never steps.
        assertEquals(0, FrequencyHoldMath.tick(FrequencyHoldMath.idle()).deltaSteps());
    }

    @Test
    void longHoldIsCappedAt220PerSecond() {
        FrequencyHoldMath.TickResult late = FrequencyHoldMath.tick(new FrequencyHoldMath.HoldState(1, 1000, 0.0));
        // At a Minecraft tick rate of 20 per second, 11 steps per tick is the 220 per second cap.
        assertEquals(11, late.deltaSteps());
        assertEquals(1001, late.state().ticksHeld());
    }
}

/*
 * Turns a held frequency-adjust input into signed step counts, one tick call at a time. The caller
 * makes a state with start or idle, then feeds each returned state back into the next tick. The
 * state carries the direction, how many ticks it has been held and a fractional accumulator. The
 * accumulator lets rates below one step per tick still add up to whole steps.
 */
package galraria.walkietalkie.common.client;

public final class FrequencyHoldMath {
    private static final int DEFAULT_WARMUP_TICKS = 6;
    private static final double DEFAULT_GROWTH_BASE = 1.35;
    private static final double DEFAULT_GROWTH_STEP = 5.0;
    private static final double DEFAULT_MAX_REPEATS_PER_SECOND = 220.0;

    private FrequencyHoldMath() {
    }

    public static HoldState idle() {
        return new HoldState(0, 0, 0.0D);
    }

    public static HoldState start(int direction) {
        return new HoldState(direction, 0, 0.0D);
    }

    public static TickResult tick(HoldState state) {
        if (state.direction() == 0) {
            return new TickResult(state, 0);
        }

        int ticks = state.ticksHeld() + 1;
        // For the first five ticks nothing moves, so a short tap changes nothing here.
        if (ticks < DEFAULT_WARMUP_TICKS) {
            return new TickResult(new HoldState(state.direction(), ticks, state.accumulator()), 0);
        }

        int growthTicks = ticks - DEFAULT_WARMUP_TICKS;
        // The rate grows by a factor of 1.35 every five ticks past warm-up and is capped at 220
        // per second. At tick 6 it is 1 per second; at 50 growth ticks it is 1.35^10, about 20 per
        // second.
        double repeatsPerSecond = Math.min(
                DEFAULT_MAX_REPEATS_PER_SECOND,
                Math.pow(DEFAULT_GROWTH_BASE, growthTicks / DEFAULT_GROWTH_STEP)
        );
        // Dividing by 20 turns the per-second rate into a per-tick amount. Only the whole part is
        // emitted and the remainder is carried, so 0.05 per tick yields one step every 20 ticks.
        double updatedAccumulator = state.accumulator() + (repeatsPerSecond / 20.0D);
        int repeats = (int) updatedAccumulator;
        double nextAccumulator = updatedAccumulator - repeats;

        return new TickResult(new HoldState(state.direction(), ticks, nextAccumulator), repeats * state.direction());
    }

    public record HoldState(int direction, int ticksHeld, double accumulator) {
    }

    public record TickResult(HoldState state, int deltaSteps) {
    }
}

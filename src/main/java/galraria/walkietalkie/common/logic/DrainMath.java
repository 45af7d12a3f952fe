/*
 * Turns a per-minute drain rate and elapsed seconds into whole units to consume, and carries the
 * fractional remainder between calls.
 */
package galraria.walkietalkie.common.logic;

/**
 * Pure drain math for minute-rate based consumption.
 */
public final class DrainMath {
    private DrainMath() {}

    public record DrainStep(int toConsume, double accumulator) {}

    public static DrainStep consumeByMinuteRate(double accumulator, int ratePerMinute, double elapsedSeconds) {
        if (ratePerMinute <= 0 || elapsedSeconds <= 0.0) {
            return new DrainStep(0, Math.max(0.0, accumulator));
        }

        // Example: accumulator 0.9, rate 12 and 1 second give 0.9 + 0.2 = 1.1, so 1 unit is
        // consumed and 0.1 carries over.
        double updated = accumulator + (ratePerMinute * elapsedSeconds / 60.0);
        int toConsume = (int) Math.floor(updated);
        return new DrainStep(toConsume, Math.max(0.0, updated - toConsume));
    }
}

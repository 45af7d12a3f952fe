/*
 * Holds the tunable radio settings and the bounds and defaults for each one. The holder stores
 * only results of defaults or sanitized, so readers get values within these bounds. The debugLogs
 * flag is passed through unchanged.
 */
package galraria.walkietalkie.common.config;

public record WalkieRuntimeConfig(
        int range,
        double undergroundRangeMultiplier,
        int batteryDrainRate,
        int streamRange,
        boolean debugLogs
) {
    /**
     * Each setting has MIN, MAX and DEFAULT constants, and every default lies inside its bounds,
     * so defaults needs no clamping.
     */
    public static final int MIN_RANGE = 10;
    public static final int MAX_RANGE = 10_000;
    public static final int DEFAULT_RANGE = 500;

    public static final double MIN_UNDERGROUND_RANGE_MULTIPLIER = 0.0D;
    public static final double MAX_UNDERGROUND_RANGE_MULTIPLIER = 1.0D;
    public static final double DEFAULT_UNDERGROUND_RANGE_MULTIPLIER = 0.3D;

    public static final int MIN_BATTERY_DRAIN_RATE = 0;
    public static final int MAX_BATTERY_DRAIN_RATE = 100;
    public static final int DEFAULT_BATTERY_DRAIN_RATE = 1;

    public static final int MIN_STREAM_RANGE = 1;
    public static final int MAX_STREAM_RANGE = 500;
    public static final int DEFAULT_STREAM_RANGE = 50;

    public static final boolean DEFAULT_DEBUG_LOGS = false;

    public static WalkieRuntimeConfig defaults() {
        return new WalkieRuntimeConfig(
                DEFAULT_RANGE,
                DEFAULT_UNDERGROUND_RANGE_MULTIPLIER,
                DEFAULT_BATTERY_DRAIN_RATE,
                DEFAULT_STREAM_RANGE,
                DEFAULT_DEBUG_LOGS
        );
    }

    /**
     * This returns a new record with each number clamped to its bounds. For example, range 5
     * becomes 10, streamRange 800 becomes 500 and a multiplier of -0.2 becomes 0.0.
     */
    public WalkieRuntimeConfig sanitized() {
        return new WalkieRuntimeConfig(
                clamp(range, MIN_RANGE, MAX_RANGE),
                clamp(undergroundRangeMultiplier, MIN_UNDERGROUND_RANGE_MULTIPLIER, MAX_UNDERGROUND_RANGE_MULTIPLIER),
                clamp(batteryDrainRate, MIN_BATTERY_DRAIN_RATE, MAX_BATTERY_DRAIN_RATE),
                clamp(streamRange, MIN_STREAM_RANGE, MAX_STREAM_RANGE),
                debugLogs
        );
    }

    private static int clamp(int value, int min, int max) {
        // The value is first capped at max and then raised to min.
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}

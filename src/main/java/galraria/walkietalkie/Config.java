/*
 * Declares the mod's common configuration spec and turns its current values into a runtime
 * snapshot. All five values are defined on one shared builder, using defaults and bounds from
 * WalkieRuntimeConfig, and SPEC is built after them. When a config event concerns this spec, the
 * values are read, passed through sanitized(), and stored in WalkieConfigHolder for the rest of
 * the mod to read.
 */
package galraria.walkietalkie;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.config.WalkieRuntimeConfig;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Every field initializer below appends to this builder, and static initialization runs in
     * textual order, so every define call runs before SPEC is built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue RANGE = BUILDER
            .comment("Walkie-talkie signal range in blocks")
            .defineInRange("range", WalkieRuntimeConfig.DEFAULT_RANGE, WalkieRuntimeConfig.MIN_RANGE, WalkieRuntimeConfig.MAX_RANGE);

    public static final ModConfigSpec.DoubleValue UNDERGROUND_RANGE_MULTIPLIER = BUILDER
            .comment("Signal range multiplier when player is below y=30")
            .defineInRange("undergroundRangeMultiplier", WalkieRuntimeConfig.DEFAULT_UNDERGROUND_RANGE_MULTIPLIER,
                    WalkieRuntimeConfig.MIN_UNDERGROUND_RANGE_MULTIPLIER, WalkieRuntimeConfig.MAX_UNDERGROUND_RANGE_MULTIPLIER);

    public static final ModConfigSpec.IntValue BATTERY_DRAIN_RATE = BUILDER
            .comment("Battery drain per minute of active transmitting (0-100)")
            .defineInRange("batteryDrainRate", WalkieRuntimeConfig.DEFAULT_BATTERY_DRAIN_RATE,
                    WalkieRuntimeConfig.MIN_BATTERY_DRAIN_RATE, WalkieRuntimeConfig.MAX_BATTERY_DRAIN_RATE);

    public static final ModConfigSpec.IntValue STREAM_RANGE = BUILDER
            .comment("Maximum distance in blocks to hear an active stream")
            .defineInRange("streamRange", WalkieRuntimeConfig.DEFAULT_STREAM_RANGE, WalkieRuntimeConfig.MIN_STREAM_RANGE, WalkieRuntimeConfig.MAX_STREAM_RANGE);

    public static final ModConfigSpec.BooleanValue DEBUG_LOGS = BUILDER
            .comment("Enable verbose walkie-talkie debug logs")
            .define("debugLogs", WalkieRuntimeConfig.DEFAULT_DEBUG_LOGS);

    /**
     * Must stay below every define call, because a value defined after build() would not belong to
     * SPEC.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Identity comparison means that config events for any spec other than SPEC are ignored.
     */
    public static void onConfigChanged(ModConfig config) {
        if (config.getSpec() == SPEC) {
            syncToCommonHolder();
        }
    }

    /**
     * Publishes all five values as one object through a single set call, rather than storing them
     * one at a time.
     */
    public static void syncToCommonHolder() {
        WalkieConfigHolder.set(snapshot());
    }

    /**
     * Argument order must match the WalkieRuntimeConfig constructor: range, underground
     * multiplier, drain rate, stream range, debug flag.
     */
    private static WalkieRuntimeConfig snapshot() {
        return new WalkieRuntimeConfig(
                RANGE.get(),
                UNDERGROUND_RANGE_MULTIPLIER.get(),
                BATTERY_DRAIN_RATE.get(),
                STREAM_RANGE.get(),
                DEBUG_LOGS.get()
        ).sanitized();
    }
}

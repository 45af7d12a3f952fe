/*
 * Loads the common walkie-talkie settings from a key = value file in the Fabric config directory
 * into WalkieConfigHolder, and writes a default file first when none exists. Parsing starts from
 * WalkieRuntimeConfig.defaults() and overrides only the recognised keys, so unknown keys,
 * malformed lines and bad values all leave the defaults in place.
 */
package galraria.walkietalkie.fabric.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.config.WalkieRuntimeConfig;
import galraria.walkietalkie.fabric.WalkietalkieFabric;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the common config from config/walkietalkie-common.toml using a simple key=value parser.
 */
public final class FabricConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(WalkietalkieFabric.MOD_ID);
    private static final String FILE_NAME = "walkietalkie-common.toml";

    private FabricConfig() {
    }

    /**
     * When the file is missing, defaults are written and used directly without reading the file
     * back, and they are set even if the write fails.
     */
    public static void loadAndApply() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        WalkieRuntimeConfig defaults = WalkieRuntimeConfig.defaults();

        if (!Files.exists(path)) {
            writeDefault(path, defaults);
            WalkieConfigHolder.set(defaults);
            return;
        }

        try {
            List<String> lines = Files.readAllLines(path);
            WalkieRuntimeConfig loaded = parse(lines, defaults);
            WalkieConfigHolder.set(loaded);
        } catch (Exception e) {
            LOGGER.warn("Failed to read '{}', using defaults", FILE_NAME, e);
            WalkieConfigHolder.set(defaults);
        }
    }

    /**
     * Lines are handled top to bottom, so when a key repeats, the last valid value wins.
     */
    private static WalkieRuntimeConfig parse(List<String> lines, WalkieRuntimeConfig defaults) {
        int range = defaults.range();
        double undergroundMul = defaults.undergroundRangeMultiplier();
        int batteryDrain = defaults.batteryDrainRate();
        int streamRange = defaults.streamRange();
        boolean debugLogs = defaults.debugLogs();

        for (String rawLine : lines) {
            String line = rawLine;
            // Any '#' ends the line, whether it is inside quotes or not.
            int comment = line.indexOf('#');
            if (comment >= 0) line = line.substring(0, comment);
            line = line.trim();
            if (line.isEmpty()) continue;

            // Lines without '=' are skipped, for example a TOML header such as [general].
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();

            // Strip quotes if present
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }

            try {
                // Key matching is exact and case-sensitive.
                switch (key) {
                    case "range" -> range = Integer.parseInt(value);
                    case "undergroundRangeMultiplier" -> undergroundMul = Double.parseDouble(value);
                    case "batteryDrainRate" -> batteryDrain = Integer.parseInt(value);
                    case "streamRange" -> streamRange = Integer.parseInt(value);
                    // parseBoolean never throws: only "true", in any letter case, gives true, and
                    // any other text gives false.
                    case "debugLogs" -> debugLogs = Boolean.parseBoolean(value);
                    default -> {
                        /* ignore unknown */
                    }
                }
            } catch (Exception ignored) {
                // Ignore invalid values for this key and keep the previous value
            }
        }

        return new WalkieRuntimeConfig(range, undergroundMul, batteryDrain, streamRange, debugLogs).sanitized();
    }

    /**
     * A write failure is only logged. The %.2f format keeps two decimals, so a multiplier of 0.125
     * is written as 0.13 and read back as 0.13.
     */
    private static void writeDefault(Path path, WalkieRuntimeConfig defaults) {
        try {
            Files.createDirectories(path.getParent());
            // The keys written here have to match the switch in parse, or the values written back
            // will be ignored. The root locale writes the decimal point that parse reads.
            String content = String.format(Locale.ROOT, """
                    # Walkie-Talkie common config (Fabric)
                    # Matches NeoForge keys for parity.

                    range = %d
                    undergroundRangeMultiplier = %.2f
                    batteryDrainRate = %d
                    streamRange = %d
                    debugLogs = %s
                    """,
                    defaults.range(),
                    defaults.undergroundRangeMultiplier(),
                    defaults.batteryDrainRate(),
                    defaults.streamRange(),
                    Boolean.toString(defaults.debugLogs()));
            Files.writeString(path, content);
        } catch (IOException e) {
            LOGGER.warn("Failed to write default '{}'", FILE_NAME, e);
        }
    }
}

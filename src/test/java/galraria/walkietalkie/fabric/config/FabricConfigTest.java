/*
 * Tests FabricConfig.loadAndApply against the common TOML file in a temporary directory. A missing
 * file is written with defaults that read back the same, bad and repeated lines in a written file
 * are resolved one by one, and a path that cannot be read as a file leaves the defaults in place.
 * Each test first loads FabricLoader for the server with no mods so the config path resolves
 * inside the temporary directory. Several seed WalkieConfigHolder with a non-default value so that
 * a reset to defaults shows.
 */
package galraria.walkietalkie.fabric.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.config.WalkieRuntimeConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FabricConfigTest {
    @TempDir
    Path run;

    /**
     * Only returns the path; neither the file nor its folder is created here.
     */
    private Path configFile() {
        FabricLoader.load(run, EnvType.SERVER, Set.of());
        return run.resolve("config/walkietalkie-common.toml");
    }

    @Test
    void missingFileIsWrittenWithDefaultsThatReadBackTheSame() throws Exception {
        Path file = configFile();
        // A non-default value, so the assertion below proves loadAndApply replaced it.
        WalkieConfigHolder.set(new WalkieRuntimeConfig(42, 0.9, 7, 9, true));

        // A machine whose locale writes decimal commas still writes a multiplier the parser reads.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            FabricConfig.loadAndApply();
        } finally {
            Locale.setDefault(locale);
        }
        // The multiplier is written with a dot and two decimals even under a comma locale.
        assertTrue(Files.readString(file).contains("undergroundRangeMultiplier = 0.30"));
        assertEquals(WalkieRuntimeConfig.defaults(), WalkieConfigHolder.get());

        // This second pass reads the file just written; getting defaults again shows that writing
        // and parsing agree.
        WalkieConfigHolder.set(new WalkieRuntimeConfig(42, 0.9, 7, 9, true));
        FabricConfig.loadAndApply();
        assertEquals(WalkieRuntimeConfig.defaults(), WalkieConfigHolder.get());
    }

    @Test
    void parserKeepsDefaultsForBadValuesAndClampsOutOfRange() throws Exception {
        Path file = configFile();
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                # comment line
                range = "800"   # quoted, with a trailing comment
                range = abc
                undergroundRangeMultiplier = 2.5
                batteryDrainRate = 3
                batteryDrainRate = 4
                streamRange = 900
                Range = 20
                unknown = 1
                no equals sign here
                debugLogs = yes
                """);

        FabricConfig.loadAndApply();

        // The quoted 800 is kept, and abc is rejected, so 800 stays. 2.5 is clamped to 1.0 and 900
        // to 500, and the later batteryDrainRate 4 wins over 3. Range with a capital R, unknown
        // and the line without = change nothing, and yes leaves debugLogs false.
        assertEquals(new WalkieRuntimeConfig(800, 1.0, 4, 500, false), WalkieConfigHolder.get());
    }

    @Test
    void unreadableFileFallsBackToDefaults() throws Exception {
        Path file = configFile();
        // A directory where the file should be makes reading fail, so the seeded value must give
        // way to defaults.
        Files.createDirectories(file);
        WalkieConfigHolder.set(new WalkieRuntimeConfig(42, 0.9, 7, 9, true));

        FabricConfig.loadAndApply();

        assertEquals(WalkieRuntimeConfig.defaults(), WalkieConfigHolder.get());
    }
}

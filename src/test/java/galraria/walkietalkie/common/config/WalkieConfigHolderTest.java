/*
 * Checks that the holder clamps each field of a config it is given and that null restores the
 * defaults.
 */
package galraria.walkietalkie.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WalkieConfigHolderTest {

    @AfterEach
    void reset() {
        // The holder is static, so each test puts the defaults back for the tests after it.
        WalkieConfigHolder.set(null);
    }

    @Test
    void configIsClampedOnEntryAndNullRestoresDefaults() {
        WalkieConfigHolder.set(new WalkieRuntimeConfig(5, 1.5, -3, 900, true));
        // Clamped field by field: 5 to 10, 1.5 to 1.0, -3 to 0, 900 to 500; the flag is kept.
        assertEquals(new WalkieRuntimeConfig(10, 1.0, 0, 500, true), WalkieConfigHolder.get());
        WalkieConfigHolder.set(new WalkieRuntimeConfig(20_000, -0.5, 101, 0, false));
        assertEquals(new WalkieRuntimeConfig(10_000, 0.0, 100, 1, false), WalkieConfigHolder.get());
        WalkieConfigHolder.set(null);
        assertEquals(new WalkieRuntimeConfig(500, 0.3, 1, 50, false), WalkieConfigHolder.get());
    }
}

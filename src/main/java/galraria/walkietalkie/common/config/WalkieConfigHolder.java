/*
 * Holds the one runtime config shared across threads through an AtomicReference, starting from the
 * defaults.
 */
package galraria.walkietalkie.common.config;

import java.util.concurrent.atomic.AtomicReference;

public final class WalkieConfigHolder {
    private static final AtomicReference<WalkieRuntimeConfig> CURRENT = new AtomicReference<>(WalkieRuntimeConfig.defaults());

    private WalkieConfigHolder() {
    }

    public static WalkieRuntimeConfig get() {
        return CURRENT.get();
    }

    public static void set(WalkieRuntimeConfig config) {
        // Null resets to the defaults; anything else is stored clamped, so get only ever returns
        // in-range values.
        if (config == null) {
            CURRENT.set(WalkieRuntimeConfig.defaults());
            return;
        }

        CURRENT.set(config.sanitized());
    }
}

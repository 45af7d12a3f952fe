/*
 * Hands one instance of each of the four Forge service implementations to the shared
 * PlatformServices holder through its setters, with static install as the sole entry point.
 */
package galraria.walkietalkie.platform.forge;

import galraria.walkietalkie.common.platform.PlatformServices;

/**
 * Installs the Forge implementations of the platform services.
 */
public final class ForgePlatformBootstrap {
    private ForgePlatformBootstrap() {
    }

    /**
     * Each call constructs fresh instances.
     */
    public static void install() {
        PlatformServices.setEnv(new ForgePlatformEnv());
        PlatformServices.setNetworking(new ForgePlatformNetworking());
        PlatformServices.setAccessoryBridge(new ForgeAccessoryBridge());
        PlatformServices.setPowerBridge(new ForgePowerBridge());
    }
}

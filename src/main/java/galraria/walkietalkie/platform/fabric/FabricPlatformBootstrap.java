package galraria.walkietalkie.platform.fabric;

import galraria.walkietalkie.common.platform.PlatformServices;

/**
 * Installs Fabric implementations of platform abstractions.
 */
public final class FabricPlatformBootstrap {
    private FabricPlatformBootstrap() {
    }

    /**
     * Initializes all platform service registrations for Fabric.
     */
    public static void install() {
        // Installs every platform service once, before common code starts asking PlatformServices
        // for them.
        PlatformServices.setEnv(new FabricPlatformEnv());
        PlatformServices.setNetworking(new FabricPlatformNetworking());
        PlatformServices.setAccessoryBridge(new FabricTrinketsAccessoryBridge());
        PlatformServices.setPowerBridge(new FabricPowerBridge());
    }
}

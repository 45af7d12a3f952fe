/*
 * Plugs NeoForge implementations of the environment, networking, accessory and power services into
 * PlatformServices, one setter each, in a single install() call. The private constructor keeps the
 * class from being instantiated.
 */
package galraria.walkietalkie.platform.neoforge;

import galraria.walkietalkie.common.platform.PlatformServices;

public final class NeoForgePlatformBootstrap {
    private NeoForgePlatformBootstrap() {
    }

    public static void install() {
        PlatformServices.setEnv(new NeoForgePlatformEnv());
        PlatformServices.setNetworking(new NeoForgePlatformNetworking());
        PlatformServices.setAccessoryBridge(new NeoForgeAccessoryBridge());
        PlatformServices.setPowerBridge(new NeoForgePowerBridge());
    }
}

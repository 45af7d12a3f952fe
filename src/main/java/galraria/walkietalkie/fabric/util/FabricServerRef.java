/*
 * Keeps a static reference to the running server, maintained by the lifecycle callbacks that
 * register() installs.
 */
package galraria.walkietalkie.fabric.util;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

public final class FabricServerRef {
    /**
     * Volatile so that a value set on the lifecycle thread is visible to other threads; it is null
     * before start, after stop, or if register() was never called.
     */
    private static volatile MinecraftServer server;

    private FabricServerRef() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(startedServer -> server = startedServer);
        ServerLifecycleEvents.SERVER_STOPPED.register(stoppedServer -> server = null);
    }

    /**
     * May return null, so callers must check.
     */
    public static MinecraftServer getServer() {
        return server;
    }
}

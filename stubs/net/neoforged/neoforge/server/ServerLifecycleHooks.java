// Stand-in for NeoForge's ServerLifecycleHooks (net.neoforged.neoforge.server), which no registry here serves: the
// running server, or null.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
  private static volatile MinecraftServer currentServer;

  private ServerLifecycleHooks() {
  }

  public static MinecraftServer getCurrentServer() {
    return currentServer;
  }

  public static void setCurrentServer(MinecraftServer server) {
    currentServer = server;
  }
}

// Stand-in for Fabric's ClientModInitializer (net.fabricmc.api), which no registry here serves: a `client` entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
  void onInitializeClient();
}

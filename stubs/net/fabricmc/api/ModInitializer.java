// Stand-in for Fabric's ModInitializer (net.fabricmc.api), which no registry here serves: a `main` entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
  void onInitialize();
}

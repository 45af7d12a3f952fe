/*
 * Fabric mod entry point: when the loader calls onInitialize, it installs the platform bootstrap
 * and then sets up config, networking, registries and event handlers one after another in the
 * listed order.
 */
package galraria.walkietalkie.fabric;

import galraria.walkietalkie.fabric.config.FabricConfig;
import galraria.walkietalkie.fabric.event.FabricWalkieStreamSyncHandler;
import galraria.walkietalkie.fabric.event.FabricWalkieTickHandler;
import galraria.walkietalkie.fabric.network.FabricNetworking;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricItems;
import galraria.walkietalkie.fabric.registry.FabricSounds;
import galraria.walkietalkie.fabric.util.FabricServerRef;
import galraria.walkietalkie.platform.fabric.FabricPlatformBootstrap;

import net.fabricmc.api.ModInitializer;

public class WalkietalkieFabric implements ModInitializer {
    public static final String MOD_ID = "walkietalkie";

    @Override
    public void onInitialize() {
        FabricPlatformBootstrap.install();
        // Config is read into WalkieConfigHolder here, before any of the registration below runs,
        // so code that reads the holder later sees the file's values.
        FabricConfig.loadAndApply();
        FabricNetworking.register();
        FabricDataComponents.bootstrap();
        FabricItems.bootstrap();
        FabricSounds.bootstrap();
        FabricServerRef.register();
        FabricWalkieTickHandler.register();
        FabricWalkieStreamSyncHandler.register();
    }
}

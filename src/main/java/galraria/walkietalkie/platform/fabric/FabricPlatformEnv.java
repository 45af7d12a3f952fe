/*
 * Answers environment queries from common code by asking the Fabric loader whether a given mod id
 * is loaded and whether the running side is the client.
 */
package galraria.walkietalkie.platform.fabric;

import galraria.walkietalkie.common.platform.PlatformEnv;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Fabric implementation of platform environment queries.
 */
public class FabricPlatformEnv implements PlatformEnv {
    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isClientEnvironment() {
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }
}

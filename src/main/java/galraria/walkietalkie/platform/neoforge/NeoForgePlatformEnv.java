/*
 * Answers two platform questions for shared code through NeoForge's loader: whether a mod id is in
 * the loaded mod list, and whether the running distribution is the physical client.
 */
package galraria.walkietalkie.platform.neoforge;

import galraria.walkietalkie.common.platform.PlatformEnv;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;

public class NeoForgePlatformEnv implements PlatformEnv {
    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isClientEnvironment() {
        return FMLEnvironment.getDist() == Dist.CLIENT;
    }
}

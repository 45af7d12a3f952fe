/*
 * Answers common-code environment queries from Forge's loader state: whether a mod id is loaded,
 * and which distribution is running.
 */
package galraria.walkietalkie.platform.forge;

import galraria.walkietalkie.common.platform.PlatformEnv;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ForgePlatformEnv implements PlatformEnv {
    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isClientEnvironment() {
        // Checks the physical side, so this is true on a client even while it hosts an integrated
        // server.
        return FMLEnvironment.dist == Dist.CLIENT;
    }
}

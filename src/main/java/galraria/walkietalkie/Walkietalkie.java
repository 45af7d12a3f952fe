/*
 * Serves as the mod entry point and provides debug logging gated by the runtime config. The
 * constructor installs the platform bootstrap, registers data components, items, creative tabs and
 * sounds on the mod event bus, and then registers the COMMON config. Both load and reload events
 * are routed to Config.onConfigChanged, so WalkieConfigHolder is refreshed whenever the file is
 * read.
 */
package galraria.walkietalkie;

import com.mojang.logging.LogUtils;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.platform.neoforge.NeoForgePlatformBootstrap;
import galraria.walkietalkie.registry.ModCreativeTabs;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModItems;
import galraria.walkietalkie.registry.ModSounds;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.slf4j.Logger;

@Mod(Walkietalkie.MODID)
public class Walkietalkie {
    public static final String MODID = "walkietalkie";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Any exception thrown while reading the holder counts as logging disabled, so debugLog can be
     * called from anywhere without failing.
     */
    public static boolean isDebugLogsEnabled() {
        try {
            return WalkieConfigHolder.get().debugLogs();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Uses SLF4J {} placeholders and logs at info level, so messages appear without changing the
     * logger's level.
     */
    public static void debugLog(String message, Object... args) {
        if (isDebugLogsEnabled()) {
            LOGGER.info(message, args);
        }
    }

    public Walkietalkie(IEventBus modEventBus, ModContainer modContainer) {
        // Runs before any registration or config setup.
        NeoForgePlatformBootstrap.install();

        ModDataComponents.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModSounds.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Loading and Reloading are separate event types, so each needs its own listener; both
        // funnel into the same SPEC check.
        modEventBus.addListener((ModConfigEvent.Loading event) -> Config.onConfigChanged(event.getConfig()));
        modEventBus.addListener((ModConfigEvent.Reloading event) -> Config.onConfigChanged(event.getConfig()));
    }
}

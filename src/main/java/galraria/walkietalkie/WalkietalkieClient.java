/*
 * Client-only entry point for the mod. The constructor registers NeoForge's generic configuration
 * screen with the mod container. The static handlers on the client event bus log setup, register
 * the key category and the power-toggle key from WalkieKeyMappings, and register the indicator
 * tint source.
 */
package galraria.walkietalkie;

import galraria.walkietalkie.client.WalkieIndicatorTint;
import galraria.walkietalkie.client.WalkieKeyMappings;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "walkietalkie", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "walkietalkie", value = Dist.CLIENT)
public class WalkietalkieClient {
    public WalkietalkieClient(ModContainer container) {

        // Register config GUI screen
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        Walkietalkie.debugLog("Walkie-talkie client setup complete");
    }

    @SubscribeEvent
    static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The category is added here alongside the key that names it, so the key is grouped under
        // the mod's own heading in the controls list.
        event.registerCategory(WalkieKeyMappings.CATEGORY);
        event.register(WalkieKeyMappings.TOGGLE_POWER);
    }

    @SubscribeEvent
    static void registerItemTintSources(RegisterColorHandlersEvent.ItemTintSources event) {
        // Binding the ID to the codec lets item model definitions name the tint type
        // "walkietalkie:indicator" and supply its "layer" field.
        event.register(WalkieIndicatorTint.ID, WalkieIndicatorTint.MAP_CODEC);
    }
}

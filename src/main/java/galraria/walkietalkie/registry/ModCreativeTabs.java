/*
 * Registers the mod's creative tab, which lists the walkie-talkie and the battery. The tab only
 * exists after register has attached the deferred register to the mod event bus.
 */
package galraria.walkietalkie.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "walkietalkie");

    /**
     * The icon is a supplier, so the walkie item is only resolved when the tab draws its icon, not
     * when the tab is built.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WALKIE_TALKIE_TAB = CREATIVE_MODE_TABS.register("walkie_talkie_tab", () ->
        CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.walkietalkie"))
            .icon(() -> ModItems.WALKIE_TALKIE.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                // Entries appear in the tab in the order they are accepted: walkie first, then
                // battery.
                output.accept(ModItems.WALKIE_TALKIE.get());
                output.accept(ModItems.BATTERY.get());
            })
            .build()
    );

    /**
     * This must be called with the mod event bus during mod construction, or the tab is never
     * added to the registry.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}

/*
 * Registers the walkie-talkie and battery items, each limited to one per stack and given a
 * starting value for its energy component.
 */
package galraria.walkietalkie.registry;

import galraria.walkietalkie.item.BatteryItem;
import galraria.walkietalkie.item.WalkieTalkieItem;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("walkietalkie");

    /**
     * A new walkie starts with 0 energy, so it has to be charged before use.
     */
    public static final DeferredItem<WalkieTalkieItem> WALKIE_TALKIE = ITEMS.registerItem(
        "walkie_talkie",
        WalkieTalkieItem::new,
        properties -> properties.stacksTo(1)
            .component(ModDataComponents.ENERGY.get(), 0)
    );

    /**
     * A new battery starts with a charge value of 100.
     */
    public static final DeferredItem<BatteryItem> BATTERY = ITEMS.registerItem(
        "battery",
        BatteryItem::new,
        properties -> properties.stacksTo(1)
            .component(ModDataComponents.BATTERY_CHARGE.get(), 100)
    );

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}

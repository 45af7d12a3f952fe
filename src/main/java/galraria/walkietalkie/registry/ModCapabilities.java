/*
 * Gives the walkie-talkie item an energy capability. The capability keeps its stored energy in the
 * ENERGY data component. Each energy change also rewrites the item's walkie data, so its
 * frequency, power and charge fields stay in step with the new energy level.
 */
package galraria.walkietalkie.registry;

import galraria.walkietalkie.common.logic.WalkieStatePolicy;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.item.WalkieTalkieItem;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

@EventBusSubscriber(modid = "walkietalkie")
public class ModCapabilities {
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The handler factory runs for each capability lookup and wraps the given item access. The
        // stack argument is unused because the handler reads the current resource through that
        // access.
        event.registerItem(
            Capabilities.Energy.ITEM,
            (stack, access) -> new WalkieEnergyHandler(access),
            ModItems.WALKIE_TALKIE.get()
        );
    }

    private static final class WalkieEnergyHandler extends ItemAccessEnergyHandler {
        private WalkieEnergyHandler(ItemAccess itemAccess) {
            // Energy is capped at WalkieTalkieItem.MAX_ENERGY and uses
            // WalkieTalkieItem.MAX_TRANSFER as a transfer limit.
            super(itemAccess, ModDataComponents.ENERGY.get(), WalkieTalkieItem.MAX_ENERGY, WalkieTalkieItem.MAX_TRANSFER, 0);
        }

        @Override
        protected ItemResource update(ItemResource accessResource, int newEnergy) {
            // Stacks without walkie data fall back to WalkieTalkieData.DEFAULT, so an energy
            // change still produces a full data component.
            var data = accessResource.getOrDefault(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT);
            // Keep the walkie state consistent with the new energy level
            var state = WalkieStatePolicy.normalizeFromCurrentPower(
                data.frequency(),
                data.powered(),
                WalkieTalkieItem.chargeFromEnergy(newEnergy)
            );
            // Energy and walkie data are written into one returned resource, so they are updated
            // together. The signal-beep setting is carried over unchanged.
            return accessResource
                .with(ModDataComponents.ENERGY.get(), newEnergy)
                .with(ModDataComponents.WALKIE_TALKIE_DATA.get(), new WalkieTalkieData(
                    state.frequency(),
                    state.powered(),
                    state.charge(),
                    data.signalBeepEnabled()
                ));
        }

    }
}

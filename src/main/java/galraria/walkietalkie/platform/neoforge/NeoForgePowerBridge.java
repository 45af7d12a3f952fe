/*
 * Reports that external energy is supported on this platform. For an ItemStack it calls
 * WalkieTalkieItem.syncChargeFromEnergy, and any other object is ignored.
 */
package galraria.walkietalkie.platform.neoforge;

import galraria.walkietalkie.common.platform.PowerBridge;
import galraria.walkietalkie.item.WalkieTalkieItem;

import net.minecraft.world.item.ItemStack;

public class NeoForgePowerBridge implements PowerBridge {
    @Override
    public boolean supportsExternalEnergy() {
        return true;
    }

    @Override
    public void syncChargeFromExternal(Object stack) {
        if (stack instanceof ItemStack itemStack) {
            WalkieTalkieItem.syncChargeFromEnergy(itemStack);
        }
    }
}

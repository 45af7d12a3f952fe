package galraria.walkietalkie.platform.forge;

import galraria.walkietalkie.common.platform.PowerBridge;
import galraria.walkietalkie.item.WalkieTalkieItem;

import net.minecraft.world.item.ItemStack;

/**
 * Forge power bridge. External energy is supported and synced into the walkie's charge.
 */
public class ForgePowerBridge implements PowerBridge {
    @Override
    public boolean supportsExternalEnergy() {
        // Always true on Forge, so callers may rely on syncChargeFromExternal doing work.
        return true;
    }

    @Override
    public void syncChargeFromExternal(Object stack) {
        // Non-ItemStack arguments are ignored; stacks have their charge synced from stored energy.
        if (stack instanceof ItemStack itemStack) {
            WalkieTalkieItem.syncChargeFromEnergy(itemStack);
        }
    }
}

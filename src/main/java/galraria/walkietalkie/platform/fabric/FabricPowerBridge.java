package galraria.walkietalkie.platform.fabric;

import galraria.walkietalkie.common.platform.PowerBridge;

/**
 * Fabric power bridge implementation without external energy sync.
 */
public class FabricPowerBridge implements PowerBridge {
    @Override
    public boolean supportsExternalEnergy() {
        // With no external energy source on Fabric, callers should not expect
        // syncChargeFromExternal to change any charge.
        return false;
    }

    @Override
    public void syncChargeFromExternal(Object stack) {
    }
}

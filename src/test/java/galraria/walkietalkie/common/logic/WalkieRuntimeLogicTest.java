/*
 * Checks the battery arithmetic on walkie data. It covers moving charge from a battery into a
 * walkie, idle drain and drain while in use. When charge reaches zero the walkie switches off and
 * the result reports it.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galraria.walkietalkie.component.WalkieTalkieData;
import org.junit.jupiter.api.Test;

class WalkieRuntimeLogicTest {
    /**
     * Frequency 100 and the last flag true are fixed, so only power and charge vary.
     */
    private static WalkieTalkieData walkie(boolean powered, int charge) {
        return new WalkieTalkieData(100, powered, charge, true);
    }

    @Test
    void fullWalkieTakesNothing() {
        // A walkie already at 100 takes nothing, so the battery keeps all 40 and is not used up.
        WalkieRuntimeLogic.BatteryTransfer full = WalkieRuntimeLogic.transferBatteryCharge(walkie(true, 100), 40, false);
        assertEquals(0, full.transferredCharge());
        assertEquals(40, full.remainingBatteryCharge());
        assertFalse(full.consumeBatteryItem());
    }

    @Test
    void idleDrainIsAQuarterOfTheRateAtLeastOneAndOnlyWhenPowered() {
        // Rate 20 gives 20/4 = 5, so 50 drops to 45. Rate 3 gives 0.75, raised to the minimum of
        // 1. An unpowered walkie loses nothing.
        WalkieRuntimeLogic.IdleDrainResult quarter = WalkieRuntimeLogic.applyIdleDrain(walkie(true, 50), 20);
        assertEquals(45, quarter.walkieData().charge());
        assertEquals(5, quarter.drainedCharge());
        assertEquals(1, WalkieRuntimeLogic.applyIdleDrain(walkie(true, 50), 3).drainedCharge());
        assertEquals(0, WalkieRuntimeLogic.applyIdleDrain(walkie(false, 50), 20).drainedCharge());
    }

    @Test
    void drainReachingZeroPowersOff() {
        // Charge 1 minus 1 reaches 0, so the data equals an unpowered walkie at 0 and the result
        // reports the power-off.
        WalkieRuntimeLogic.IdleDrainResult idle = WalkieRuntimeLogic.applyIdleDrain(walkie(true, 1), 1);
        assertEquals(walkie(false, 0), idle.walkieData());
        assertTrue(idle.poweredOff());

        // Asking for 7 from a charge of 3 drains only 3 and switches the walkie off. A negative
        // amount drains nothing and leaves the power on.
        WalkieRuntimeLogic.ChargeDrainResult active = WalkieRuntimeLogic.consumeCharge(walkie(true, 3), 7);
        assertEquals(3, active.drainedCharge());
        assertTrue(active.poweredOff());
        assertFalse(WalkieRuntimeLogic.consumeCharge(walkie(true, 3), -2).poweredOff());
    }
}

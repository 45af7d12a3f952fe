package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galraria.walkietalkie.component.WalkieTalkieData;
import org.junit.jupiter.api.Test;

class WalkieRuntimeLogicTest {
    private static WalkieTalkieData walkie(boolean powered, int charge) {
        return new WalkieTalkieData(100, powered, charge, true);
    }

    @Test
    void batteryFillsWalkieUpToFullAndIsUsedUpWhenEmptied() {
        WalkieRuntimeLogic.BatteryTransfer partial = WalkieRuntimeLogic.transferBatteryCharge(walkie(false, 70), 50, false);
        assertEquals(100, partial.walkieData().charge());
        assertEquals(30, partial.transferredCharge());
        assertEquals(20, partial.remainingBatteryCharge());
        assertFalse(partial.consumeBatteryItem());

        WalkieRuntimeLogic.BatteryTransfer emptied = WalkieRuntimeLogic.transferBatteryCharge(walkie(false, 70), 30, false);
        assertEquals(0, emptied.remainingBatteryCharge());
        assertTrue(emptied.consumeBatteryItem());
    }

    @Test
    void creativeKeepsBatteryAndFullWalkieTakesNothing() {
        WalkieRuntimeLogic.BatteryTransfer creative = WalkieRuntimeLogic.transferBatteryCharge(walkie(false, 90), 10, true);
        assertEquals(100, creative.walkieData().charge());
        assertEquals(10, creative.remainingBatteryCharge());
        assertFalse(creative.consumeBatteryItem());

        WalkieRuntimeLogic.BatteryTransfer full = WalkieRuntimeLogic.transferBatteryCharge(walkie(true, 100), 40, false);
        assertEquals(0, full.transferredCharge());
        assertEquals(40, full.remainingBatteryCharge());
        assertFalse(full.consumeBatteryItem());
    }

    @Test
    void idleDrainIsAQuarterOfTheRateAtLeastOneAndOnlyWhenPowered() {
        WalkieRuntimeLogic.IdleDrainResult quarter = WalkieRuntimeLogic.applyIdleDrain(walkie(true, 50), 20);
        assertEquals(45, quarter.walkieData().charge());
        assertEquals(5, quarter.drainedCharge());
        assertEquals(1, WalkieRuntimeLogic.applyIdleDrain(walkie(true, 50), 3).drainedCharge());
        assertEquals(0, WalkieRuntimeLogic.applyIdleDrain(walkie(false, 50), 20).drainedCharge());
    }

    @Test
    void drainReachingZeroPowersOff() {
        WalkieRuntimeLogic.IdleDrainResult idle = WalkieRuntimeLogic.applyIdleDrain(walkie(true, 1), 1);
        assertEquals(walkie(false, 0), idle.walkieData());
        assertTrue(idle.poweredOff());

        WalkieRuntimeLogic.ChargeDrainResult active = WalkieRuntimeLogic.consumeCharge(walkie(true, 3), 7);
        assertEquals(3, active.drainedCharge());
        assertTrue(active.poweredOff());
        assertFalse(WalkieRuntimeLogic.consumeCharge(walkie(true, 3), -2).poweredOff());
    }

    @Test
    void togglePowerRefusesToTurnOnAnEmptyWalkie() {
        assertFalse(WalkieRuntimeLogic.togglePower(walkie(false, 0)).powered());
        assertTrue(WalkieRuntimeLogic.togglePower(walkie(false, 1)).powered());
        assertFalse(WalkieRuntimeLogic.togglePower(walkie(true, 1)).powered());
    }
}

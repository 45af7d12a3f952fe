/*
 * Checks how WalkieTalkieItem converts between the 0–100 charge in WalkieTalkieData and the ENERGY
 * component at one hundred energy per charge point. It also checks how consuming charge, or
 * changing energy from outside, keeps the two in step. TestMod.load runs once before all tests, so
 * the registries behind ModItems and ModDataComponents are filled.
 */
package galraria.walkietalkie.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galraria.walkietalkie.TestMod;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModItems;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WalkieTalkieItemTest {
    @BeforeAll
    static void load() {
        TestMod.load();
    }

    private static ItemStack poweredWalkie(int charge) {
        ItemStack stack = new ItemStack(ModItems.WALKIE_TALKIE.get());
        stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), new WalkieTalkieData(100, true, charge, false));
        return stack;
    }

    @Test
    void energyAndChargeConvertAtOneHundredPerPointWithinBounds() {
        // Energy is charge times 100 clamped to 0–10000; charge is energy divided by 100, rounded
        // down and clamped to 0–100, so 3799 gives 37.
        assertEquals(3700, WalkieTalkieItem.energyFromCharge(37));
        assertEquals(10000, WalkieTalkieItem.energyFromCharge(150));
        assertEquals(0, WalkieTalkieItem.energyFromCharge(-5));
        assertEquals(37, WalkieTalkieItem.chargeFromEnergy(3799));
        assertEquals(100, WalkieTalkieItem.chargeFromEnergy(20000));
        assertEquals(0, WalkieTalkieItem.chargeFromEnergy(-1));
    }

    @Test
    void chargeRunningOutPowersOff() {
        ItemStack stack = poweredWalkie(5);
        // Charge 5 is 500 energy; taking 3 leaves 200 and returns true. The next 3 cannot be paid,
        // so it returns false, charge drops to 0 and powered turns false.
        assertTrue(WalkieTalkieItem.consumeCharge(stack, 3));
        assertEquals(200, WalkieTalkieItem.getEnergy(stack));
        assertFalse(WalkieTalkieItem.consumeCharge(stack, 3));
        assertEquals(new WalkieTalkieData(100, false, 0, false), WalkieTalkieItem.getData(stack));
    }

    @Test
    void chargeFollowsEnergyAddedElsewhere() {
        ItemStack stack = poweredWalkie(50);
        stack.set(ModDataComponents.ENERGY.get(), 7777);
        // 7777 energy gives charge 77; 99 energy rounds down to charge 0, which also powers the
        // walkie-talkie off.
        WalkieTalkieItem.syncChargeFromEnergy(stack);
        assertEquals(77, WalkieTalkieItem.getData(stack).charge());
        stack.set(ModDataComponents.ENERGY.get(), 99);
        WalkieTalkieItem.syncChargeFromEnergy(stack);
        assertEquals(new WalkieTalkieData(100, false, 0, false), WalkieTalkieItem.getData(stack));
    }
}

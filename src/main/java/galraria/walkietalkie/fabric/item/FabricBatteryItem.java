/*
 * Adds a tooltip line to the battery item showing the charge stored in the stack's BATTERY_CHARGE
 * component.
 */
package galraria.walkietalkie.fabric.item;

import java.util.function.Consumer;

import galraria.walkietalkie.fabric.registry.FabricDataComponents;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class FabricBatteryItem extends class_1792 {

   public FabricBatteryItem(class_1792.class_1793 settings) {
      super(settings);
   }

   public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) {
      // Passes 100 as the default for a stack without a stored charge; tryChargeFromBattery in the
      // walkie item passes the same 100, so the charge shown here matches the charge it transfers.
      int charge = stack.method_58695(FabricDataComponents.BATTERY_CHARGE, 100);
      tooltip.accept(class_2561.method_43469("tooltip.walkietalkie.charge", charge).method_27692(class_124.field_1080));
   }
}

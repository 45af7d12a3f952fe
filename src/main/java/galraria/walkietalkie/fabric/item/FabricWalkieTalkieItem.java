/*
 * Handles using the walkie-talkie item and its tooltip. On use, the held stack first gets any
 * missing walkie, playlist and preset components. Then the item either recharges from a battery or
 * opens the walkie screen. The charge arithmetic is done by
 * WalkieRuntimeLogic.transferBatteryCharge; tryChargeFromBattery only writes its results back to
 * the two stacks. The tooltip reads the same walkie data, with WalkieTalkieData.DEFAULT as the
 * fallback.
 */
package galraria.walkietalkie.fabric.item;

import java.util.function.Consumer;

import galraria.walkietalkie.common.logic.WalkieRuntimeLogic;
import galraria.walkietalkie.common.logic.WalkieValidation;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.client.ClientGuiHelperFabric;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricItems;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class FabricWalkieTalkieItem extends class_1792 {

   public FabricWalkieTalkieItem(class_1792.class_1793 settings) {
      super(settings);
   }

   public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
      class_1799 stack = user.method_5998(hand);
      // Each missing component is written with its default, and existing values are never
      // replaced. After any use, the stack therefore carries all three components.
      WalkieTalkieData data = stack.method_58695(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT);

      if (!stack.method_57826(FabricDataComponents.WALKIE_TALKIE_DATA)) {
         stack.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, data);
      }
      if (!stack.method_57826(FabricDataComponents.PLAYLIST_DATA)) {
         stack.method_57379(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY);
      }
      if (!stack.method_57826(FabricDataComponents.RADIO_PRESET_DATA)) {
         stack.method_57379(FabricDataComponents.RADIO_PRESET_DATA, RadioPresetData.EMPTY);
      }

      // Charging is tried only when user.method_5715() holds and the use came through hand
      // field_5808, taking the battery from hand field_5810. If no charge moves, control falls
      // through and the screen opens as on a normal use.
      if (user.method_5715() && hand == class_1268.field_5808) {
         class_1799 offhand = user.method_5998(class_1268.field_5810);
         if (tryChargeFromBattery(stack, offhand, user, world)) {
            return class_1269.field_5812;
         }
      }

      // The client GUI helper is called only when world.method_8608() is true. Both paths return
      // field_5812.
      if (world.method_8608()) {
         ClientGuiHelperFabric.openWalkieTalkieScreen(stack, hand);
      }

      return class_1269.field_5812;
   }

   public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) {
      WalkieTalkieData data = stack.method_58695(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT);
      tooltip.accept(class_2561.method_43469("tooltip.walkietalkie.frequency", data.getFrequencyDisplay()).method_27692(class_124.field_1060));
      tooltip.accept(class_2561.method_43469("tooltip.walkietalkie.status", class_2561.method_43471(data.powered() ? "label.walkietalkie.on" : "label.walkietalkie.off")).method_27692(data.powered() ? class_124.field_1060 : class_124.field_1061));
      // The charge colour switches at 20: a value of 21 shows in field_1054, while 20 or less
      // shows in field_1061.
      tooltip.accept(class_2561.method_43469("tooltip.walkietalkie.charge", data.charge()).method_27692(data.charge() > 20 ? class_124.field_1054 : class_124.field_1061));
      // The charging hint appears for any charge below WalkieValidation.MAX_CHARGE, so it
      // disappears only on a full walkie.
      if (data.charge() < WalkieValidation.MAX_CHARGE) {
         tooltip.accept(class_2561.method_43471("tooltip.walkietalkie.charge_hint").method_27692(class_124.field_1063));
      }

   }

   /**
    * Returns true only when some charge actually moved. It returns false, with both stacks
    * untouched, when the other stack is not BATTERY or when the transfer reports zero or less.
    */
   private static boolean tryChargeFromBattery(class_1799 walkie, class_1799 battery, class_1657 user, class_1937 world) {
      if (!battery.method_31574(FabricItems.BATTERY)) {
         return false;
      }

      int batteryCharge = battery.method_58695(FabricDataComponents.BATTERY_CHARGE, 100);
      WalkieTalkieData walkieData = walkie.method_58695(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT);
      // The field_7477 flag is passed both to the transfer calculation and to the check below.
      // When it is set, the walkie still gains charge but the battery stack is left exactly as it
      // was.
      WalkieRuntimeLogic.BatteryTransfer transfer = WalkieRuntimeLogic.transferBatteryCharge(walkieData, batteryCharge, user.method_31549().field_7477);

      if (transfer.transferredCharge() <= 0) {
         return false;
      }

      walkie.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, transfer.walkieData());

      if (!user.method_31549().field_7477) {
         // A battery the transfer marks as used up loses one from its count. Otherwise it keeps
         // the stack and stores remainingBatteryCharge as its new charge.
         if (transfer.consumeBatteryItem()) {
            battery.method_7934(1);
         } else {
            battery.method_57379(FabricDataComponents.BATTERY_CHARGE, transfer.remainingBatteryCharge());
         }
      }

      // The sound is played only where world.method_8608() is false, so this path plays it once
      // rather than on each side.
      if (!world.method_8608()) {
         world.method_8396(null, user.method_24515(), class_3417.field_14627, class_3419.field_15248, 0.5F, 1.5F);
      }

      return true;
   }
}

/*
 * Shows a battery's stored charge in its tooltip, reading the BATTERY_CHARGE component. A battery
 * that has no component yet counts as fully charged at 100.
 */
package galraria.walkietalkie.item;

import java.util.function.Consumer;

import galraria.walkietalkie.registry.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class BatteryItem extends Item {
    public BatteryItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> components, TooltipFlag flag) {
        // A battery without the component shows 100, the same default that
        // WalkieTalkieItem.tryCharge uses when it draws from a battery.
        int charge = stack.getOrDefault(ModDataComponents.BATTERY_CHARGE.get(), 100);
        components.accept(Component.translatable("tooltip.walkietalkie.charge", charge)
                .withStyle(ChatFormatting.GRAY));
    }
}

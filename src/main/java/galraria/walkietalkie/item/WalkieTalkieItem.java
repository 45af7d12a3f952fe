/*
 * Defines the walkie-talkie item, which keeps its state in two data components: WALKIE_TALKIE_DATA
 * (frequency, powered, charge, beep flag) and ENERGY in FE. The two are tied at FE_PER_CHARGE per
 * charge unit. setCharge and setEnergy each treat one value as the source and rewrite the other,
 * passing the result through WalkieStatePolicy so the powered state stays consistent with the
 * charge. Using the item while sneaking, with a battery in the offhand, moves battery charge into
 * the walkie; otherwise use opens the client screen. Server handlers call these static helpers to
 * read and update a held stack.
 */
package galraria.walkietalkie.item;

import java.util.function.Consumer;

import galraria.walkietalkie.client.ClientGuiHelper;
import galraria.walkietalkie.common.logic.WalkieRuntimeLogic;
import galraria.walkietalkie.common.logic.WalkieStatePolicy;
import galraria.walkietalkie.common.logic.WalkieValidation;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.registry.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public class WalkieTalkieItem extends Item {
    /**
     * Energy is clamped to 0..10000 FE, so charge derived from energy is 10000 / 100 = 100 at
     * most.
     */
    public static final int MAX_ENERGY = 10000;
    public static final int MAX_TRANSFER = 200;
    private static final int FE_PER_CHARGE = 100;

    public WalkieTalkieItem(Properties properties) {
        super(properties);
    }

    @SuppressWarnings("null")
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Writes the default data onto the stack itself, so later code and the screen find a
        // stored component rather than only the getOrDefault fallback.
        if (!stack.has(ModDataComponents.WALKIE_TALKIE_DATA.get())) {
            stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT);
        }

        // Charging happens only while sneaking with the walkie in the main hand. If no charge
        // moves, control falls through and the screen opens as usual.
        if (player.isShiftKeyDown() && hand == InteractionHand.MAIN_HAND) {
            ItemStack offhand = player.getItemInHand(InteractionHand.OFF_HAND);
            if (tryCharge(stack, offhand, player, level)) {
                return InteractionResult.SUCCESS;
            }
        }

        // Only the logical client on the physical client opens the screen, so the client-only
        // helper is never called on the server side.
        if (level.isClientSide() && FMLEnvironment.getDist() == Dist.CLIENT) {
            ClientGuiHelper.openWalkieTalkieScreen(stack, hand);
        }

        return InteractionResult.SUCCESS;
    }

    @SuppressWarnings("null")
    private boolean tryCharge(ItemStack walkie, ItemStack charger, Player player, Level level) {
        // Returning false for anything that is not a battery lets use continue and open the
        // screen.
        if (!(charger.getItem() instanceof BatteryItem)) return false;

        int batteryCharge = charger.getOrDefault(ModDataComponents.BATTERY_CHARGE.get(), 100);
        // WalkieRuntimeLogic works out the transfer from the walkie's current data, the battery's
        // charge and the creative flag. It returns the new walkie data, the amount moved, the
        // battery charge left, and whether the battery item is used up.
        var transfer = WalkieRuntimeLogic.transferBatteryCharge(getData(walkie), batteryCharge, player.getAbilities().instabuild);
        // If nothing was transferred, the battery is left untouched and the call reports failure.
        if (transfer.transferredCharge() <= 0) return false;

        // setCharge also rewrites ENERGY, so the FE value follows the new charge.
        setCharge(walkie, transfer.walkieData().charge());

        // In creative mode the walkie still gains charge, but the battery is neither shrunk nor
        // drained.
        if (!player.getAbilities().instabuild) {
            if (transfer.consumeBatteryItem()) {
                charger.shrink(1);
            } else {
                charger.set(ModDataComponents.BATTERY_CHARGE.get(), transfer.remainingBatteryCharge());
            }
        }

        // The sound plays only on the server. A null player means it is sent to every nearby
        // player, including the user.
        if (!level.isClientSide()) {
            level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5f, 1.5f);
        }
        return true;
    }

    @SuppressWarnings("null")
    public static WalkieTalkieData getData(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT);
    }

    @SuppressWarnings("null")
    public static int getEnergy(ItemStack stack) {
        // A missing component reads as 0 FE. Stored values outside 0..MAX_ENERGY are clamped on
        // read.
        int storedEnergy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
        return Math.max(0, Math.min(MAX_ENERGY, storedEnergy));
    }

    /**
     * Clamps charge to the validation range first and then scales it. For example, a charge of 37
     * gives 3700 FE.
     */
    public static int energyFromCharge(int charge) {
        return Math.max(WalkieValidation.MIN_CHARGE, Math.min(WalkieValidation.MAX_CHARGE, charge)) * FE_PER_CHARGE;
    }

    /**
     * Integer division drops any partial unit. For example, 3750 FE gives a charge of 37.
     */
    public static int chargeFromEnergy(int energy) {
        return Math.max(0, Math.min(MAX_ENERGY, energy)) / FE_PER_CHARGE;
    }

    /**
     * Energy is the source here. The clamped FE value is stored as given, so 3750 stays 3750 while
     * the data's charge becomes 37. The policy normalizes the charge and powered state together.
     */
    public static void setEnergy(ItemStack stack, int energy) {
        int clamped = Math.max(0, Math.min(MAX_ENERGY, energy));
        stack.set(ModDataComponents.ENERGY.get(), clamped);

        WalkieTalkieData data = getData(stack);
        int derivedCharge = clamped / FE_PER_CHARGE;
        var normalized = WalkieStatePolicy.normalizeFromCurrentPower(data.frequency(), data.powered(), derivedCharge);
        stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), new WalkieTalkieData(normalized.frequency(), normalized.powered(), normalized.charge(), data.signalBeepEnabled()));
    }

    /**
     * Charge is the source here. ENERGY is rebuilt from the normalized charge, so any sub-unit FE
     * remainder is lost. For example, a charge of 37 sets 3700 FE.
     */
    public static void setCharge(ItemStack stack, int charge) {
        WalkieTalkieData data = getData(stack);
        var normalized = WalkieStatePolicy.normalizeFromCurrentPower(data.frequency(), data.powered(), charge);
        stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), new WalkieTalkieData(normalized.frequency(), normalized.powered(), normalized.charge(), data.signalBeepEnabled()));
        stack.set(ModDataComponents.ENERGY.get(), energyFromCharge(normalized.charge()));
    }

    @SuppressWarnings("null")
    public static boolean consumeCharge(ItemStack stack, int amount) {
        WalkieTalkieData data = getData(stack);
        // The drain amount goes through WalkieStatePolicy, and the returned value is written back
        // through setCharge so ENERGY follows. The method returns true while some charge remains.
        int next = WalkieStatePolicy.consumeCharge(data.charge(), amount);
        setCharge(stack, next);
        return next > 0;
    }

    @SuppressWarnings("null")
    public static void syncChargeFromEnergy(ItemStack stack) {
        // Re-derives charge from the stored ENERGY and leaves ENERGY itself unchanged.
        int derivedCharge = getEnergy(stack) / FE_PER_CHARGE;
        WalkieTalkieData data = getData(stack);
        // The data is rewritten only when the derived charge differs, or when the walkie is
        // powered at zero charge, so the policy can settle the powered state.
        if (derivedCharge != data.charge() || (data.powered() && derivedCharge == 0)) {
            var normalized = WalkieStatePolicy.normalizeFromCurrentPower(data.frequency(), data.powered(), derivedCharge);
            stack.set(
                    ModDataComponents.WALKIE_TALKIE_DATA.get(),
                    new WalkieTalkieData(normalized.frequency(), normalized.powered(), normalized.charge(), data.signalBeepEnabled())
            );
        }
    }

    @SuppressWarnings("ConstantValue")
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> components, TooltipFlag flag) {
        WalkieTalkieData data = getData(stack);

        components.accept(Component.translatable("tooltip.walkietalkie.frequency", data.getFrequencyDisplay())
                .withStyle(ChatFormatting.GREEN));
        components.accept(
                Component.translatable(
                                "tooltip.walkietalkie.status",
                                Component.translatable(data.powered() ? "label.walkietalkie.on" : "label.walkietalkie.off")
                        )
                        .withStyle(data.powered() ? ChatFormatting.GREEN : ChatFormatting.RED)
        );
        components.accept(Component.translatable("tooltip.walkietalkie.charge", data.charge())
                .withStyle(data.charge() > 20 ? ChatFormatting.YELLOW : ChatFormatting.RED));

        // The charging hint appears only while the charge is below the validation maximum.
        if (data.charge() < WalkieValidation.MAX_CHARGE) {
            components.accept(Component.translatable("tooltip.walkietalkie.charge_hint").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}

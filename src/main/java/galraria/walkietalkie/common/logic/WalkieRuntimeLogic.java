/*
 * Applies runtime changes to a walkie-talkie's state: power toggling, battery refills, idle drain
 * and charge use. Each call returns a new WalkieTalkieData. Transfers and drains first normalize
 * through WalkieStatePolicy, which clamps frequency and charge and reports a device with zero
 * charge as off. They normalize again after changing charge, so a drain to zero also powers the
 * device down. Results come back as small records that pair the new data with how much charge
 * moved.
 */
package galraria.walkietalkie.common.logic;

import galraria.walkietalkie.component.WalkieTalkieData;

public final class WalkieRuntimeLogic {
    private WalkieRuntimeLogic() {}

    /**
     * Clamps frequency and charge and keeps the current power flag only while charge is above
     * zero, so powered at charge 0 becomes unpowered; the beep setting is carried over unchanged.
     */
    public static WalkieTalkieData normalize(WalkieTalkieData data) {
        WalkieStatePolicy.State state = WalkieStatePolicy.normalizeFromCurrentPower(
            data.frequency(),
            data.powered(),
            data.charge());
        return new WalkieTalkieData(state.frequency(), state.powered(), state.charge(), data.signalBeepEnabled());
    }

    /**
     * Requests the opposite power state; switching on at charge 0 leaves the device off, because
     * sanitizeIncoming grants power only when the clamped charge is positive.
     */
    public static WalkieTalkieData togglePower(WalkieTalkieData data) {
        WalkieStatePolicy.State state = WalkieStatePolicy.sanitizeIncoming(
            data.frequency(),
            !data.powered(),
            data.charge());
        return new WalkieTalkieData(state.frequency(), state.powered(), state.charge(), data.signalBeepEnabled());
    }

    public static BatteryTransfer transferBatteryCharge(
        WalkieTalkieData walkieData,
        int batteryCharge,
        boolean creativePlayer) {
        WalkieTalkieData normalized = normalize(walkieData);
        // A full device or an empty battery moves nothing, and the battery item is kept.
        if (normalized.charge() >= WalkieValidation.MAX_CHARGE || batteryCharge <= 0) {
            return new BatteryTransfer(normalized, batteryCharge, 0, false);
        }

        int needed = WalkieValidation.MAX_CHARGE - normalized.charge();
        // Fills only the gap to MAX_CHARGE: a device at 70 with a battery at 50 gives needed 30
        // and transferred 30, leaving 20 in the battery.
        int transferred = Math.min(needed, batteryCharge);
        WalkieTalkieData updated = normalize(normalized.withCharge(normalized.charge() + transferred));
        if (creativePlayer) {
            // Creative players keep the battery's charge untouched.
            return new BatteryTransfer(updated, batteryCharge, transferred, false);
        }

        int remainingBatteryCharge = batteryCharge - transferred;
        // The battery item is flagged for consumption only when it gave up all its charge, e.g.
        // device 90 and battery 10 transfers 10 and leaves 0.
        boolean batteryConsumed = remainingBatteryCharge <= 0;
        return new BatteryTransfer(updated, Math.max(0, remainingBatteryCharge), transferred, batteryConsumed);
    }

    public static IdleDrainResult applyIdleDrain(WalkieTalkieData data, int drainRatePerMinute) {
        WalkieTalkieData normalized = normalize(data);
        // An unpowered device drains nothing while idle.
        if (!normalized.powered()) {
            return new IdleDrainResult(normalized, 0, false);
        }

        // Idle drain is a quarter of the active rate, but always at least 1.
        int idleDrain = Math.max(1, Math.max(0, drainRatePerMinute) / 4);
        // Negative rates count as 0 before the division, so a rate of 10 drains 2 per call and a
        // rate of 3 or below drains 1.
        int nextCharge = WalkieStatePolicy.consumeCharge(normalized.charge(), idleDrain);
        WalkieTalkieData updated = normalize(normalized.withCharge(nextCharge));
        boolean poweredOff = normalized.powered() && !updated.powered();
        // drainedCharge is what was actually removed, not idleDrain: at charge 1 with idleDrain 2
        // it reports 1, and poweredOff is true because normalize turns off a device at 0.
        return new IdleDrainResult(updated, normalized.charge() - updated.charge(), poweredOff);
    }

    public static ChargeDrainResult consumeCharge(WalkieTalkieData data, int amount) {
        WalkieTalkieData normalized = normalize(data);
        // Negative amounts count as zero, so this never adds charge; unlike idle drain it also
        // applies to an unpowered device.
        int toConsume = Math.max(0, amount);
        int nextCharge = WalkieStatePolicy.consumeCharge(normalized.charge(), toConsume);
        WalkieTalkieData updated = normalize(normalized.withCharge(nextCharge));
        // poweredOff is true only when this drain took a powered device down to charge 0.
        boolean poweredOff = normalized.powered() && !updated.powered();
        return new ChargeDrainResult(updated, normalized.charge() - updated.charge(), poweredOff);
    }

    public record IdleDrainResult(WalkieTalkieData walkieData, int drainedCharge, boolean poweredOff) {}

    public record ChargeDrainResult(WalkieTalkieData walkieData, int drainedCharge, boolean poweredOff) {}

    /**
     * remainingBatteryCharge is the battery's charge after the transfer and is never negative;
     * consumeBatteryItem tells the caller to remove the battery item.
     */
    public record BatteryTransfer(
        WalkieTalkieData walkieData,
        int remainingBatteryCharge,
        int transferredCharge,
        boolean consumeBatteryItem) {}
}

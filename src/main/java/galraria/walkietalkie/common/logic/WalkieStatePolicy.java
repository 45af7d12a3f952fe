/*
 * Turns raw frequency, power and charge values into a consistent State. Both builders clamp
 * frequency to 0..9999 and charge to 0..100, and allow power only when the clamped charge is above
 * zero, so no State is powered at charge 0.
 */
package galraria.walkietalkie.common.logic;

public final class WalkieStatePolicy {
    private WalkieStatePolicy() {}

    public static State sanitizeIncoming(int frequency, boolean requestedPowered, int charge) {
        int clampedFrequency = WalkieValidation.clampFrequency(frequency);
        int clampedCharge = WalkieValidation.clampCharge(charge);
        boolean powered = WalkieValidation.canPowerOn(requestedPowered, clampedCharge);
        return new State(clampedFrequency, powered, clampedCharge);
    }

    public static State normalizeFromCurrentPower(int frequency, boolean currentlyPowered, int charge) {
        int clampedFrequency = WalkieValidation.clampFrequency(frequency);
        int clampedCharge = WalkieValidation.clampCharge(charge);
        boolean powered = currentlyPowered && clampedCharge > 0;
        return new State(clampedFrequency, powered, clampedCharge);
    }

    public static int consumeCharge(int currentCharge, int amount) {
        // The current charge is clamped before subtracting and negative amounts count as zero, so
        // the result stays within 0..100, e.g. 5 minus 8 gives 0.
        return Math.max(0, WalkieValidation.clampCharge(currentCharge) - Math.max(0, amount));
    }

    public static boolean isOperational(boolean powered, int charge) {
        return powered && WalkieValidation.clampCharge(charge) > 0;
    }

    public record State(int frequency, boolean powered, int charge) {}
}

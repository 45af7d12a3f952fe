package galraria.walkietalkie.common.logic;

/**
 * Shared formatting helpers for radio frequency display.
 */
public final class RadioFormatting {
    private RadioFormatting() {}

    /**
     * @return frequency in format "XXX.X MHz" (example: "048.2 MHz")
     */
    public static String formatFrequencyDisplay(int frequency) {
        // The value is clamped first, so out-of-range input shows as the nearest allowed
        // frequency. Example: 482 displays as "048.2 MHz".
        int normalized = WalkieValidation.clampFrequency(frequency);
        return String.format("%03d.%d MHz", normalized / 10, normalized % 10);
    }

    /**
     * @return frequency in short format "XXX.X" (example: "048.2")
     */
    public static String formatFrequencyShort(int frequency) {
        int normalized = WalkieValidation.clampFrequency(frequency);
        return String.format("%03d.%d", normalized / 10, normalized % 10);
    }
}

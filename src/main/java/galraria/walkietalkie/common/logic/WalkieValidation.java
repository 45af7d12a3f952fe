package galraria.walkietalkie.common.logic;

import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;

public final class WalkieValidation {
    public static final int MIN_FREQUENCY = 0;
    public static final int MAX_FREQUENCY = 9999;
    public static final int MIN_CHARGE = 0;
    public static final int MAX_CHARGE = 100;

    public static final int MAX_URL_LENGTH = 512;
    public static final int MAX_STATION_NAME_LENGTH = 48;
    public static final int MAX_PRESET_NAME_LENGTH = 32;

    public static final int MAX_STATIONS = 32;
    public static final int MAX_PRESETS = 32;

    private WalkieValidation() {}

    public static int clampFrequency(int frequency) {
        return clamp(frequency, MIN_FREQUENCY, MAX_FREQUENCY);
    }

    public static int clampCharge(int charge) {
        return clamp(charge, MIN_CHARGE, MAX_CHARGE);
    }

    /**
     * Power is allowed only when the requested flag is set and charge is above zero.
     */
    public static boolean canPowerOn(boolean requestedPowered, int charge) {
        return requestedPowered && charge > 0;
    }

    /**
     * Broadcasting needs all four conditions; a null or whitespace-only URL counts as no
     * selection.
     */
    public static boolean canBroadcast(boolean requestedBroadcast, String selectedUrl, boolean powered, int charge) {
        return requestedBroadcast
            && isNonBlank(selectedUrl)
            && powered
            && charge > 0;
    }

    public static String sanitizeUrl(String input) {
        if (input == null) {
            return "";
        }

        String trimmed = input.trim();
        // Truncation happens before the scheme check, so a long valid URL is kept, cut to 512
        // characters.
        if (trimmed.length() > MAX_URL_LENGTH) {
            trimmed = trimmed.substring(0, MAX_URL_LENGTH);
        }

        String lower = trimmed.toLowerCase();
        if (!(lower.startsWith("http://") || lower.startsWith("https://"))) {
            return "";
        }
        return trimmed;
    }

    public static String sanitizeStationName(String input, int fallbackIndex) {
        return sanitizeName(input, MAX_STATION_NAME_LENGTH, "Source ", fallbackIndex);
    }

    public static String sanitizePresetName(String input, int fallbackIndex) {
        return sanitizeName(input, MAX_PRESET_NAME_LENGTH, "CH ", fallbackIndex);
    }

    public static StreamSource sanitizeStreamSource(String name, String url, int fallbackIndex) {
        String sanitizedUrl = sanitizeUrl(url);
        // An empty sanitized URL marks it invalid, so the whole source is rejected with null.
        if (sanitizedUrl.isBlank()) {
            return null;
        }

        String sanitizedName = sanitizeStationName(name, fallbackIndex);
        return new StreamSource(sanitizedName, sanitizedUrl);
    }

    public static RadioPreset sanitizeRadioPreset(String name, int frequency, int fallbackIndex) {
        String sanitizedName = sanitizePresetName(name, fallbackIndex);
        int sanitizedFrequency = clampFrequency(frequency);
        return new RadioPreset(sanitizedName, sanitizedFrequency);
    }

    private static String sanitizeName(String input, int maxLength, String fallbackPrefix, int fallbackIndex) {
        String trimmed = input == null ? "" : input.trim();
        // Cutting happens after trimming and before the blank check, e.g. a blank station name
        // with index 4 becomes Source 4.
        if (trimmed.length() > maxLength) {
            trimmed = trimmed.substring(0, maxLength);
        }

        if (trimmed.isBlank()) {
            return fallbackPrefix + fallbackIndex;
        }

        return trimmed;
    }

    private static boolean isNonBlank(String value) {
        return value != null && !value.isBlank();
    }

    private static int clamp(int value, int min, int max) {
        // Caps at max first, then floors at min, e.g. frequency 12000 becomes 9999 and -5 becomes
        // 0.
        return Math.max(min, Math.min(max, value));
    }
}

/*
 * Checks the sanitizers applied to values sent by clients. Bad input becomes a clamped number, an
 * empty URL, a numbered fallback name or, for a whole stream source, null. The last test covers
 * the four-part broadcast check.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import org.junit.jupiter.api.Test;

class WalkieValidationTest {

    @Test
    void frequencyAndChargeAreClampedToTheirBounds() {
        // Frequency is held to 0..9999 and charge to 0..100.
        assertEquals(0, WalkieValidation.clampFrequency(-3));
        assertEquals(9999, WalkieValidation.clampFrequency(12000));
        assertEquals(482, WalkieValidation.clampFrequency(482));
        assertEquals(0, WalkieValidation.clampCharge(-1));
        assertEquals(100, WalkieValidation.clampCharge(101));
        // A null name falls back to CH plus the given index 2, and frequency 20000 clamps to 9999.
        assertEquals(new RadioPreset("CH 2", 9999), WalkieValidation.sanitizeRadioPreset(null, 20000, 2));
    }

    @Test
    void onlyHttpUrlsPassTrimmedAndCutToMaxLength() {
        // Surrounding spaces are trimmed, and the scheme check ignores case while keeping the
        // original letters.
        assertEquals("HTTPS://radio.example/live", WalkieValidation.sanitizeUrl("  HTTPS://radio.example/live "));
        // Another scheme, a missing scheme and null all become the empty string.
        assertEquals("", WalkieValidation.sanitizeUrl("ftp://radio.example/live"));
        assertEquals("", WalkieValidation.sanitizeUrl("radio.example"));
        assertEquals("", WalkieValidation.sanitizeUrl(null));
        // The URL is 9 + 600 = 609 characters long and is cut to its first 512.
        String longUrl = "http://x/" + "a".repeat(600);
        assertEquals(longUrl.substring(0, 512), WalkieValidation.sanitizeUrl(longUrl));
        // A source whose URL fails the filter is returned as null, not kept with an empty URL.
        assertNull(WalkieValidation.sanitizeStreamSource("Name", "file:///etc/passwd", 1));
    }

    @Test
    void namesAreTrimmedCutOrReplacedByNumberedFallback() {
        // Blank names become Source or CH plus the index. Station names are capped at 48
        // characters and preset names at 32.
        assertEquals("Jazz", WalkieValidation.sanitizeStationName("  Jazz  ", 1));
        assertEquals("Source 3", WalkieValidation.sanitizeStationName("   ", 3));
        assertEquals("CH 4", WalkieValidation.sanitizePresetName(null, 4));
        assertEquals(48, WalkieValidation.sanitizeStationName("s".repeat(60), 1).length());
        assertEquals(32, WalkieValidation.sanitizePresetName("p".repeat(60), 1).length());
        assertEquals(new StreamSource("Source 2", "http://a"), WalkieValidation.sanitizeStreamSource("", "http://a", 2));
    }

    @Test
    void broadcastNeedsRequestUrlPowerAndCharge() {
        // Broadcasting needs the request flag, a non-blank URL, power and charge above zero.
        // Dropping any one of them fails the check.
        assertTrue(WalkieValidation.canBroadcast(true, "http://a", true, 1));
        assertFalse(WalkieValidation.canBroadcast(false, "http://a", true, 1));
        assertFalse(WalkieValidation.canBroadcast(true, " ", true, 1));
        assertFalse(WalkieValidation.canBroadcast(true, null, true, 1));
        assertFalse(WalkieValidation.canBroadcast(true, "http://a", false, 1));
        assertFalse(WalkieValidation.canBroadcast(true, "http://a", true, 0));
    }
}

/*
 * Checks how frequency tenths are shown as zero-padded megahertz text, clamped to the range.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RadioFormattingTest {

    @Test
    void frequencyShowsInTenthsOfMegahertzClampedToRange() {
        // 482 tenths is 48.2, padded to three integer digits.
        assertEquals("048.2 MHz", RadioFormatting.formatFrequencyDisplay(482));
        // 12345 is clamped to 9999; -8 is clamped to 0 in the short form, which has no unit.
        assertEquals("999.9 MHz", RadioFormatting.formatFrequencyDisplay(12345));
        assertEquals("000.0", RadioFormatting.formatFrequencyShort(-8));
    }
}

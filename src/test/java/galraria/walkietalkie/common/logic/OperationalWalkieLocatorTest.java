/*
 * Checks that the locator returns the first candidate that is powered and has charge, and that it
 * inspects candidates in order and stops there.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import galraria.walkietalkie.component.WalkieTalkieData;
import org.junit.jupiter.api.Test;

class OperationalWalkieLocatorTest {

    @Test
    void firstOperationalCandidateIsFoundAfterInspectingEarlierOnes() {
        Map<String, WalkieTalkieData> data = Map.of(
                "off", new WalkieTalkieData(1, false, 50, true),
                "flat", new WalkieTalkieData(2, true, 0, true),
                "on", new WalkieTalkieData(3, true, 9, true),
                "later", new WalkieTalkieData(4, true, 9, true));
        List<String> inspected = new ArrayList<>();
        // "none" has no data, "off" is unpowered and "flat" has zero charge, so "on" wins; the
        // inspector sees each candidate up to and including the match, but never "later".
        OperationalWalkieLocator.Match<String> match = OperationalWalkieLocator.findFirstOperational(
                List.of("none", "off", "flat", "on", "later"), inspected::add, data::get);
        assertEquals("on", match.candidate());
        assertEquals(3, match.data().frequency());
        assertEquals(List.of("none", "off", "flat", "on"), inspected);
        // The overload without an inspector returns null when no candidate qualifies.
        assertNull(OperationalWalkieLocator.findFirstOperational(List.of("off", "flat"), data::get));
    }
}

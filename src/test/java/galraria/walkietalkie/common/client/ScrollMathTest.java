/*
 * Checks that the visible row count is at least one and that scroll offsets stay within the list.
 */
package galraria.walkietalkie.common.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ScrollMathTest {

    @Test
    void rowsAtLeastOneAndScrollKeptWithinTheList() {
        // 80 px over 18 px rows rounds down to 4; 10 px would give 0, which is raised to 1.
        assertEquals(4, ScrollMath.visibleRows(80, 18));
        assertEquals(1, ScrollMath.visibleRows(10, 18));
        // With 10 entries and 4 rows, the largest offset is 10 - 4 = 6.
        assertEquals(6, ScrollMath.clampScroll(9, 10, 4));
        assertEquals(0, ScrollMath.clampScroll(-2, 10, 4));
        // A list shorter than the view never scrolls.
        assertEquals(0, ScrollMath.clampScroll(3, 2, 4));
    }
}

/*
 * Integer helpers that keep a list's scroll offset inside the range its rows allow.
 */
package galraria.walkietalkie.common.client;

public final class ScrollMath {
    private ScrollMath() {
    }

    public static int visibleRows(int listHeight, int rowHeight) {
        // At least one row counts as visible even when the list is shorter than a row; a rowHeight
        // of zero throws.
        return Math.max(1, listHeight / rowHeight);
    }

    public static int maxScroll(int size, int visibleRows) {
        return Math.max(0, size - visibleRows);
    }

    public static int clampScroll(int current, int size, int visibleRows) {
        int max = maxScroll(size, visibleRows);
        return Math.max(0, Math.min(max, current));
    }
}

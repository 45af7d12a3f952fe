/*
 * Tests the pure functions behind the walkie screen: frequency stepping, the station and preset
 * lists with their selection and 32-entry cap, toggling the stream, and scrolling a list to show
 * the selection. Each function returns new data and leaves its input alone; a rejected or no-op
 * change gives back the very same instance, which assertSame checks.
 */
package galraria.walkietalkie.common.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.PlaylistData.StationEntry;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.RadioPresetData.PresetEntry;
import galraria.walkietalkie.component.WalkieTalkieData;
import org.junit.jupiter.api.Test;

class WalkieScreenLogicTest {
    /**
     * Two stations with B selected and broadcasting.
     */
    private static final PlaylistData TWO = new PlaylistData(
            List.of(new StationEntry("A", "http://a"), new StationEntry("B", "http://b")), "http://b", true);

    @Test
    void frequencyStepsStopAtTheBounds() {
        // Results are clamped to 0..9999.
        assertEquals(9999, WalkieScreenLogic.adjustFrequency(9995, 1, true));
        assertEquals(0, WalkieScreenLogic.adjustFrequency(3, -1, true));
    }

    @Test
    void addingAStationSelectsItReplacesByUrlAndRefusesNonHttp() {
        // A URL that is not http is refused, and the input comes back unchanged.
        assertSame(TWO, WalkieScreenLogic.addOrReplaceSource(TWO, "X", "ftp://x"));
        // The URL is trimmed, and a blank name becomes "Source N", with N the new list size.
        PlaylistData added = WalkieScreenLogic.addOrReplaceSource(TWO, " ", " http://c ");
        assertEquals(new StationEntry("Source 3", "http://c"), added.stations().get(2));
        assertEquals("http://c", added.currentUrl());
        // An existing URL keeps its position and takes the new name, and it also becomes the
        // selection.
        PlaylistData renamed = WalkieScreenLogic.addOrReplaceSource(TWO, "Alpha", "http://a");
        assertEquals(List.of(new StationEntry("Alpha", "http://a"), new StationEntry("B", "http://b")), renamed.stations());
        assertEquals("http://a", renamed.currentUrl());

        PlaylistData full = PlaylistData.EMPTY;
        // 33 distinct URLs are added, but the list stops at 32.
        for (int i = 0; i < 33; i++) {
            full = WalkieScreenLogic.addOrReplaceSource(full, "S", "http://s" + i);
        }
        assertEquals(32, full.stations().size());
    }

    @Test
    void removingTheSelectedStationClearsSelectionAndStopsBroadcast() {
        // Removing a station that is not selected keeps the selection and the broadcast.
        PlaylistData other = WalkieScreenLogic.removeSource(TWO, 0);
        assertEquals("http://b", other.currentUrl());
        assertTrue(other.broadcasting());
        PlaylistData selected = WalkieScreenLogic.removeSource(TWO, 1);
        assertEquals("", selected.currentUrl());
        assertFalse(selected.broadcasting());
        // An index past the end changes nothing.
        assertSame(TWO, WalkieScreenLogic.removeSource(TWO, 2));
        // -1 means no station matches the selected URL.
        assertEquals(-1, WalkieScreenLogic.findSelectedSourceIndex(selected));
        assertEquals(1, WalkieScreenLogic.findSelectedSourceIndex(TWO));
    }

    @Test
    void selectingAndTogglingTheStream() {
        assertEquals("http://a", WalkieScreenLogic.selectSource(TWO, "http://a").currentUrl());
        // Reselecting the current URL, or selecting an empty one, returns the input.
        assertSame(TWO, WalkieScreenLogic.selectSource(TWO, "http://b"));
        assertSame(TWO, WalkieScreenLogic.selectSource(TWO, ""));

        PlaylistData idle = TWO.withBroadcasting(false);
        WalkieTalkieData on = new WalkieTalkieData(1, true, 10, true);
        // Starting needs power and some charge; EMPTY has nothing selected, so it cannot start.
        assertTrue(WalkieScreenLogic.toggleStream(idle, on).broadcasting());
        assertSame(idle, WalkieScreenLogic.toggleStream(idle, on.withPowered(false)));
        assertSame(idle, WalkieScreenLogic.toggleStream(idle, on.withCharge(0)));
        assertSame(PlaylistData.EMPTY, WalkieScreenLogic.toggleStream(PlaylistData.EMPTY, on));
        // Stopping works even when the walkie is unpowered.
        assertFalse(WalkieScreenLogic.toggleStream(TWO, on.withPowered(false)).broadcasting());
    }

    @Test
    void presetsAreKeyedByFrequencyCappedAndSelectedByIndex() {
        // Presets are keyed by frequency: a blank name becomes "CH N", and a name given later is
        // trimmed and replaces the old one.
        RadioPresetData one = WalkieScreenLogic.addOrReplacePreset(RadioPresetData.EMPTY, 482, "");
        assertEquals(List.of(new PresetEntry("CH 1", 482)), one.presets());
        RadioPresetData renamed = WalkieScreenLogic.addOrReplacePreset(one, 482, " Base ");
        assertEquals(List.of(new PresetEntry("Base", 482)), renamed.presets());
        RadioPresetData two = WalkieScreenLogic.addOrReplacePreset(renamed, 10, "Ten");
        assertEquals(1, WalkieScreenLogic.findSelectedPresetIndex(two, 10));
        assertEquals(-1, WalkieScreenLogic.findSelectedPresetIndex(two, 11));
        // An index out of range falls back to the passed current frequency, 5.
        assertEquals(482, WalkieScreenLogic.selectPresetFrequency(two, 0, 5));
        assertEquals(5, WalkieScreenLogic.selectPresetFrequency(two, 2, 5));
        assertEquals(List.of(new PresetEntry("Ten", 10)), WalkieScreenLogic.removePreset(two, 0).presets());
        assertSame(two, WalkieScreenLogic.removePreset(two, -1));

        RadioPresetData full = RadioPresetData.EMPTY;
        for (int i = 0; i < 33; i++) {
            // Frequencies 0..32 are added, but only 32 presets are kept.
            full = WalkieScreenLogic.addOrReplacePreset(full, i, "P");
        }
        assertEquals(32, full.presets().size());
    }

    @Test
    void scrollMovesTheLeastToShowTheSelection() {
        // Arguments are scroll, selected index, visible rows and total. Selection 7 lies below
        // rows 0-4, so the scroll moves to 3, making it the last visible row.
        assertEquals(3, WalkieScreenLogic.alignScrollToSelection(0, 7, 5, 10));
        // Selection 2 lies above scroll 4, so the scroll moves to 2.
        assertEquals(2, WalkieScreenLogic.alignScrollToSelection(4, 2, 5, 10));
        // Selection 3 is already visible at scroll 1, so nothing moves.
        assertEquals(1, WalkieScreenLogic.alignScrollToSelection(1, 3, 5, 10));
        // With no selection, scroll 9 is only clamped to the maximum, 10 - 5 = 5.
        assertEquals(5, WalkieScreenLogic.alignScrollToSelection(9, -1, 5, 10));
        assertEquals(0, WalkieScreenLogic.alignScrollToSelection(3, 2, 5, 4));
        // With zero visible rows, the result puts the selection at the offset, 6.
        assertEquals(6, WalkieScreenLogic.alignScrollToSelection(0, 6, 0, 10));
    }
}

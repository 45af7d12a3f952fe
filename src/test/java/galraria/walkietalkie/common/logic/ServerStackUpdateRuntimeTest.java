/*
 * Checks that walkie, playlist and preset updates from clients are clamped and capped before they
 * are stored on the stack, and that the stream stops when the walkie can no longer carry it. Stack
 * records each write so a test can read back exactly what was stored.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import org.junit.jupiter.api.Test;

class ServerStackUpdateRuntimeTest {

    /** A stack seen through StackAccess; counts playlist writes. */
    static final class Stack implements ServerStackUpdateRuntime.StackAccess {
        WalkieTalkieData walkie;
        PlaylistData playlist;
        RadioPresetData presets;
        /**
         * Counts setPlaylistData calls, so a test can tell that no playlist write happened at all.
         */
        int playlistWrites;

        Stack(WalkieTalkieData walkie, PlaylistData playlist) {
            this.walkie = walkie;
            this.playlist = playlist;
        }

        public WalkieTalkieData getWalkieData() { return walkie; }
        public PlaylistData getPlaylistData() { return playlist; }
        public void setWalkieData(WalkieTalkieData data) { walkie = data; }
        public void setPlaylistData(PlaylistData data) { playlist = data; playlistWrites++; }
        public void setRadioPresetData(RadioPresetData data) { presets = data; }
    }

    /**
     * A playlist with one selected station that is broadcasting; the power toggle tests use it
     * too.
     */
    static final PlaylistData LIVE = new PlaylistData(List.of(new PlaylistData.StationEntry("A", "http://a")), "http://a", true);

    @Test
    void walkieUpdateIsSanitizedAndStopsABroadcastItCannotCarry() {
        Stack stack = new Stack(new WalkieTalkieData(1, true, 50, true), LIVE);
        List<WalkieTalkieData> seen = new ArrayList<>();
        // Frequency 20000 is clamped to 9999, and powered with zero charge is stored as unpowered;
        // the listener gets the stored value.
        ServerStackUpdateRuntime.applyWalkieUpdate(stack, new WalkieTalkieData(20000, true, 0, false), seen::add);
        assertEquals(new WalkieTalkieData(9999, false, 0, false), stack.walkie);
        assertEquals(List.of(stack.walkie), seen);
        assertFalse(stack.playlist.broadcasting());

        // The counter is reset so the next check measures only the second update.
        stack.playlist = LIVE;
        stack.playlistWrites = 0;
        // The listener may be null; a walkie that can still carry the stream leaves the playlist
        // unwritten.
        ServerStackUpdateRuntime.applyWalkieUpdate(stack, new WalkieTalkieData(3, true, 40, true), null);
        assertTrue(stack.playlist.broadcasting());
        assertEquals(0, stack.playlistWrites);
    }

    @Test
    void listsAreCutTo32AndPresetsSanitized() {
        List<StreamSource> stations = new ArrayList<>();
        List<RadioPreset> presets = new ArrayList<>();
        // 40 stations and 40 presets, beyond the 32 cap.
        for (int i = 0; i < 40; i++) {
            stations.add(new StreamSource("S" + i, "http://s" + i));
            // The first preset has a blank name and a negative frequency.
            presets.add(new RadioPreset("", i == 0 ? -7 : i));
        }
        Stack stack = new Stack(WalkieTalkieData.DEFAULT, PlaylistData.EMPTY);
        assertEquals(32, ServerStackUpdateRuntime.applyStreamUpdate(stack, stations, null, false).stations().size());
        RadioPresetData stored = ServerStackUpdateRuntime.applyRadioPresetUpdate(stack, presets);
        assertEquals(32, stored.presets().size());
        // -7 is clamped to 0, and the blank name becomes "CH 1".
        assertEquals(new RadioPresetData.PresetEntry("CH 1", 0), stored.presets().get(0));
        assertEquals(stored, stack.presets);
        // A null preset list stores and returns EMPTY.
        assertEquals(RadioPresetData.EMPTY, ServerStackUpdateRuntime.applyRadioPresetUpdate(stack, null));
    }
}

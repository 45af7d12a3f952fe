package galraria.walkietalkie.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ComponentCodecsTest {

    @Test
    void walkieDataRoundTripsRejectsOutOfRangeAndDefaultsTheBeep() {
        WalkieTalkieData data = new WalkieTalkieData(482, true, 73, false);
        assertEquals(data, WalkieTalkieData.CODEC.decode(WalkieTalkieData.CODEC.encode(data)));
        assertEquals(new WalkieTalkieData(1, false, 0, true),
                WalkieTalkieData.CODEC.decode(Map.of("frequency", 1, "powered", false, "charge", 0)));
        assertThrows(IllegalArgumentException.class,
                () -> WalkieTalkieData.CODEC.decode(Map.of("frequency", 1, "powered", true, "charge", 101)));
        assertThrows(IllegalArgumentException.class,
                () -> WalkieTalkieData.CODEC.decode(Map.of("frequency", 10000, "powered", true, "charge", 1)));
    }

    @Test
    void playlistAndPresetsDecodeMissingKeysToEmptyButEntriesNeedEveryField() {
        assertEquals(PlaylistData.EMPTY, PlaylistData.CODEC.decode(Map.of()));
        assertEquals(RadioPresetData.EMPTY, RadioPresetData.CODEC.decode(Map.of()));
        PlaylistData playlist = new PlaylistData(List.of(new PlaylistData.StationEntry("A", "http://a")), "http://a", true);
        assertEquals(playlist, PlaylistData.CODEC.decode(PlaylistData.CODEC.encode(playlist)));
        assertThrows(IllegalArgumentException.class,
                () -> PlaylistData.CODEC.decode(Map.of("stations", List.of(Map.of("name", "A")))));
        assertThrows(IllegalArgumentException.class,
                () -> RadioPresetData.CODEC.decode(Map.of("presets", List.of(Map.of("name", "A", "frequency", -1)))));
    }
}

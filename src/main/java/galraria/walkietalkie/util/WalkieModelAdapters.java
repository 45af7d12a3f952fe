/*
 * Static helpers that convert playlist station and radio preset lists between data component entry
 * records and common model types, passing each call straight to WalkieComponentAdapters.
 */
package galraria.walkietalkie.util;

import java.util.List;

import galraria.walkietalkie.common.logic.WalkieComponentAdapters;
import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;

/**
 * Convenience adapters for converting between data component records and common walkie-talkie models.
 */
public final class WalkieModelAdapters {
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private WalkieModelAdapters() {
    }

    /**
     * The list is passed through untouched, so null or empty input behaves however
     * WalkieComponentAdapters handles it.
     */
    public static List<StreamSource> fromPlaylistStations(List<PlaylistData.StationEntry> entries) {
        return WalkieComponentAdapters.fromPlaylistStations(entries);
    }

    public static List<PlaylistData.StationEntry> toPlaylistStations(List<StreamSource> stations) {
        return WalkieComponentAdapters.toPlaylistStations(stations);
    }

    public static List<RadioPreset> fromRadioPresets(List<RadioPresetData.PresetEntry> entries) {
        return WalkieComponentAdapters.fromRadioPresets(entries);
    }

    /**
     * Converts model presets back into component entries.
     */
    public static List<RadioPresetData.PresetEntry> toRadioPresets(List<RadioPreset> presets) {
        return WalkieComponentAdapters.toRadioPresets(presets);
    }
}

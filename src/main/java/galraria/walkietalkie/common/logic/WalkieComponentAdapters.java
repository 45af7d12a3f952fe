/*
 * Converts station and preset lists between the shared model records and the data-component
 * records. Stations copy name and URL, and presets copy name and frequency, field by field. Each
 * method builds a new list of new records in input order, sized to the input.
 */
package galraria.walkietalkie.common.logic;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;

/**
 * Bridge mappers between pure stream models and data-component models.
 */
public final class WalkieComponentAdapters {
    private WalkieComponentAdapters() {}

    public static List<StreamSource> fromPlaylistStations(List<PlaylistData.StationEntry> stations) {
        // Presizing to the input avoids regrowth. An empty input yields an empty list, and a null
        // list fails at size().
        List<StreamSource> out = new ArrayList<>(stations.size());
        for (PlaylistData.StationEntry station : stations) {
            out.add(new StreamSource(station.name(), station.url()));
        }
        return out;
    }

    public static List<PlaylistData.StationEntry> toPlaylistStations(List<StreamSource> stations) {
        List<PlaylistData.StationEntry> out = new ArrayList<>(stations.size());
        for (StreamSource station : stations) {
            out.add(new PlaylistData.StationEntry(station.name(), station.url()));
        }
        return out;
    }

    public static List<RadioPreset> fromRadioPresets(List<RadioPresetData.PresetEntry> presets) {
        List<RadioPreset> out = new ArrayList<>(presets.size());
        for (RadioPresetData.PresetEntry preset : presets) {
            // The frequency is copied as is, with no clamping.
            out.add(new RadioPreset(preset.name(), preset.frequency()));
        }
        return out;
    }

    public static List<RadioPresetData.PresetEntry> toRadioPresets(List<RadioPreset> presets) {
        List<RadioPresetData.PresetEntry> out = new ArrayList<>(presets.size());
        for (RadioPreset preset : presets) {
            out.add(new RadioPresetData.PresetEntry(preset.name(), preset.frequency()));
        }
        return out;
    }
}

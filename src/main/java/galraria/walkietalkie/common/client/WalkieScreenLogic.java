/*
 * Screen actions on walkie data, playlists and presets. Each action returns either the unchanged
 * input, when the edit is rejected or out of range, or a newly built record. Stations and presets
 * are copied into ArrayLists of StreamSource or RadioPreset, edited there, and converted back
 * through the from/to helpers. The index finders and alignScrollToSelection let the screen keep
 * the selected station or preset row in view.
 */
package galraria.walkietalkie.common.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import galraria.walkietalkie.common.logic.AudioModePolicy;
import galraria.walkietalkie.common.logic.WalkieStatePolicy;
import galraria.walkietalkie.common.logic.WalkieValidation;
import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;

public final class WalkieScreenLogic {
    private WalkieScreenLogic() {
    }

    public static int adjustFrequency(int current, int delta, boolean shiftDown) {
        // Shift makes each notch move 10. For example, current 100 with delta -1 and shift held
        // gives 90 before WalkieValidation clamps it.
        int step = shiftDown ? 10 : 1;
        return WalkieValidation.clampFrequency(current + (delta * step));
    }

    public static WalkieTalkieData togglePower(WalkieTalkieData data) {
        // Only switching on is gated on charge; a powered unit can always be switched off.
        if (!data.powered() && !WalkieStatePolicy.isOperational(true, data.charge())) {
            return data;
        }
        return data.withPowered(!data.powered());
    }

    public static WalkieTalkieData toggleSignalBeep(WalkieTalkieData data) {
        return data.withSignalBeepEnabled(!data.signalBeepEnabled());
    }

    public static PlaylistData addOrReplaceSource(PlaylistData playlist, String rawName, String rawUrl) {
        // A URL that is blank after sanitizing leaves the playlist as it was.
        String url = WalkieValidation.sanitizeUrl(rawUrl);
        if (url.isBlank()) {
            return playlist;
        }

        List<StreamSource> sources = fromStations(playlist.stations());
        // A null name becomes "" before trimming. The next list position is passed along with the
        // name.
        String name = WalkieValidation.sanitizeStationName(rawName == null ? "" : rawName.trim(), sources.size() + 1);

        boolean replaced = false;
        // Stations are keyed by URL: a match keeps its position and only its name changes. Only
        // the first match is replaced.
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).url().equals(url)) {
                sources.set(i, new StreamSource(name, url));
                replaced = true;
                break;
            }
        }

        // A new URL is appended only while under MAX_STATIONS; otherwise the list is left
        // unchanged.
        if (!replaced && sources.size() < WalkieValidation.MAX_STATIONS) {
            sources.add(new StreamSource(name, url));
        }

        // In every non-blank case the given URL becomes the current selection, and broadcasting is
        // carried over.
        return new PlaylistData(toStations(sources), url, playlist.broadcasting());
    }

    public static PlaylistData removeSource(PlaylistData playlist, int index) {
        List<StreamSource> sources = fromStations(playlist.stations());
        if (index < 0 || index >= sources.size()) {
            return playlist;
        }

        StreamSource removed = sources.remove(index);
        String selected = playlist.currentUrl();
        boolean broadcasting = playlist.broadcasting();
        // Removing the selected station clears the selection and stops broadcasting, so nothing
        // stays pointed at a URL that is gone.
        if (removed.url().equals(selected)) {
            selected = "";
            broadcasting = false;
        }

        return new PlaylistData(toStations(sources), selected, broadcasting);
    }

    public static PlaylistData selectSource(PlaylistData playlist, String url) {
        if (url == null || url.isBlank()) {
            return playlist;
        }

        // Reselecting the current URL returns the same instance. The URL is not checked against
        // the station list.
        if (Objects.equals(playlist.currentUrl(), url)) {
            return playlist;
        }

        return new PlaylistData(playlist.stations(), url, playlist.broadcasting());
    }

    public static PlaylistData toggleStream(PlaylistData playlist, WalkieTalkieData data) {
        boolean next = !playlist.broadcasting();
        // Only starting a stream is gated by AudioModePolicy; stopping always succeeds.
        if (next && !AudioModePolicy.canStartStream(data.powered(), data.charge(), playlist.currentUrl())) {
            return playlist;
        }

        return new PlaylistData(playlist.stations(), playlist.currentUrl(), next);
    }

    public static RadioPresetData addOrReplacePreset(RadioPresetData presetData, int frequency, String rawName) {
        List<RadioPreset> presets = fromPresets(presetData.presets());
        String name = WalkieValidation.sanitizePresetName(rawName == null ? "" : rawName.trim(), presets.size() + 1);

        boolean replaced = false;
        // Presets are keyed by frequency, so saving on an existing frequency renames that preset
        // in place instead of adding a duplicate.
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).frequency() == frequency) {
                presets.set(i, new RadioPreset(name, frequency));
                replaced = true;
                break;
            }
        }

        if (!replaced && presets.size() < WalkieValidation.MAX_PRESETS) {
            presets.add(new RadioPreset(name, frequency));
        }

        return new RadioPresetData(toPresets(presets));
    }

    public static RadioPresetData removePreset(RadioPresetData presetData, int index) {
        // This edits the stored entries directly, with no conversion through RadioPreset.
        List<RadioPresetData.PresetEntry> entries = new ArrayList<>(presetData.presets());
        if (index < 0 || index >= entries.size()) {
            return presetData;
        }

        entries.remove(index);
        return new RadioPresetData(entries);
    }

    public static int selectPresetFrequency(RadioPresetData presetData, int index, int currentFrequency) {
        // An invalid index keeps the current frequency, so a click on an empty row changes
        // nothing.
        if (index < 0 || index >= presetData.presets().size()) {
            return currentFrequency;
        }
        return presetData.presets().get(index).frequency();
    }

    public static List<StreamSource> fromStations(List<PlaylistData.StationEntry> entries) {
        List<StreamSource> out = new ArrayList<>(entries.size());
        for (PlaylistData.StationEntry entry : entries) {
            out.add(new StreamSource(entry.name(), entry.url()));
        }
        return out;
    }

    public static List<PlaylistData.StationEntry> toStations(List<StreamSource> entries) {
        List<PlaylistData.StationEntry> out = new ArrayList<>(entries.size());
        for (StreamSource entry : entries) {
            out.add(new PlaylistData.StationEntry(entry.name(), entry.url()));
        }
        return out;
    }

    public static List<RadioPreset> fromPresets(List<RadioPresetData.PresetEntry> entries) {
        List<RadioPreset> out = new ArrayList<>(entries.size());
        for (RadioPresetData.PresetEntry entry : entries) {
            out.add(new RadioPreset(entry.name(), entry.frequency()));
        }
        return out;
    }

    public static List<RadioPresetData.PresetEntry> toPresets(List<RadioPreset> entries) {
        List<RadioPresetData.PresetEntry> out = new ArrayList<>(entries.size());
        for (RadioPreset entry : entries) {
            out.add(new RadioPresetData.PresetEntry(entry.name(), entry.frequency()));
        }
        return out;
    }

    public static int findSelectedSourceIndex(PlaylistData playlist) {
        String current = playlist.currentUrl();
        if (current == null || current.isBlank()) {
            return -1;
        }

        // This returns the first station with the current URL, or -1 when the URL is not in the
        // list.
        for (int i = 0; i < playlist.stations().size(); i++) {
            if (current.equals(playlist.stations().get(i).url())) {
                return i;
            }
        }

        return -1;
    }

    public static int findSelectedPresetIndex(RadioPresetData presetData, int frequency) {
        // This returns the first preset on that exact frequency, or -1 when the tuned frequency
        // has no preset.
        for (int i = 0; i < presetData.presets().size(); i++) {
            if (presetData.presets().get(i).frequency() == frequency) {
                return i;
            }
        }
        return -1;
    }

    public static int alignScrollToSelection(int scroll, int selectedIndex, int visibleRows, int totalRows) {
        // A visibleRows value below 1 is treated as 1. The scroll is clamped first, so a stale
        // offset from a longer list is corrected even with no selection.
        int max = Math.max(0, totalRows - Math.max(1, visibleRows));
        int next = Math.max(0, Math.min(scroll, max));

        if (selectedIndex < 0) {
            return next;
        }

        if (selectedIndex < next) {
            next = selectedIndex;
        } else if (selectedIndex >= next + Math.max(1, visibleRows)) {
            next = selectedIndex - Math.max(1, visibleRows) + 1;
        }

        return Math.max(0, Math.min(next, max));
    }
}

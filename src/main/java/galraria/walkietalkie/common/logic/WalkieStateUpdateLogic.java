/*
 * Turns incoming walkie settings, stream station lists and radio presets into stored component
 * data. Walkie updates are sanitized through WalkieStatePolicy, and the current playlist is then
 * reconciled with the new power and charge by StreamStatePolicy, so both results return together.
 * Stream updates filter the station list and keep the selected URL only if it matches a kept
 * station. The broadcast decision is left to StreamStatePolicy, using the walkie's current power
 * and charge. Preset updates are capped and cleaned, but no preset within the cap is dropped.
 */
package galraria.walkietalkie.common.logic;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;

public final class WalkieStateUpdateLogic {
    private WalkieStateUpdateLogic() {}

    public static WalkieUpdateResult applyWalkieUpdate(WalkieTalkieData incoming, PlaylistData currentPlaylist) {
        WalkieStatePolicy.State sanitizedState = WalkieStatePolicy.sanitizeIncoming(
            incoming.frequency(),
            incoming.powered(),
            incoming.charge());

        WalkieTalkieData sanitized = new WalkieTalkieData(
            sanitizedState.frequency(),
            sanitizedState.powered(),
            sanitizedState.charge(),
            incoming.signalBeepEnabled());

        // A null playlist is replaced by PlaylistData.EMPTY. Enforcement runs after sanitizing, so
        // it sees the clamped power and charge rather than the incoming values.
        PlaylistData enforced = StreamStatePolicy.enforceWalkieState(
            currentPlaylist == null ? PlaylistData.EMPTY : currentPlaylist,
            sanitized.powered(),
            sanitized.charge());

        return new WalkieUpdateResult(sanitized, enforced);
    }

    public static PlaylistData applyStreamUpdate(
        WalkieTalkieData currentWalkieData,
        List<StreamSource> incomingStations,
        String selectedUrl,
        boolean requestedBroadcast) {
        List<StreamSource> stations = sanitizeStations(incomingStations);
        String sanitizedSelectedUrl = sanitizeSelectedUrl(selectedUrl, stations);

        // The playlist starts with broadcasting false; whether it ends up broadcasting is decided
        // only by withRequestedBroadcast below.
        PlaylistData updated = new PlaylistData(
            WalkieComponentAdapters.toPlaylistStations(stations),
            sanitizedSelectedUrl,
            false);

        // currentWalkieData is passed as stored, not re-normalized, so its power and charge are
        // used directly.
        return StreamStatePolicy.withRequestedBroadcast(
            updated,
            requestedBroadcast,
            currentWalkieData.powered(),
            currentWalkieData.charge());
    }

    public static RadioPresetData applyRadioPresetUpdate(List<RadioPreset> incomingPresets) {
        List<RadioPreset> sanitized = sanitizeRadioPresets(incomingPresets);
        return new RadioPresetData(WalkieComponentAdapters.toRadioPresets(sanitized));
    }

    private static List<StreamSource> sanitizeStations(List<StreamSource> incoming) {
        if (incoming == null || incoming.isEmpty()) {
            return List.of();
        }

        List<StreamSource> sanitized = new ArrayList<>();
        // The cap counts incoming entries, not kept ones: with 40 incoming stations only the first
        // 32 are examined, even if some of those are dropped for a bad URL.
        int limit = Math.min(WalkieValidation.MAX_STATIONS, incoming.size());
        for (int i = 0; i < limit; i++) {
            StreamSource station = incoming.get(i);
            // The fallback index is one past the count already kept, so names follow kept
            // position: if the first station is dropped and the second has a blank name, it
            // becomes Source 1.
            StreamSource sanitizedStation = WalkieValidation.sanitizeStreamSource(
                station.name(),
                station.url(),
                sanitized.size() + 1);
            // A null result means the URL lacked an http or https scheme, so the station is
            // dropped.
            if (sanitizedStation != null) {
                sanitized.add(sanitizedStation);
            }
        }

        return sanitized;
    }

    private static String sanitizeSelectedUrl(String selectedUrl, List<StreamSource> stations) {
        String sanitized = WalkieValidation.sanitizeUrl(selectedUrl);
        // A blank or non-http selection clears the selection.
        if (sanitized.isBlank()) {
            return "";
        }

        // The selection must equal a kept station URL exactly, case included; otherwise it is
        // cleared.
        for (StreamSource station : stations) {
            if (station.url().equals(sanitized)) {
                return sanitized;
            }
        }

        return "";
    }

    private static List<RadioPreset> sanitizeRadioPresets(List<RadioPreset> incoming) {
        if (incoming == null || incoming.isEmpty()) {
            return List.of();
        }

        List<RadioPreset> sanitized = new ArrayList<>();
        int limit = Math.min(WalkieValidation.MAX_PRESETS, incoming.size());
        for (int i = 0; i < limit; i++) {
            RadioPreset preset = incoming.get(i);
            // Presets are never dropped, so the fallback index equals list position, e.g. a blank
            // third name becomes CH 3.
            sanitized.add(WalkieValidation.sanitizeRadioPreset(preset.name(), preset.frequency(), sanitized.size() + 1));
        }

        return sanitized;
    }

    public record WalkieUpdateResult(WalkieTalkieData walkieData, PlaylistData playlistData) {}
}

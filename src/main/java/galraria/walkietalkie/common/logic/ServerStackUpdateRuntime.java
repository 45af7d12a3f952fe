/*
 * Connects a live stack, reached through StackAccess, to the update logic: each method reads the
 * current component data, computes the next value and writes it back. A walkie update can also
 * produce a new playlist, which is written only when the logic returns a different instance.
 */
package galraria.walkietalkie.common.logic;

import java.util.List;
import java.util.function.Consumer;

import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;

/**
 * Executes server stack updates through pure logic and writes result back into live stack.
 */
public final class ServerStackUpdateRuntime {
    private ServerStackUpdateRuntime() {}

    /**
     * Getter and setter view of the stack's walkie, playlist and preset components, so this class
     * runs without the concrete stack type.
     */
    public interface StackAccess {
        WalkieTalkieData getWalkieData();
        PlaylistData getPlaylistData();
        void setWalkieData(WalkieTalkieData walkieData);
        void setPlaylistData(PlaylistData playlistData);
        void setRadioPresetData(RadioPresetData radioPresetData);
    }

    public static WalkieStateUpdateLogic.WalkieUpdateResult applyWalkieUpdate(
            StackAccess access,
            WalkieTalkieData incoming,
            Consumer<WalkieTalkieData> walkiePostApply
    ) {
        PlaylistData currentPlaylist = access.getPlaylistData();
        WalkieStateUpdateLogic.WalkieUpdateResult update = WalkieStateUpdateLogic.applyWalkieUpdate(incoming, currentPlaylist);
        // The walkie data is stored before the callback runs, so the callback receives the same
        // value that is already on the stack.
        access.setWalkieData(update.walkieData());
        if (walkiePostApply != null) {
            walkiePostApply.accept(update.walkieData());
        }
        // This is a reference comparison. The playlist is written back only when the logic
        // returned a new instance, which skips the write when it handed back the current one.
        if (update.playlistData() != currentPlaylist) {
            access.setPlaylistData(update.playlistData());
        }
        return update;
    }

    public static PlaylistData applyStreamUpdate(
            StackAccess access,
            List<StreamSource> stations,
            String currentUrl,
            boolean broadcasting
    ) {
        WalkieTalkieData data = access.getWalkieData();
        // The stream update is computed against the walkie data currently on the stack, and the
        // result always replaces the playlist component.
        PlaylistData updated = WalkieStateUpdateLogic.applyStreamUpdate(data, stations, currentUrl, broadcasting);
        access.setPlaylistData(updated);
        return updated;
    }

    public static RadioPresetData applyRadioPresetUpdate(StackAccess access, List<RadioPreset> presets) {
        // Presets replace the preset component wholesale; nothing on the stack is read first.
        RadioPresetData updated = WalkieStateUpdateLogic.applyRadioPresetUpdate(presets);
        access.setRadioPresetData(updated);
        return updated;
    }
}

package galraria.walkietalkie.common.logic;

import galraria.walkietalkie.component.PlaylistData;

/**
 * Pure stream broadcast state policy for server-side playlist data.
 */
public final class StreamStatePolicy {
    private StreamStatePolicy() {}

    /**
     * Enables/disables broadcast according to requested state and walkie state.
     */
    public static PlaylistData withRequestedBroadcast(PlaylistData state, boolean requestedBroadcast, boolean powered, int charge) {
        // A request to broadcast is granted only if WalkieValidation allows it. The same instance
        // is returned when nothing changes, so callers can compare by reference.
        boolean nextBroadcast = WalkieValidation.canBroadcast(requestedBroadcast, state.currentUrl(), powered, charge);
        if (state.broadcasting() == nextBroadcast) {
            return state;
        }
        return new PlaylistData(state.stations(), state.currentUrl(), nextBroadcast);
    }

    /**
     * Forces broadcasting off.
     */
    public static PlaylistData stopBroadcast(PlaylistData state) {
        if (!state.broadcasting()) {
            return state;
        }
        return new PlaylistData(state.stations(), state.currentUrl(), false);
    }

    /**
     * Keeps stream state valid for current walkie power/charge.
     */
    public static PlaylistData enforceWalkieState(PlaylistData state, boolean powered, int charge) {
        if (!state.broadcasting()) {
            return state;
        }

        // An active broadcast is re-checked as though it had been requested again. It is turned
        // off once power, charge or the url no longer allow it.
        if (WalkieValidation.canBroadcast(true, state.currentUrl(), powered, charge)) {
            return state;
        }

        return stopBroadcast(state);
    }
}

/*
 * Checks when a playlist may start or keep broadcasting given the walkie's power and charge, and
 * that a call changing nothing returns the same instance.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import galraria.walkietalkie.component.PlaylistData;
import org.junit.jupiter.api.Test;

class StreamStatePolicyTest {
    private static final PlaylistData IDLE = new PlaylistData(List.of(new PlaylistData.StationEntry("A", "http://a")), "http://a", false);
    private static final PlaylistData LIVE = IDLE.withBroadcasting(true);

    @Test
    void requestedBroadcastIsGrantedOnlyWhenAllowed() {
        // Arguments are playlist, requested, powered and charge; the request is granted only when
        // powered, charged and a station is selected.
        assertTrue(StreamStatePolicy.withRequestedBroadcast(IDLE, true, true, 10).broadcasting());
        assertSame(IDLE, StreamStatePolicy.withRequestedBroadcast(IDLE, true, true, 0));
        assertFalse(StreamStatePolicy.withRequestedBroadcast(IDLE.withCurrentUrl(""), true, true, 10).broadcasting());
        // A request to stop always stops.
        assertFalse(StreamStatePolicy.withRequestedBroadcast(LIVE, false, true, 10).broadcasting());
    }

    @Test
    void activeBroadcastStopsOnceWalkieCannotCarryIt() {
        // A broadcast the walkie can still carry is left as it is.
        assertSame(LIVE, StreamStatePolicy.enforceWalkieState(LIVE, true, 5));
        assertFalse(StreamStatePolicy.enforceWalkieState(LIVE, false, 5).broadcasting());
        assertFalse(StreamStatePolicy.enforceWalkieState(LIVE, true, 0).broadcasting());
        // An idle playlist is never changed, even by a walkie that cannot broadcast.
        assertSame(IDLE, StreamStatePolicy.enforceWalkieState(IDLE, false, 0));
        assertSame(IDLE, StreamStatePolicy.stopBroadcast(IDLE));
    }
}

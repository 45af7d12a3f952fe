/*
 * Checks how a listener picks a stream source: only powered, broadcasting sources on its
 * frequency, with a non-blank URL and within range, qualify, and the nearest of these wins.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class StreamRoutingTest {
    /**
     * Frequency 5, powered, third field 10, at x 0, y 64, z 0.
     */
    private static final StreamRouting.Listener LISTENER = new StreamRouting.Listener(5, true, 10, 0, 64, 0);

    private static StreamRouting.Source source(UUID id, int frequency, boolean powered, boolean broadcasting, String url, double x) {
        // Every source has 10 in its fourth field and differs only in x, so distance is |x|.
        return new StreamRouting.Source(id, frequency, powered, 10, broadcasting, url, x, 64, 0);
    }

    @Test
    void nearestCompatibleBroadcasterWinsAndTiesKeepTheFirst() {
        UUID far = UUID.randomUUID();
        UUID near = UUID.randomUUID();
        UUID tie = UUID.randomUUID();
        List<StreamRouting.Source> sources = List.of(
                source(far, 5, true, true, "http://far", 30),
                source(near, 5, true, true, "http://near", -10),
                source(tie, 5, true, true, "http://tie", 10));
        // Range 50: "near" at -10 and "tie" at 10 are both at distance 10, and the earlier one in
        // the list wins.
        assertEquals(new StreamRouting.SourceMatch(near, "http://near"), StreamRouting.findBestSource(LISTENER, sources, 50));
    }

    @Test
    void incompatibleOrOutOfRangeSourcesAreSkipped() {
        UUID id = UUID.randomUUID();
        // Each source fails exactly one test: frequency 6, unpowered, not broadcasting, blank URL,
        // null URL, or distance 51.
        List<StreamRouting.Source> none = List.of(
                source(id, 6, true, true, "http://a", 1),
                source(id, 5, false, true, "http://a", 1),
                source(id, 5, true, false, "http://a", 1),
                source(id, 5, true, true, " ", 1),
                source(id, 5, true, true, null, 1),
                source(id, 5, true, true, "http://a", 51));
        assertNull(StreamRouting.findBestSource(LISTENER, none, 50));
        // Distance exactly equal to the range still counts.
        List<StreamRouting.Source> ok = List.of(source(id, 5, true, true, "http://a", 50));
        assertEquals(id, StreamRouting.findBestSource(LISTENER, ok, 50).sourceId());
        // A listener whose third field is 0 instead of 10 gets no source.
        assertNull(StreamRouting.findBestSource(new StreamRouting.Listener(5, true, 0, 0, 64, 0), ok, 50));
    }
}

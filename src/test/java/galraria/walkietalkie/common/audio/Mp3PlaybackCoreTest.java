package galraria.walkietalkie.common.audio;

import static galraria.walkietalkie.common.audio.Mp3PlaybackCore.computeDistanceGain;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Mp3PlaybackCoreTest {

    @Test
    void streamIsFullUpTo60PercentOfRangeThenFadesToSilence() {
        assertEquals(1.0f, computeDistanceGain(30f, 50f));
        assertEquals(0.5f, computeDistanceGain(40f, 50f), 1e-6f);
        assertEquals(0.0f, computeDistanceGain(50f, 50f));
        assertEquals(1.0f, computeDistanceGain(-1f, 50f));
    }

    @Test
    void rangeBelowOneCountsAsOne() {
        assertEquals(0.0f, computeDistanceGain(1f, 0f));
        assertEquals(1.0f, computeDistanceGain(0.6f, 0f));
    }
}

/*
 * Tests the volume curve against distance and range, and checks that the blocking decode-and-play
 * call does not keep emitting frames once it returns.
 */
package galraria.walkietalkie.common.audio;

import static galraria.walkietalkie.common.audio.Mp3PlaybackCore.computeDistanceGain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galraria.walkietalkie.StreamHttp;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class Mp3PlaybackCoreTest {

    @Test
    void streamIsFullUpTo60PercentOfRangeThenFadesToSilence() {
        assertEquals(1.0f, computeDistanceGain(30f, 50f));
        // Gain falls linearly from 30, which is 60% of 50, down to 50: distance 40 is halfway, so
        // 0.5.
        assertEquals(0.5f, computeDistanceGain(40f, 50f), 1e-6f);
        assertEquals(0.0f, computeDistanceGain(50f, 50f));
        // A negative distance counts as full volume.
        assertEquals(1.0f, computeDistanceGain(-1f, 50f));
    }

    @Test
    void rangeBelowOneCountsAsOne() {
        // Range 0 is taken as 1, so full volume ends at 0.6 and distance 1 is silent.
        assertEquals(0.0f, computeDistanceGain(1f, 0f));
        assertEquals(1.0f, computeDistanceGain(0.6f, 0f));
    }

    @Test
    void nothingPlaysOnceAFileThatDecodedAheadReturns() throws Exception {
        // About 260 frames of 20 ms: decoding ends with the 5 s queue nearly full, so frames are left after the 2 s wait.
        AtomicInteger played = new AtomicInteger();
        // The arguments are 200 silent frames, a keep-playing check that always says yes, a sink
        // that counts frames, distance -1 for full gain, and range 50.
        Mp3PlaybackCore.decodeAndPlay(new ByteArrayInputStream(StreamHttp.silentMp3(200)), () -> true,
                frame -> played.incrementAndGet(), () -> -1f, 50f);
        int atReturn = played.get();
        Thread.sleep(300);
        // One frame of slack allows a frame that was already on its way out as the call returned.
        assertTrue(played.get() <= atReturn + 1, "played " + atReturn + " frames by the return, " + played.get() + " after it");
    }
}

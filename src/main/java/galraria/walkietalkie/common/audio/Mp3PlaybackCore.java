/*
 * Decodes an MP3 stream with JLayer, downmixes it to mono, resamples it linearly to 48 kHz and
 * cuts the samples into fixed 20 ms frames that a sink receives at real-time pace. The calling
 * thread decodes and fills a bounded queue, and a daemon consumer thread drains it. The consumer
 * waits for a prebuffer, then applies a smoothed, distance-based gain to each frame before playing
 * it. The two threads share only the queue and a done flag, and both poll the session guard so
 * that either side stops when the session ends.
 */
package galraria.walkietalkie.common.audio;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public final class Mp3PlaybackCore {
    public static final int VOICECHAT_SAMPLE_RATE = 48_000;
    /**
     * 48000 / 1000 * 20 = 960 mono samples per frame.
     */
    public static final int VOICECHAT_FRAME_SIZE = (VOICECHAT_SAMPLE_RATE / 1_000) * 20;

    private static final int FRAME_DURATION_NANOS = 20_000_000;
    /**
     * 250 frames is about 5 s of audio; once the queue is full the decoder waits in enqueueFrame,
     * so decoding cannot run far ahead of playback.
     */
    private static final int BUFFER_CAPACITY_FRAMES = 250;
    /**
     * Playback waits for 20 queued frames (400 ms) unless decoding has already finished.
     */
    private static final int PREBUFFER_FRAMES = 20;
    private static final float STREAM_FADE_START_RATIO = 0.60f;
    /**
     * Each played frame moves the gain 15% of the way to its target, so a jump in distance fades
     * in over several frames instead of stepping.
     */
    private static final float GAIN_SMOOTHING = 0.15f;

    @FunctionalInterface
    public interface SessionGuard {
        boolean isActive();
    }

    @FunctionalInterface
    public interface PcmFrameSink {
        void play(short[] frame);
    }

    @FunctionalInterface
    public interface DistanceProvider {
        float distance();
    }

    private Mp3PlaybackCore() {
    }

    /**
     * Blocks the caller until the stream ends, the guard turns false or a frame cannot be queued.
     * Decoder exceptions propagate, but only after the cleanup in finally has run.
     */
    public static void decodeAndPlay(InputStream mp3Stream,
                                     SessionGuard sessionGuard,
                                     PcmFrameSink sink,
                                     DistanceProvider distanceProvider,
                                     float maxRange) throws Exception {
        BlockingQueue<short[]> frameQueue = new ArrayBlockingQueue<>(BUFFER_CAPACITY_FRAMES);
        AtomicBoolean decodingDone = new AtomicBoolean(false);

        Thread consumer = new Thread(
                () -> consumeFrames(sessionGuard, sink, distanceProvider, maxRange, frameQueue, decodingDone),
                "walkietalkie-radio-consumer"
        );
        // Daemon, so a stuck consumer cannot keep the JVM alive; the join below waits at most 2 s,
        // and what is still queued then is dropped.
        consumer.setDaemon(true);
        consumer.start();

        Decoder decoder = new Decoder();
        Bitstream bitstream = new Bitstream(mp3Stream);
        // Carries a partial frame across MP3 frames, because a decoded and resampled MP3 frame is
        // rarely a multiple of 960; for example, 1152 mono samples at 48 kHz fill one frame and
        // leave 192 over.
        short[] frameBuffer = new short[VOICECHAT_FRAME_SIZE];
        int frameBufferPos = 0;

        try {
            while (sessionGuard.isActive()) {
                Header frameHeader = bitstream.readFrame();
                if (frameHeader == null) {
                    break;
                }

                SampleBuffer sampleBuffer = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
                // The sample array can be longer than the valid data, so only getBufferLength
                // samples are kept.
                short[] decoded = Arrays.copyOf(sampleBuffer.getBuffer(), sampleBuffer.getBufferLength());
                short[] mono = toMono(decoded, sampleBuffer.getChannelCount());
                short[] resampled = resampleLinear(mono, sampleBuffer.getSampleFrequency(), VOICECHAT_SAMPLE_RATE);
                frameBufferPos = enqueueResampledFrames(sessionGuard, frameQueue, resampled, frameBuffer, frameBufferPos);

                // Each frame must be closed after decodeFrame before the next readFrame.
                bitstream.closeFrame();
                // A negative position means a frame could not be queued because the session ended
                // or the thread was interrupted; returning skips the tail flush, and finally still
                // runs.
                if (frameBufferPos < 0) {
                    return;
                }
            }

            // The leftover samples go into a new, zero-filled array, so the last frame is padded
            // with silence to 960 samples.
            if (frameBufferPos > 0 && sessionGuard.isActive()) {
                short[] finalFrame = new short[VOICECHAT_FRAME_SIZE];
                System.arraycopy(frameBuffer, 0, finalFrame, 0, frameBufferPos);
                enqueueFrame(sessionGuard, frameQueue, finalFrame);
            }
        } finally {
            // Setting the flag before the join lets a consumer that is still prebuffering start,
            // and lets a consumer with an empty queue exit.
            decodingDone.set(true);
            bitstream.close();
            try {
                consumer.join(2_000L);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            // Frames still queued after the wait are dropped, so the consumer ends with this call.
            frameQueue.clear();
        }
    }

    /**
     * Returns the new fill position, or -1 if queuing failed. For example, with position 800 and
     * 1152 new samples it copies 160 and emits a frame, copies 960 and emits another, then copies
     * 32 and returns 32.
     */
    private static int enqueueResampledFrames(SessionGuard sessionGuard,
                                              BlockingQueue<short[]> frameQueue,
                                              short[] resampled,
                                              short[] frameBuffer,
                                              int frameBufferPos) {
        int index = 0;
        while (index < resampled.length) {
            int toCopy = Math.min(VOICECHAT_FRAME_SIZE - frameBufferPos, resampled.length - index);
            System.arraycopy(resampled, index, frameBuffer, frameBufferPos, toCopy);
            frameBufferPos += toCopy;
            index += toCopy;

            if (frameBufferPos == VOICECHAT_FRAME_SIZE) {
                // The frame is copied because frameBuffer is reused at once, while the queued
                // array passes to the consumer, which scales it in place.
                short[] audioFrame = Arrays.copyOf(frameBuffer, VOICECHAT_FRAME_SIZE);
                if (!enqueueFrame(sessionGuard, frameQueue, audioFrame)) {
                    return -1;
                }
                frameBufferPos = 0;
            }
        }
        return frameBufferPos;
    }

    /**
     * Retries 50 ms offers for as long as the session is active, so a full queue stalls decoding
     * without missing the end of the session; on interrupt it restores the flag and returns false.
     */
    private static boolean enqueueFrame(SessionGuard sessionGuard, BlockingQueue<short[]> frameQueue, short[] audioFrame) {
        while (sessionGuard.isActive()) {
            try {
                if (frameQueue.offer(audioFrame, 50, TimeUnit.MILLISECONDS)) {
                    return true;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    private static void consumeFrames(SessionGuard sessionGuard,
                                      PcmFrameSink sink,
                                      DistanceProvider distanceProvider,
                                      float maxRange,
                                      BlockingQueue<short[]> frameQueue,
                                      AtomicBoolean decodingDone) {
        // The target time of the next sink call, advanced 20 ms for each frame played.
        long nextFrameTime = System.nanoTime();
        boolean started = false;
        float smoothedGain = 1.0f;

        while (sessionGuard.isActive()) {
            if (!started) {
                if (frameQueue.size() >= PREBUFFER_FRAMES || decodingDone.get()) {
                    started = true;
                } else {
                    LockSupport.parkNanos(2_000_000L);
                    continue;
                }
            }

            short[] frame;
            try {
                frame = frameQueue.poll(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }

            // An empty poll after decoding has finished means nothing more will arrive; otherwise
            // it is an underrun, and the loop keeps waiting.
            if (frame == null) {
                if (decodingDone.get()) {
                    break;
                }
                continue;
            }

            float distance = distanceProvider.distance();
            float targetGain = computeDistanceGain(distance, maxRange);
            // Starting at 1.0 with a target of 0, successive gains are 0.85, 0.7225, and so on.
            smoothedGain += (targetGain - smoothedGain) * GAIN_SMOOTHING;
            applyGain(frame, smoothedGain);

            sink.play(frame);

            // Sleeps until the scheduled time. If playback is more than 100 ms behind, the
            // schedule restarts from now rather than playing the backlog back to back.
            long now = System.nanoTime();
            long sleep = nextFrameTime - now;
            if (sleep > 0L) {
                LockSupport.parkNanos(sleep);
            } else if (-sleep > 100_000_000L) {
                nextFrameTime = now;
            }
            nextFrameTime += FRAME_DURATION_NANOS;
        }
    }

    /**
     * Averages interleaved channels in an int, so the sum cannot overflow a short; stereo samples
     * (1000, -2000) give -500. Mono input is returned as is.
     */
    private static short[] toMono(short[] pcm, int channels) {
        if (channels <= 1) {
            return pcm;
        }

        short[] mono = new short[pcm.length / channels];
        for (int i = 0; i < mono.length; i++) {
            int sum = 0;
            for (int ch = 0; ch < channels; ch++) {
                sum += pcm[i * channels + ch];
            }
            mono[i] = (short) (sum / channels);
        }
        return mono;
    }

    /**
     * Scales the length by the rate ratio and interpolates each output sample between its two
     * neighbours, clamping at the last input sample. For 44.1 kHz input, 1152 samples become
     * round(1253.88) = 1254, with a step of about 0.919.
     */
    private static short[] resampleLinear(short[] input, int inputRate, int outputRate) {
        if (input.length == 0 || inputRate <= 0 || inputRate == outputRate) {
            return input;
        }

        int outputLength = Math.max(1, (int) Math.round(input.length * ((double) outputRate / inputRate)));
        short[] output = new short[outputLength];
        double step = (double) inputRate / (double) outputRate;

        for (int i = 0; i < outputLength; i++) {
            double position = i * step;
            int left = (int) position;
            double frac = position - left;
            int sampleA = input[Math.min(left, input.length - 1)];
            int sampleB = input[Math.min(left + 1, input.length - 1)];
            output[i] = (short) Math.round(sampleA + (sampleB - sampleA) * frac);
        }

        return output;
    }

    /**
     * A negative distance means full volume. The range is raised to at least 1, and the gain holds
     * at 1 up to 60% of it, then falls along a smoothstep curve to 0 at the range. With range 100,
     * distance 80 gives t = 0.5 and gain 0.5, while 90 gives t = 0.75 and gain 0.156.
     */
    public static float computeDistanceGain(float distance, float maxRange) {
        if (distance < 0.0f) {
            return 1.0f;
        }

        float clampedRange = Math.max(1.0f, maxRange);
        float fadeStart = Math.max(0.0f, clampedRange * STREAM_FADE_START_RATIO);
        if (distance <= fadeStart) {
            return 1.0f;
        }
        if (distance >= clampedRange) {
            return 0.0f;
        }

        float t = (distance - fadeStart) / Math.max(0.001f, clampedRange - fadeStart);
        float smooth = t * t * (3.0f - 2.0f * t);
        return 1.0f - smooth;
    }

    /**
     * Scales the frame in place. Gains within 0.001 of 1 are skipped, gains within 0.001 of 0 give
     * silence, and the other results are clamped to the short range.
     */
    private static void applyGain(short[] frame, float gain) {
        if (gain >= 0.999f) {
            return;
        }

        if (gain <= 0.001f) {
            Arrays.fill(frame, (short) 0);
            return;
        }

        for (int i = 0; i < frame.length; i++) {
            int scaled = Math.round(frame[i] * gain);
            if (scaled > Short.MAX_VALUE) {
                scaled = Short.MAX_VALUE;
            }
            if (scaled < Short.MIN_VALUE) {
                scaled = Short.MIN_VALUE;
            }
            frame[i] = (short) scaled;
        }
    }
}

/*
 * Plays at most one remote MP3 stream at a time on the client, through a voice chat static audio
 * channel. apply decides whether to keep, restart or stop the session, and startLocked launches a
 * daemon thread that runs runPlayer. Each attempt in that thread resolves and opens the URL,
 * creates a channel, and decodes until the session changes, then reconnects after a 300 ms pause.
 * A session is identified by its source UUID and URL; the current channel object also determines
 * whether playback may continue. All shared fields are guarded by lock, because both callers of
 * apply and the player thread read and write them.
 */
package galraria.walkietalkie.client.audio;

import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.audiochannel.ClientStaticAudioChannel;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import galraria.walkietalkie.Walkietalkie;
import galraria.walkietalkie.common.audio.Mp3PlaybackCore;
import galraria.walkietalkie.common.audio.StreamHttpSupport;
import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.voicechat.WalkieTalkieVoicechatPlugin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

public final class RadioStreamManager {
    private static final RadioStreamManager INSTANCE = new RadioStreamManager();
    private static final String LOG_PREFIX = "STREAM CLIENT:";

    private final Object lock = new Object();

    /**
     * Null means no session; activeUrl is "" at that time.
     */
    private UUID activeSource;
    private String activeUrl = "";
    /**
     * Set only by the player thread once connected; isSessionActive compares by identity, so
     * playback from an older channel stops once this field is replaced or cleared.
     */
    private ClientStaticAudioChannel activeChannel;
    /**
     * Used only for the liveness check; stopLocked drops the reference without interrupting the
     * thread, which exits on its next session check.
     */
    private Thread playerThread;

    private RadioStreamManager() {
    }

    public static RadioStreamManager getInstance() {
        return INSTANCE;
    }

    /**
     * For example, with source A on URL X and its thread alive: apply(A, X, true) keeps playback,
     * apply(A, Y, true) restarts on Y, apply(B, X, false) does nothing, and apply(A, X, false)
     * stops playback.
     */
    public void apply(UUID sourceId, String streamUrl, boolean streamActive) {
        synchronized (lock) {
            if (!streamActive) {
                if (activeSource != null && activeSource.equals(sourceId)) {
                    Walkietalkie.debugLog("{} stop source={}", LOG_PREFIX, sourceId);
                    stopLocked();
                }
                return;
            }

            // A dead thread fails this check, so the same source and URL are restarted rather than
            // kept.
            if (activeSource != null
                    && activeSource.equals(sourceId)
                    && activeUrl.equals(streamUrl)
                    && isRunningLocked()) {
                Walkietalkie.debugLog("{} keep running source={} url='{}'", LOG_PREFIX, sourceId, streamUrl);
                return;
            }

            Walkietalkie.debugLog("{} start source={} url='{}'", LOG_PREFIX, sourceId, streamUrl);
            // Clearing the fields first makes the old thread's isSessionRequested checks fail, so
            // it winds down on its own.
            stopLocked();
            startLocked(sourceId, streamUrl);
        }
    }

    private void startLocked(UUID sourceId, String streamUrl) {
        activeSource = sourceId;
        activeUrl = streamUrl;
        playerThread = new Thread(() -> runPlayer(sourceId, streamUrl), "walkietalkie-radio-stream");
        // Daemon, so the thread cannot keep the JVM alive.
        playerThread.setDaemon(true);
        playerThread.start();
    }

    private void runPlayer(UUID sourceId, String requestedUrl) {
        try {
            while (isSessionRequested(sourceId, requestedUrl)) {
                try {
                    // Resolved again on every attempt, so a reconnect uses a fresh resolution.
                    String resolved = StreamHttpSupport.resolveStreamUrl(requestedUrl, Walkietalkie::debugLog, LOG_PREFIX);
                    Walkietalkie.debugLog("{} resolved url source={} requested='{}' resolved='{}'", LOG_PREFIX, sourceId, requestedUrl, resolved);

                    StreamHttpSupport.HttpStream httpStream = StreamHttpSupport.openHttpStream(resolved, Walkietalkie::debugLog, LOG_PREFIX);
                    try (InputStream input = StreamHttpSupport.sniffAndWrap(
                            httpStream.url(),
                            httpStream.stream(),
                            httpStream.contentType(),
                            Walkietalkie::debugLog,
                            LOG_PREFIX
                    )) {
                        VoicechatClientApi api = WalkieTalkieVoicechatPlugin.getClientApi();
                        if (api == null) {
                            Walkietalkie.debugLog("{} VoicechatClientApi is not initialized yet; waiting for resend", LOG_PREFIX);
                            // Goes through the finally block while the session is still requested,
                            // which clears it; a later apply with the same source and URL then
                            // starts a new thread instead of keeping this one.
                            return;
                        }

                        // Each attempt gets a new random channel id.
                        ClientStaticAudioChannel channel = api.createStaticAudioChannel(UUID.randomUUID());
                        channel.setCategory("wt_stream");
                        Walkietalkie.debugLog(
                                "{} created SVC static channel id={} category={} actualCategory={}",
                                LOG_PREFIX,
                                channel.getId(),
                                "wt_stream",
                                channel.getCategory()
                        );

                        // The source or its URL may have switched while connecting; the channel is
                        // published only if this thread still owns the session.
                        synchronized (lock) {
                            if (!isSessionRequested(sourceId, requestedUrl)) {
                                Walkietalkie.debugLog("{} source changed before playback start old={} new={}", LOG_PREFIX, sourceId, activeSource);
                                return;
                            }
                            activeChannel = channel;
                        }

                        Walkietalkie.debugLog("{} playback begin source={} url='{}'", LOG_PREFIX, sourceId, httpStream.url());
                        // The stream range is read once per attempt, so a config change takes
                        // effect on the next reconnect.
                        Mp3PlaybackCore.decodeAndPlay(
                                input,
                                () -> isSessionActive(sourceId, channel),
                                channel::play,
                                () -> resolveDistance(sourceId),
                                WalkieConfigHolder.get().streamRange()
                        );
                        Walkietalkie.debugLog("{} playback ended source={}", LOG_PREFIX, sourceId);
                    }
                } catch (Throwable t) {
                    // Catching Throwable lets the loop retry after the pause instead of ending the
                    // thread.
                    Walkietalkie.LOGGER.error("{} fatal playback error for '{}': {}", LOG_PREFIX, requestedUrl, t.toString(), t);
                }

                if (!isSessionRequested(sourceId, requestedUrl)) {
                    return;
                }
                // Short pause before reconnecting while the session is still requested
                LockSupport.parkNanos(300_000_000L);
                // Cleared after the pause so a stale channel is not treated as active by the next
                // attempt; a session started during the pause keeps its channel.
                synchronized (lock) {
                    if (isSessionRequested(sourceId, requestedUrl)) {
                        activeChannel = null;
                    }
                }
            }
        } finally {
            // Only clears state still owned by this source and URL, so a thread that was replaced
            // cannot wipe the newer session.
            synchronized (lock) {
                if (isSessionRequested(sourceId, requestedUrl)) {
                    Walkietalkie.debugLog("{} cleanup source={}", LOG_PREFIX, sourceId);
                    stopLocked();
                }
            }
        }
    }

    /**
     * Returns -1 when the client, local player, level or source player is missing; otherwise
     * returns the listener's distance to the source player.
     */
    private float resolveDistance(UUID sourceId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return -1.0F;
        }
        LocalPlayer listener = mc.player;
        if (listener == null || mc.level == null) {
            return -1.0F;
        }
        Player source = mc.level.getPlayerByUUID(sourceId);
        if (source == null) {
            return -1.0F;
        }
        return listener.distanceTo(source);
    }

    /**
     * Takes the lock itself; Java monitors are reentrant, so this also works from blocks that
     * already hold the lock.
     */
    private boolean isSessionRequested(UUID sourceId, String requestedUrl) {
        synchronized (lock) {
            return sourceId.equals(activeSource) && requestedUrl.equals(activeUrl);
        }
    }

    private boolean isSessionActive(UUID sourceId, ClientStaticAudioChannel channel) {
        synchronized (lock) {
            return sourceId.equals(activeSource) && channel == activeChannel;
        }
    }

    /**
     * Caller must hold lock.
     */
    private boolean isRunningLocked() {
        return playerThread != null && playerThread.isAlive();
    }

    /**
     * Neither interrupts the thread nor touches the channel; stopping relies on the player
     * thread's own checks.
     */
    private void stopLocked() {
        activeChannel = null;
        activeSource = null;
        activeUrl = "";
        playerThread = null;
    }
}

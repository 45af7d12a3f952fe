/*
 * Plays one remote radio stream at a time on the client, keyed by a source UUID and a URL. apply
 * decides under a shared lock whether to keep, stop or replace the current session. A daemon
 * player thread then opens the URL, creates a Simple Voice Chat static channel and feeds decoded
 * MP3 audio into it. The thread is never interrupted: each of its steps rechecks the lock-guarded
 * fields and exits once they name a different session, and after playback ends or fails it pauses
 * and reconnects.
 */
package galraria.walkietalkie.fabric.client.audio;

import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.audiochannel.ClientStaticAudioChannel;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import galraria.walkietalkie.common.audio.Mp3PlaybackCore;
import galraria.walkietalkie.common.audio.StreamHttpSupport;
import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.voicechat.CommonVoicechatPlugin;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays remote radio stream URLs on the client through a static Simple Voice Chat
 * audio channel.
 */
public final class FabricRadioStreamManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("walkietalkie");
    private static final FabricRadioStreamManager INSTANCE = new FabricRadioStreamManager();
    private static final String LOG_PREFIX = "STREAM CLIENT:";

    /**
     * Guards activeSource, activeUrl, activeChannel and playerThread, and is taken both by apply
     * and by the player thread when it publishes or clears state.
     */
    private final Object lock = new Object();

    private UUID activeSource;
    private String activeUrl = "";
    private ClientStaticAudioChannel activeChannel;
    private Thread playerThread;

    private FabricRadioStreamManager() {
    }

    public static FabricRadioStreamManager getInstance() {
        return INSTANCE;
    }

    /**
     * A stop takes effect only when it names the current source, so a stop for any other source is
     * ignored. A start with the same source and URL while the thread is alive does nothing, and
     * any other start replaces the session.
     */
    public void apply(UUID sourceId, String url, boolean playing) {
        synchronized (lock) {
            if (!playing) {
                if (activeSource != null && activeSource.equals(sourceId)) {
                    debug("{} stop source={}", LOG_PREFIX, sourceId);
                    stopLocked();
                }
                return;
            }

            if (activeSource != null && activeSource.equals(sourceId)
                    && activeUrl.equals(url) && isRunningLocked()) {
                debug("{} keep running source={} url='{}'", LOG_PREFIX, sourceId, url);
                return;
            }

            debug("{} start source={} url='{}'", LOG_PREFIX, sourceId, url);
            // stopLocked only clears the fields, and the old thread finds on its next check that
            // its session is gone and winds down by itself.
            stopLocked();
            startLocked(sourceId, url);
        }
    }

    private void startLocked(UUID sourceId, String url) {
        activeSource = sourceId;
        activeUrl = url;
        playerThread = new Thread(() -> runPlayer(sourceId, url), "walkietalkie-fabric-radio-stream");
        playerThread.setDaemon(true);
        playerThread.start();
    }

    private void runPlayer(UUID sourceId, String requestedUrl) {
        try {
            // Each pass is one connection attempt, and passes repeat after playback ends or throws
            // until apply or cleanup changes the session.
            while (isSessionRequested(sourceId, requestedUrl)) {
                try {
                    String streamUrl = StreamHttpSupport.resolveStreamUrl(requestedUrl, FabricRadioStreamManager::debug, LOG_PREFIX);
                    debug("{} resolved url source={} requested='{}' resolved='{}'",
                            LOG_PREFIX, sourceId, requestedUrl, streamUrl);

                    StreamHttpSupport.HttpStream httpStream = StreamHttpSupport.openHttpStream(streamUrl, FabricRadioStreamManager::debug, LOG_PREFIX);

                    try (InputStream input = StreamHttpSupport.sniffAndWrap(
                            httpStream.url(), httpStream.stream(), httpStream.contentType(),
                            FabricRadioStreamManager::debug, LOG_PREFIX)) {

                        VoicechatClientApi clientApi = CommonVoicechatPlugin.getClientApi();
                        // Returning here runs the finally block, which clears the session, so a
                        // later apply for the same source and URL starts a fresh thread.
                        if (clientApi == null) {
                            debug("{} VoicechatClientApi is not initialized yet; waiting for resend", LOG_PREFIX);
                            return;
                        }

                        // A new random channel id is used on each attempt.
                        ClientStaticAudioChannel channel = clientApi.createStaticAudioChannel(UUID.randomUUID());
                        channel.setCategory("wt_stream");
                        debug("{} created SVC static channel id={} category={} actualCategory={}",
                                LOG_PREFIX, channel.getId(), "wt_stream", channel.getCategory());

                        synchronized (lock) {
                            // The source or its URL could have changed while the stream was being
                            // opened. Publishing the channel is skipped in that case, so a stale
                            // thread never takes over activeChannel.
                            if (!isSessionRequested(sourceId, requestedUrl)) {
                                debug("{} source changed before playback start old={} new={}",
                                        LOG_PREFIX, sourceId, activeSource);
                                return;
                            }
                            activeChannel = channel;
                        }

                        debug("{} playback begin source={} url='{}'", LOG_PREFIX, sourceId, httpStream.url());
                        // The keep-playing check compares the channel by identity, so it turns
                        // false once apply switches source or activeChannel is cleared or
                        // replaced.
                        Mp3PlaybackCore.decodeAndPlay(input,
                                () -> isSessionActive(sourceId, channel),
                                channel::play,
                                () -> resolveDistance(sourceId),
                                WalkieConfigHolder.get().streamRange());
                        debug("{} playback ended source={}", LOG_PREFIX, sourceId);
                    }
                } catch (Throwable t) {
                    LOGGER.error("{} fatal playback error for '{}': {}", LOG_PREFIX, requestedUrl, t.toString(), t);
                }

                if (!isSessionRequested(sourceId, requestedUrl)) {
                    return;
                }
                LockSupport.parkNanos(300_000_000L);
                synchronized (lock) {
                    // The channel is cleared only after the pause, just before the next attempt
                    // builds a new one, and only while this session is still the requested one.
                    if (isSessionRequested(sourceId, requestedUrl)) {
                        activeChannel = null;
                    }
                }
            }
        } finally {
            // This only tears down state that still belongs to this source and URL, so a newer
            // session started by apply is left alone.
            synchronized (lock) {
                if (isSessionRequested(sourceId, requestedUrl)) {
                    debug("{} cleanup source={}", LOG_PREFIX, sourceId);
                    stopLocked();
                }
            }
        }
    }

    /**
     * Returns -1f when the class_310 instance, its field_1724 or its field_1687 is null, or when
     * method_18470 finds nothing for sourceId.
     */
    private float resolveDistance(UUID sourceId) {
        class_310 client = class_310.method_1551();
        if (client == null) return -1f;
        class_746 listener = client.field_1724;
        if (listener == null || client.field_1687 == null) return -1f;
        class_1657 source = client.field_1687.method_18470(sourceId);
        return source != null ? listener.method_5739(source) : -1f;
    }

    /**
     * Takes the lock itself, which is fine while it is already held because Java monitors are
     * reentrant. Calling sourceId.equals keeps a null activeSource from throwing.
     */
    private boolean isSessionRequested(UUID sourceId, String url) {
        synchronized (lock) {
            return sourceId.equals(activeSource) && url.equals(activeUrl);
        }
    }

    private boolean isSessionActive(UUID sourceId, ClientStaticAudioChannel channel) {
        synchronized (lock) {
            return sourceId.equals(activeSource) && channel == activeChannel;
        }
    }

    private boolean isRunningLocked() {
        return playerThread != null && playerThread.isAlive();
    }

    /**
     * Must be called with the lock held. Clearing playerThread makes isRunningLocked false, so the
     * next apply with the same source and URL starts a new thread.
     */
    private void stopLocked() {
        activeChannel = null;
        activeSource = null;
        activeUrl = "";
        playerThread = null;
    }

    private static void debug(String message, Object... args) {
        if (WalkieConfigHolder.get().debugLogs()) {
            LOGGER.info(message, args);
        }
    }
}

package galraria.walkietalkie.fabric;

import static galraria.walkietalkie.StreamHttp.await;
import static galraria.walkietalkie.StreamHttp.respond;
import static galraria.walkietalkie.StreamHttp.silentMp3;
import static galraria.walkietalkie.StreamHttp.slow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatServerApi;

import galraria.walkietalkie.StreamHttp;
import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.config.WalkieRuntimeConfig;
import galraria.walkietalkie.fabric.client.audio.FabricRadioStreamManager;
import galraria.walkietalkie.fabric.network.payload.FabricSyncStreamPlaybackPayload;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricSounds;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.fabric.FabricGame;

/** Stream sync, stream playback, voice relay and debug logs, played through the Fabric loader stand-in. */
class FabricAudioJobsTest extends FabricRun {
    /**
     * Returns the payloads the server sent to this player, in send order. The cast fits because
     * the sync payload is the only server-to-client type that FabricJobsTest finds registered.
     */
    private static List<FabricSyncStreamPlaybackPayload> sentTo(class_3222 player) {
        return ServerPlayNetworking.sent().stream().filter(sent -> sent.player() == player)
                .map(sent -> (FabricSyncStreamPlaybackPayload) sent.payload()).toList();
    }

    /**
     * Writes a new current URL and broadcasting flag into the playlist of the main-hand walkie.
     */
    private static void setUrl(class_3222 player, String url, boolean on) {
        class_1799 stack = player.method_5998(MAIN);
        stack.method_57379(FabricDataComponents.PLAYLIST_DATA, playlist(stack).withCurrentUrl(url).withBroadcasting(on));
    }

    @Test
    void streamSyncOnADedicatedServerStartsResendsRestartsAndStops() throws Exception {
        // With drain rate 60, the broadcasting walkie has lost 1 charge after the first 20 ticks.
        config("batteryDrainRate = 60\n");
        game = FabricGame.startServer(run);
        // Near (10 away) and Far (80 away) share frequency 800 with the dj. Other is only 5 away
        // but on 801. The assertions expect only Near to receive the stream.
        class_3222 dj = game.join("Dj", 0, 64, 0);
        class_3222 near = game.join("Near", 10, 64, 0);
        class_3222 far = game.join("Far", 80, 64, 0);
        class_3222 other = game.join("Other", 5, 64, 0);
        hold(dj, MAIN, broadcasting(walkie(800, true, 100), "http://radio.test/a.mp3"));
        hold(near, MAIN, walkie(800, true, 50));
        hold(far, MAIN, walkie(800, true, 50));
        hold(other, MAIN, walkie(801, true, 50));
        var start = new FabricSyncStreamPlaybackPayload(dj.method_5667(), "http://radio.test/a.mp3", true);

        // The first sync after 20 ticks sends the start to Near alone.
        game.tick(20);
        assertEquals(List.of(start), sentTo(near));
        assertTrue(sentTo(far).isEmpty() && sentTo(other).isEmpty());
        assertEquals(99, data(dj.method_5998(MAIN)).charge());

        // After 100 more ticks the same start goes out again to Near, which is already listening.
        game.tick(100);
        assertEquals(List.of(start, start), sentTo(near));

        // A URL change sends a stop (empty URL, false) before the start for the new URL, at
        // entries 2 and 3.
        setUrl(dj, "http://radio.test/b.mp3", true);
        game.tick(20);
        assertEquals(List.of(new FabricSyncStreamPlaybackPayload(dj.method_5667(), "", false),
                new FabricSyncStreamPlaybackPayload(dj.method_5667(), "http://radio.test/b.mp3", true)), sentTo(near).subList(2, 4));

        // Moving Near 300 blocks away gets it a stop on the next sync.
        near.setPos(300, 64, 0);
        game.tick(20);
        assertEquals(new FabricSyncStreamPlaybackPayload(dj.method_5667(), "", false), sentTo(near).get(4));
    }

    /** The audio with a 16-byte ICY metadata block after every full {@code interval} bytes. */
    private static byte[] withIcy(byte[] audio, int interval) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int at = 0; at < audio.length; at += interval) {
            out.write(audio, at, Math.min(interval, audio.length - at));
            // A metadata block follows only a full interval, so a trailing partial chunk gets
            // none.
            if (at + interval <= audio.length) {
                // Length byte 1 means one 16-byte block, which the 16-character title fills
                // exactly.
                out.write(1);
                out.writeBytes("StreamTitle='x';".getBytes(StandardCharsets.US_ASCII));
            }
        }
        return out.toByteArray();
    }

    @Test
    void clientPlaysAResolvedPlaylistOnTheStreamChannelAndRefusesHtml() throws Exception {
        // The server offers a playlist naming stream.mp3 by relative path, an ICY stream whose
        // header interval 1000 matches withIcy, an HTML page, a long stream and a slow stream. The
        // slow handler is given a latch that the test awaits later.
        HttpServer http = StreamHttp.server();
        http.createContext("/radio.m3u", ex -> respond(ex, "audio/x-mpegurl", "#EXTM3U\nstream.mp3\n".getBytes()));
        http.createContext("/stream.mp3", ex -> {
            ex.getResponseHeaders().add("icy-metaint", "1000");
            respond(ex, "audio/mpeg", withIcy(silentMp3(40), 1000));
        });
        http.createContext("/page", ex -> respond(ex, "text/html", "<html><body>no</body></html>".getBytes()));
        http.createContext("/long.mp3", ex -> respond(ex, "audio/mpeg", silentMp3(400)));
        CountDownLatch slowAnswered = new CountDownLatch(1);
        http.createContext("/slow.mp3", slow(silentMp3(40), slowAnswered));
        http.start();
        // Loopback address on whatever port the server was bound to.
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        class_3222 dj = null;
        try {
            start("voicechat");
            dj = game.join("Dj", 5, 64, 0);
            hold(me, MAIN, walkie(800, true, 100));
            hold(dj, MAIN, broadcasting(walkie(800, true, 100), base + "/radio.m3u"));
            VoicechatClientApi client = game.voicechat().clientApi();

            // The client resolves the playlist and plays the stream. The test waits until a second
            // session exists, then inspects the first one.
            game.tick(20);
            await(() -> client.channels().size() >= 2, "a second session after the stream ended");
            assertEquals("wt_stream", client.channels().get(0).getCategory());
            // 40 frames of 1152 samples at 44.1 kHz make 53 frames of 960 samples at 48 kHz, ICY blocks removed.
            assertEquals(53, client.channels().get(0).frames().size());

            // Another station of the same broadcaster keeps playing: its sessions go on.
            setUrl(dj, base + "/stream.mp3", true);
            // The pause lets the switch settle, so the wait counts only sessions that appear after
            // it.
            game.tick(20);
            Thread.sleep(400);
            int switched = client.channels().size();
            await(() -> client.channels().size() > switched, "sessions of the new station");

            // A station switched away from while it still connects never plays; the one switched to next plays on.
            int connecting = client.channels().size();
            setUrl(dj, base + "/slow.mp3", true);
            game.tick(20);
            Thread.sleep(200);
            setUrl(dj, base + "/long.mp3", true);
            game.tick(20);
            // Waiting for the slow endpoint to answer, then pausing, gives its late data time to
            // arrive. A stale station that did play would then be seen in the count.
            assertTrue(slowAnswered.await(5, TimeUnit.SECONDS));
            Thread.sleep(500);
            // Of the sessions opened since the slow switch, exactly one may carry frames.
            assertEquals(1, client.channels().subList(connecting, client.channels().size()).stream()
                    .filter(session -> !session.frames().isEmpty()).count(), "only the station switched to plays");

            // With broadcasting off, the session count taken after a settling pause must not grow
            // over the next 700 ms.
            setUrl(dj, base + "/radio.m3u", false);
            game.tick(20);
            Thread.sleep(400);
            int channels = client.channels().size();
            Thread.sleep(700);
            assertEquals(channels, client.channels().size(), "stopped: no new session");

            // An HTML response opens no session even while broadcasting is on.
            setUrl(dj, base + "/page", true);
            game.tick(20);
            Thread.sleep(700);
            assertEquals(channels, client.channels().size(), "an HTML page is not played");
        } finally {
            // Stops the dj's stream in the client stream manager before the HTTP server shuts
            // down, so nothing keeps fetching from it.
            if (dj != null) {
                FabricRadioStreamManager.getInstance().apply(dj.method_5667(), "", false);
            }
            http.stop(0);
        }
    }

    @Test
    void voiceReachesTunedPlayersInRangeOutsideProximityAndAboveGround() throws Exception {
        // With drain rate 60, the 50 spoken packets cost exactly 1 charge, as asserted below.
        config("batteryDrainRate = 60\n");
        start("voicechat");
        hold(me, MAIN, walkie(800, true, 100));
        // Near at 20 blocks, Far at 100, Deep at 200 and y 10, and Other on 801. The assertions
        // expect only Far to get the radio packets; per the test name, Near is inside proximity
        // chat.
        class_3222 near = game.join("Near", 20, 64, 0);
        class_3222 far = game.join("Far", 100, 64, 0);
        class_3222 deep = game.join("Deep", 200, 10, 0);
        class_3222 other = game.join("Other", 100, 64, 5);
        hold(near, MAIN, walkie(800, true, 50));
        hold(far, MAIN, walkie(800, true, 50));
        hold(deep, MAIN, walkie(800, true, 50));
        hold(other, MAIN, walkie(801, true, 50));
        VoicechatServerApi server = game.voicechat().serverApi();

        // Each of the 50 packets is relayed exactly once, to Far, in the wt_radio category.
        for (int i = 0; i < 50; i++) {
            game.speak(me, new byte[] {(byte) i});
        }
        assertEquals(50, server.sentPackets().size());
        server.sentPackets().forEach(sent -> {
            assertEquals(far.method_5667(), sent.receiver());
            assertEquals("wt_radio", sent.packet().getCategory());
        });
        assertEquals(99, data(me.method_5998(MAIN)).charge(), "drained on the 50th packet");
        // Push-to-talk beeps play once at the speaker and once at Far, in that order.
        List<class_1937.PlayedSound> beeps = me.method_51469().playedSounds().stream()
                .filter(sound -> sound.sound() == FabricSounds.PTT_ON).toList();
        assertEquals(List.of(me.method_24515(), far.method_24515()), beeps.stream().map(class_1937.PlayedSound::pos).toList());

        // On frequency 0, Deep is reached despite its distance and depth, so packet index 50 goes
        // to it.
        hold(me, MAIN, walkie(0, true, 100));
        hold(deep, MAIN, walkie(0, true, 50));
        game.speak(me, new byte[] {1});
        assertEquals(deep.method_5667(), server.sentPackets().get(50).receiver(), "channel 0 ignores range");
    }

    @Test
    void debugLogsShowTheStreamPathOnlyWhenOn() throws Exception {
        config("debugLogs = true\n");
        // System.err is swapped for a buffer, because the debug lines are read from it, and
        // restored in finally.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        class_3222 dj = null;
        try {
            System.setErr(new PrintStream(captured, true));
            start();
            dj = game.join("Dj", 5, 64, 0);
            hold(me, MAIN, walkie(800, true, 100));
            // Port 9 on loopback. Only the sync log lines and payloads are checked here.
            hold(dj, MAIN, broadcasting(walkie(800, true, 100), "http://127.0.0.1:9/a.mp3"));
            game.tick(20);
            String logged = captured.toString();
            assertTrue(logged.contains("STREAM SYNC: start") && logged.contains("STREAM S2C"), logged);

            // Turns debug logs off at runtime by storing a copy of the config whose last flag is
            // false.
            var on = WalkieConfigHolder.get();
            WalkieConfigHolder.set(new WalkieRuntimeConfig(on.range(), on.undergroundRangeMultiplier(),
                    on.batteryDrainRate(), on.streamRange(), false));
            captured.reset();
            setUrl(dj, "http://127.0.0.1:9/b.mp3", true);
            game.tick(20);
            logged = captured.toString();
            assertFalse(logged.contains("STREAM SYNC") || logged.contains("STREAM S2C"), logged);
            // With logs off, the sync for the new URL still reaches the local player.
            assertEquals("http://127.0.0.1:9/b.mp3", sentTo(me).get(sentTo(me).size() - 1).url());
        } finally {
            System.setErr(err);
            if (dj != null) {
                FabricRadioStreamManager.getInstance().apply(dj.method_5667(), "", false);
            }
        }
    }
}

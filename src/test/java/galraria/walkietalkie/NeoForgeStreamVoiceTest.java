/*
 * Checks that stream broadcasts reach tuned listeners in range, that the client plays stream audio
 * from a local HTTP server, that voice is relayed only to certain tuned players with charge
 * drained by packet count, and that debug logging follows the config. Each test sets up a fresh
 * game in which withWalkie places a walkie in inventory slot 0 and broadcast overwrites that
 * slot's playlist. Stream sync is read back from the registry's delivery log through received,
 * voice from the voice chat API's sent-packet list. Config overrides and the redirected error
 * stream are restored in finally blocks so later tests see defaults.
 */
package galraria.walkietalkie;

import static galraria.walkietalkie.StreamHttp.await;
import static galraria.walkietalkie.StreamHttp.respond;
import static galraria.walkietalkie.StreamHttp.silentMp3;
import static galraria.walkietalkie.StreamHttp.slow;
import static galraria.walkietalkie.TestMod.LOADER;
import static galraria.walkietalkie.TestMod.data;
import static galraria.walkietalkie.TestMod.walkie;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.audiochannel.ClientStaticAudioChannel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.network.payload.SyncStreamPlaybackPayload;
import galraria.walkietalkie.network.payload.UpdateStreamStatePayload;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModSounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import standin.neoforge.Game;

/** Stream sync, stream playback, voice relay and debug logs, through the mod as the NeoForge loader stand-in loads it. */
class NeoForgeStreamVoiceTest {
    private static ServerPlayer withWalkie(Game game, String name, double x, double y, double z, ItemStack walkie) {
        ServerPlayer player = game.join(name, x, y, z);
        game.give(player, 0, walkie);
        return player;
    }

    /**
     * Replaces the whole playlist in slot 0 with a single station S, which is also the current
     * URL; on sets broadcasting.
     */
    private static void broadcast(ServerPlayer player, String url, boolean on) {
        player.getInventory().getItem(0).set(ModDataComponents.PLAYLIST_DATA.get(),
                new PlaylistData(List.of(new PlaylistData.StationEntry("S", url)), url, on));
    }

    private static List<SyncStreamPlaybackPayload> received(ServerPlayer player) {
        // Matches players by identity and keeps delivery order, so tests can index the sequence of
        // start and stop payloads.
        return NetworkRegistry.deliveries().stream()
                .filter(delivery -> delivery.player() == player && delivery.payload() instanceof SyncStreamPlaybackPayload)
                .map(delivery -> (SyncStreamPlaybackPayload) delivery.payload()).toList();
    }

    @Test
    void job10StreamSyncTellsListenersInRangeToStartResendOrStopAndDrainsBroadcasters() {
        Game game = TestMod.game();
        // Bystander stands 1000 blocks away and must not affect the outcome.
        game.join("Bystander", 1000, 64, 1000);
        ServerPlayer source = withWalkie(game, "Broadcaster", 0, 64, 0, walkie(100, true, 100));
        ServerPlayer listener = withWalkie(game, "Listener", 10, 64, 0, walkie(100, true, 50));
        ServerPlayer tunedAway = withWalkie(game, "Tuned", 10, 64, 0, walkie(101, true, 50));
        broadcast(source, "http://s.test/live", true);
        SyncStreamPlaybackPayload start = new SyncStreamPlaybackPayload(source.getUUID(), "http://s.test/live", true);

        // After 20 ticks the listener on the same frequency gets one start; the one tuned to 101
        // gets nothing.
        game.tick(20);
        assertEquals(List.of(start), received(listener));
        assertEquals(List.of(), received(tunedAway));
        // Moved to 100 blocks away, the listener is sent a stop with an empty URL.
        game.moveTo(listener, 100, 64, 0);
        game.tick(20);
        assertEquals(new SyncStreamPlaybackPayload(source.getUUID(), "", false), received(listener).get(1));
        game.moveTo(listener, 10, 64, 0);
        // Back in range, 120 ticks bring two starts at indices 2 and 3: the one on re-entry and a
        // resend.
        game.tick(120);
        assertEquals(List.of(start, start), received(listener).subList(2, 4));
        // Changing the URL sends a new start with that URL.
        broadcast(source, "http://s.test/other", true);
        game.tick(20);
        assertEquals(new SyncStreamPlaybackPayload(source.getUUID(), "http://s.test/other", true), received(listener).get(received(listener).size() - 1));

        // Ticks so far are 20 + 20 + 120 + 20 = 180, so this reaches tick 1200: the broadcaster
        // drops 100 to 98 and the listener 50 to 49.
        game.tick(1200 - 180);
        assertEquals(98, data(source.getInventory().getItem(0)).charge());
        assertEquals(49, data(listener.getInventory().getItem(0)).charge());
    }

    @Test
    void job11ClientPlaysAStreamThroughTheStaticChannelAndRefusesAPage() throws Exception {
        HttpServer http = StreamHttp.server();
        // The playlist names live.mp3 relative to itself; the page is served as text/html.
        http.createContext("/list.m3u", exchange -> respond(exchange, "audio/x-mpegurl", "#EXTM3U\nlive.mp3\n".getBytes()));
        http.createContext("/live.mp3", exchange -> respond(exchange, "audio/mpeg", silentMp3(400)));
        http.createContext("/page", exchange -> respond(exchange, "text/html", "<!DOCTYPE html><html></html>".getBytes()));
        CountDownLatch slowAnswered = new CountDownLatch(1);
        // slow answers only after a delay and counts down the latch once it has answered.
        http.createContext("/slow.mp3", slow(silentMp3(40), slowAnswered));
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        Game game = TestMod.game();
        withWalkie(game, "Hearer", 0, 64, 0, walkie(100, true, 100));
        ServerPlayer source = withWalkie(game, "Radio", 10, 64, 0, walkie(100, true, 100));
        List<ClientStaticAudioChannel> channels = LOADER.voicechat().clientApi().channels();
        int before = channels.size();
        try {
            broadcast(source, base + "/list.m3u", true);
            game.tick(20);
            // Waits until a new client channel exists and has at least five frames from the
            // playlist's stream.
            await(() -> channels.size() > before && channels.get(channels.size() - 1).frames().size() >= 5, "the playlist's stream");
            ClientStaticAudioChannel channel = channels.get(channels.size() - 1);
            // Stream audio uses the wt_stream category, and the first frame has length 960.
            assertEquals("wt_stream", channel.getCategory());
            assertEquals(960, channel.frames().get(0).length);

            // Another station of the same broadcaster plays at once, on a channel of its own.
            broadcast(source, base + "/live.mp3", true);
            game.tick(20);
            await(() -> channels.size() > before + 1 && channels.get(channels.size() - 1).frames().size() >= 5, "the other station");
            channel = channels.get(channels.size() - 1);

            // A station switched away from while it still connects never plays; the one switched back to plays on.
            int switched = channels.size();
            broadcast(source, base + "/slow.mp3", true);
            game.tick(20);
            // Gives the slow connection time to start before switching away.
            Thread.sleep(200);
            broadcast(source, base + "/live.mp3", true);
            game.tick(20);
            // After the slow server has answered, 500 ms pass and only one of the channels opened
            // since the switch has any frames.
            assertTrue(slowAnswered.await(5, TimeUnit.SECONDS));
            Thread.sleep(500);
            List<ClientStaticAudioChannel> playing = channels.subList(switched, channels.size()).stream()
                    .filter(session -> !session.frames().isEmpty()).toList();
            assertEquals(1, playing.size());
            channel = playing.get(0);

            // Once broadcasting stops and 200 ms pass, the frame count of the playing channel
            // stays the same for another 300 ms.
            broadcast(source, base + "/list.m3u", false);
            game.tick(20);
            Thread.sleep(200);
            int played = channel.frames().size();
            Thread.sleep(300);
            assertEquals(played, channel.frames().size());

            int opened = channels.size();
            // A text/html response opens no channel within 800 ms.
            broadcast(source, base + "/page", true);
            game.tick(20);
            Thread.sleep(800);
            assertEquals(opened, channels.size());
        } finally {
            // Stops the broadcast and ticks before the server is stopped.
            broadcast(source, base + "/page", false);
            game.tick(20);
            http.stop(0);
        }
    }

    @Test
    void job12VoiceReachesTunedPlayersInRangeOnlyAndDrainsEvery50Packets() throws InterruptedException {
        TestMod.config("batteryDrainRate = 60\n");
        try {
            Game game = TestMod.game();
            ServerPlayer sender = withWalkie(game, "Sender", 0, 64, 0, walkie(100, true, 100));
            ServerPlayer far = withWalkie(game, "Far", 200, 64, 0, walkie(100, true, 50));
            withWalkie(game, "Near", 10, 64, 0, walkie(100, true, 50));
            // Of the five other players only Far receives, while Near at 10 blocks, Other on 101,
            // Deep at y 10 and Busy, who is broadcasting, do not.
            withWalkie(game, "Other", 200, 64, 10, walkie(101, true, 50));
            ServerPlayer deep = withWalkie(game, "Deep", 0, 10, 200, walkie(100, true, 50));
            ServerPlayer busy = withWalkie(game, "Busy", -300, 64, 0, walkie(100, true, 50));
            broadcast(busy, "http://b.test", true);
            VoicechatServerApi api = LOADER.voicechat().serverApi();
            // The server registers both categories; the client registers only wt_stream.
            assertTrue(api.volumeCategories().stream().map(VolumeCategory::id).toList().containsAll(List.of("wt_radio", "wt_stream")));
            assertEquals(List.of("wt_stream"), LOADER.voicechat().clientApi().volumeCategories().stream().map(VolumeCategory::id).distinct().toList());
            int sent = api.sentPackets().size();

            game.speak(sender, new byte[] {1, 2, 3});
            List<VoicechatServerApi.Sent> first = api.sentPackets().subList(sent, api.sentPackets().size());
            assertEquals(List.of(far.getUUID()), first.stream().map(VoicechatServerApi.Sent::receiver).toList());
            // Relayed voice uses the wt_radio category with the Opus bytes passed through
            // unchanged.
            assertEquals("wt_radio", first.get(0).packet().getCategory());
            assertArrayEquals(new byte[] {1, 2, 3}, first.get(0).packet().getOpusEncodedData());
            // The push-to-talk sound plays twice, at volumes 0.6 then 0.4.
            assertEquals(List.of(0.6f, 0.4f), game.serverLevel.playedSounds().stream()
                    .filter(sound -> sound.sound() == ModSounds.PTT_ON.get()).map(Level.PlayedSound::volume).toList());
            // Packets 2 to 49 make 49 in total with no drain; the 50th takes the sender from 100
            // to 99.
            for (int packet = 2; packet < 50; packet++) {
                game.speak(sender, new byte[] {4});
            }
            assertEquals(100, data(sender.getInventory().getItem(0)).charge());
            game.speak(sender, new byte[] {5});
            assertEquals(99, data(sender.getInventory().getItem(0)).charge());

            Thread.sleep(350);
            // After 350 ms, with sender and Deep both set to frequency 0, Deep is the only
            // receiver.
            sender.getInventory().getItem(0).set(ModDataComponents.WALKIE_TALKIE_DATA.get(), new WalkieTalkieData(0, true, 99, true));
            deep.getInventory().getItem(0).set(ModDataComponents.WALKIE_TALKIE_DATA.get(), new WalkieTalkieData(0, true, 50, true));
            sent = api.sentPackets().size();
            game.speak(sender, new byte[] {6});
            assertEquals(List.of(deep.getUUID()), api.sentPackets().subList(sent, api.sentPackets().size()).stream()
                    .map(VoicechatServerApi.Sent::receiver).toList());
        } finally {
            TestMod.config(null);
        }
    }

    @Test
    void job16DebugLogsFollowTheConfig() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Error output is captured so the test can search it for debug lines.
        System.setErr(new PrintStream(captured, true));
        try {
            // Runs once with debug logs off and once on; the captured text accumulates, so lines
            // from the first pass would also count in the second.
            for (boolean debug : new boolean[] {false, true}) {
                TestMod.config("debugLogs = " + debug + "\n");
                Game game = TestMod.game();
                withWalkie(game, "Debugger", 1000, 64, 0, walkie(100, true, 100));
                ServerPlayer source = withWalkie(game, "Loud", 0, 64, 0, walkie(100, true, 100));
                withWalkie(game, "Ear", 5, 64, 0, walkie(100, true, 100));
                broadcast(source, "http://s.test/live", true);
                game.tick(20);
                // The log below names Debugger, the first player to join, as the player behind
                // this client payload.
                ClientPacketDistributor.sendToServer(new UpdateStreamStatePayload(InteractionHand.MAIN_HAND,
                        List.of(new StreamSource("A", "http://a.test")), "http://a.test", false));
                String log = captured.toString();
                // Each line must be present exactly when debug logging is on.
                assertEquals(debug, log.contains("STREAM SYNC: start listener=Ear source=" + source.getUUID()), log);
                assertEquals(debug, log.contains("STREAM C2S: player=Debugger"), log);
            }
        } finally {
            // Restores the error stream and default config even when an assertion fails.
            System.setErr(err);
            TestMod.config(null);
        }
    }
}

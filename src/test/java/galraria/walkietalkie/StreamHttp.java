package galraria.walkietalkie;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The stations the stream playback tests of both builds serve on this machine, and their wait for playback. */
public final class StreamHttp {
    private StreamHttp() {
    }

    /** A server on a free loopback port; each exchange runs on its own thread, so a slow answer holds up no other. */
    public static HttpServer server() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(task -> new Thread(task).start());
        return http;
    }

    public static void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A station that answers only after 1.2 s, then counts down {@code answered}. */
    public static HttpHandler slow(byte[] mp3, CountDownLatch answered) {
        return exchange -> {
            LockSupport.parkNanos(1_200_000_000L);
            respond(exchange, "audio/mpeg", mp3);
            answered.countDown();
        };
    }

    /** MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono, holding silence. */
    public static byte[] silentMp3(int frames) {
        byte[] mp3 = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4}, 0, mp3, i * 417, 4);
        }
        return mp3;
    }

    public static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}

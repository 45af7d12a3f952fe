/*
 * Opens internet-radio HTTP audio streams. resolveStreamUrl replaces an M3U or M3U8 playlist URL
 * with its first entry. openHttpStream connects and wraps the body so that closing it also
 * disconnects, and strips ICY metadata blocks when the server sends an interval header.
 * sniffAndWrap peeks at the first bytes to reject HTML or JSON bodies while leaving those bytes
 * readable. Diagnostics go to an optional DebugSink and are skipped when it is null.
 */
package galraria.walkietalkie.common.audio;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class StreamHttpSupport {
    @FunctionalInterface
    public interface DebugSink {
        void log(String message, Object... args);
    }

    public record HttpStream(String url, String contentType, InputStream stream) {
    }

    private StreamHttpSupport() {
    }

    /**
     * Only URLs ending in .m3u or .m3u8, in any case, are fetched; any other URL is returned
     * unchanged. If no usable entry is found it throws.
     */
    public static String resolveStreamUrl(String inputUrl, DebugSink debugSink, String logPrefix) throws IOException {
        String lower = inputUrl.toLowerCase();
        if (!lower.endsWith(".m3u") && !lower.endsWith(".m3u8")) {
            return inputUrl;
        }

        debug(debugSink, "{} resolving playlist '{}'", logPrefix, inputUrl);
        try (InputStream in = new URL(inputUrl).openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Splits on any line break, so both CRLF and LF playlists work.
            String[] lines = text.split("\\R");
            URI base = URI.create(inputUrl);
            for (String rawLine : lines) {
                String line = rawLine.trim();
                // Blank lines and lines starting with #, which are playlist tags or comments, are
                // skipped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }

                // Relative entries resolve against the playlist URL, so a bare file name lands in
                // the playlist's directory.
                URI resolved = base.resolve(line);
                debug(debugSink, "{} playlist entry '{}' -> '{}'", logPrefix, line, resolved);
                return resolved.toString();
            }
        }

        throw new IOException("Playlist did not contain any stream URLs");
    }

    public static HttpStream openHttpStream(String url, DebugSink debugSink, String logPrefix) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", "WalkieTalkieMod/1.0");
        // Asks the server not to interleave metadata; if it sends an icy-metaint header anyway,
        // the stream is still stripped below.
        connection.setRequestProperty("Icy-MetaData", "0");
        // Allows 10 s to connect and 15 s between reads.
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(15_000);
        connection.setInstanceFollowRedirects(true);

        // getResponseCode sends the request, so the URL read next reflects any redirects.
        int code = connection.getResponseCode();
        String contentType = connection.getContentType();
        String resolved = connection.getURL().toString();
        String icyMetaIntHeader = connection.getHeaderField("icy-metaint");
        debug(debugSink, "{} http code={} contentType='{}' resolved='{}'", logPrefix, code, contentType, resolved);
        if (icyMetaIntHeader != null) {
            debug(debugSink, "{} icy-metaint='{}'", logPrefix, icyMetaIntHeader);
        }

        // A status of 400 and above is a failed request, not audio, so it is reported to the caller.
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " from stream endpoint");
        }
        InputStream stream = connection.getInputStream();
        if (stream == null) {
            connection.disconnect();
            throw new IOException("No response stream from HTTP endpoint");
        }

        // Closing the outermost stream passes through the ICY wrapper, if there is one, and
        // disconnects the connection.
        InputStream wrappedStream = new ConnectionInputStream(connection, stream);
        // A missing, non-numeric or non-positive header gives -1, which disables stripping.
        int icyMetaInt = parsePositiveInt(icyMetaIntHeader);
        if (icyMetaInt > 0) {
            wrappedStream = new IcyMetadataStrippingInputStream(wrappedStream, icyMetaInt);
            debug(debugSink, "{} enabled ICY metadata stripping with interval={}", logPrefix, icyMetaInt);
        }

        return new HttpStream(resolved, contentType, wrappedStream);
    }

    /**
     * A single read may return fewer than 16 bytes. The bytes are pushed back into a 32-byte
     * buffer, so the caller still reads them. An empty stream gives an empty prefix and passes the
     * check.
     */
    public static InputStream sniffAndWrap(String originalUrl, InputStream in, String contentType, DebugSink debugSink, String logPrefix) throws IOException {
        PushbackInputStream pushbackInputStream = new PushbackInputStream(new BufferedInputStream(in), 32);
        byte[] head = new byte[16];
        int read = pushbackInputStream.read(head);
        if (read > 0) {
            pushbackInputStream.unread(head, 0, read);
        }

        // Trimming skips leading whitespace, so markup that starts after a newline is still
        // caught.
        String prefix = read > 0 ? new String(head, 0, read, StandardCharsets.US_ASCII).trim().toLowerCase() : "";
        String hex = toHex(head, read);
        debug(debugSink, "{} probe url='{}' contentType='{}' bytes={} hex={}", logPrefix, originalUrl, contentType, read, hex);

        if (prefix.startsWith("<!doctype") || prefix.startsWith("<html") || prefix.startsWith("{")) {
            throw new IOException("Endpoint returned non-audio payload (likely HTML/JSON)");
        }

        return pushbackInputStream;
    }

    private static void debug(DebugSink debugSink, String message, Object... args) {
        if (debugSink != null) {
            debugSink.log(message, args);
        }
    }

    private static String toHex(byte[] bytes, int len) {
        if (len <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    private static int parsePositiveInt(String value) {
        if (value == null) {
            return -1;
        }

        try {
            int parsed = Integer.parseInt(value.trim());
            return parsed > 0 ? parsed : -1;
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Only the read methods are forwarded; available and skip use the InputStream defaults.
     */
    private static final class ConnectionInputStream extends InputStream {
        private final HttpURLConnection connection;
        private final InputStream delegate;

        private ConnectionInputStream(HttpURLConnection connection, InputStream delegate) {
            this.connection = connection;
            this.delegate = delegate;
        }

        @Override
        public int read() throws IOException {
            return delegate.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return delegate.read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            try {
                delegate.close();
            } finally {
                connection.disconnect();
            }
        }
    }

    /**
     * In ICY streams, every metaInt audio bytes are followed by one length byte L and then L × 16
     * metadata bytes. bytesUntilMeta counts the audio bytes left before the next block.
     */
    private static final class IcyMetadataStrippingInputStream extends InputStream {
        private final InputStream delegate;
        private final int metaInt;

        private int bytesUntilMeta;

        private IcyMetadataStrippingInputStream(InputStream delegate, int metaInt) {
            this.delegate = delegate;
            this.metaInt = metaInt;
            this.bytesUntilMeta = metaInt;
        }

        @Override
        public int read() throws IOException {
            // Routes through the bulk read so the boundary count is kept in one place.
            byte[] one = new byte[1];
            int read = read(one, 0, 1);
            if (read <= 0) {
                return -1;
            }
            return one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len <= 0) {
                return 0;
            }

            int totalRead = 0;
            while (len > 0) {
                // At a boundary the length byte is read; L = 2 skips 32 bytes, and L = 0 means the
                // block is just that byte.
                if (bytesUntilMeta == 0) {
                    int metaLengthByte = delegate.read();
                    if (metaLengthByte < 0) {
                        return totalRead == 0 ? -1 : totalRead;
                    }

                    int metaBytes = metaLengthByte * 16;
                    while (metaBytes > 0) {
                        long skipped = delegate.skip(metaBytes);
                        // skip may return 0 before the end of the stream, so a single read either
                        // makes progress or detects the end.
                        if (skipped <= 0) {
                            int fallback = delegate.read();
                            if (fallback < 0) {
                                return totalRead == 0 ? -1 : totalRead;
                            }
                            skipped = 1;
                        }
                        metaBytes -= (int) skipped;
                    }

                    bytesUntilMeta = metaInt;
                }

                // Never reads past the boundary, so the next length byte is consumed by the branch
                // above rather than returned as audio.
                int requested = Math.min(len, bytesUntilMeta);
                int read = delegate.read(b, off, requested);
                if (read < 0) {
                    return totalRead == 0 ? -1 : totalRead;
                }

                totalRead += read;
                off += read;
                len -= read;
                bytesUntilMeta -= read;

                // A zero-length delegate read ends the loop instead of spinning, and returns the
                // bytes gathered so far.
                if (read == 0) {
                    break;
                }
            }

            return totalRead;
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }
    }
}

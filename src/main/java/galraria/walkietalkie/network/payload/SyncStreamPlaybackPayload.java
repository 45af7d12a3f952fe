/*
 * Carries a playback update for one stream source as a custom packet: the source's UUID, a stream
 * URL and whether it is playing. The composite codec writes and reads these three fields in record
 * order. message() copies them into the shared StreamPlaybackMessage for the platform-neutral
 * code.
 */
package galraria.walkietalkie.network.payload;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import galraria.walkietalkie.common.network.StreamPlaybackMessage;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SyncStreamPlaybackPayload(UUID sourceId, String url, boolean playing) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncStreamPlaybackPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("walkietalkie", "sync_stream_playback"));
    /**
     * The UUID travels as its text form, so decoding goes through UUID.fromString and throws on a
     * string that is not a valid UUID.
     */
    private static final StreamCodec<ByteBuf, UUID> UUID_CODEC = ByteBufCodecs.STRING_UTF8.map(UUID::fromString, UUID::toString);
    public static final StreamCodec<ByteBuf, SyncStreamPlaybackPayload> STREAM_CODEC = StreamCodec.composite(
            UUID_CODEC, SyncStreamPlaybackPayload::sourceId,
            ByteBufCodecs.STRING_UTF8, SyncStreamPlaybackPayload::url,
            ByteBufCodecs.BOOL, SyncStreamPlaybackPayload::playing,
            SyncStreamPlaybackPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public StreamPlaybackMessage message() {
        return new StreamPlaybackMessage(sourceId, url, playing);
    }
}

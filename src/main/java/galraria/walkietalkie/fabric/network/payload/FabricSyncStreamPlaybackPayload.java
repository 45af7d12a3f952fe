/*
 * Defines the payload with id walkietalkie:sync_stream_playback and the codec that writes and
 * reads its three fields. The payload tells clients which stream source to play or stop, and the
 * handler in this document consumes it.
 */
package galraria.walkietalkie.fabric.network.payload;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FabricSyncStreamPlaybackPayload(UUID sourceId, String url, boolean playing) implements class_8710 {
    public static final class_8710.class_9154<FabricSyncStreamPlaybackPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("walkietalkie", "sync_stream_playback"));

    // UUIDs travel as their string form
    private static final class_9139<ByteBuf, UUID> UUID_CODEC = class_9135.field_48554.method_56432(UUID::fromString, UUID::toString);

    /**
     * Fields are written and read in the listed order: source id, URL, then the playing flag. Both
     * sides must use this codec. Decoding fails if the source id is not a valid UUID string,
     * because UUID.fromString throws.
     */
    public static final class_9139<ByteBuf, FabricSyncStreamPlaybackPayload> CODEC = class_9139.method_56436(
            UUID_CODEC,
            FabricSyncStreamPlaybackPayload::sourceId,
            class_9135.field_48554,
            FabricSyncStreamPlaybackPayload::url,
            class_9135.field_48547,
            FabricSyncStreamPlaybackPayload::playing,
            FabricSyncStreamPlaybackPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

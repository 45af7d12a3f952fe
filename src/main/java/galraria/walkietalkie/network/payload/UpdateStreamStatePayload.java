/*
 * Carries a full stream-state update in one custom packet: the hand, a list of named stream
 * stations, the selected URL and a broadcasting flag. The composite codec writes these four fields
 * in record order. The station list is prefixed by its length, and each station is written as two
 * UTF-8 strings, name then URL. message() passes everything except the hand on to the shared
 * StreamStateMessage.
 */
package galraria.walkietalkie.network.payload;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.common.network.StreamStateMessage;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;

public record UpdateStreamStatePayload(InteractionHand hand, List<StreamSource> stations, String selectedUrl, boolean broadcasting) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UpdateStreamStatePayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("walkietalkie", "update_stream_state"));
    /**
     * Encodes the hand as one boolean, true for OFF_HAND and false for MAIN_HAND.
     */
    private static final StreamCodec<ByteBuf, InteractionHand> HAND_CODEC = ByteBufCodecs.BOOL.map(
            isOff -> isOff ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
            hand -> hand == InteractionHand.OFF_HAND
    );
    private static final StreamCodec<ByteBuf, StreamSource> STATION_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, StreamSource::name,
            ByteBufCodecs.STRING_UTF8, StreamSource::url,
            StreamSource::new
    );
    private static final StreamCodec<ByteBuf, List<StreamSource>> STATIONS_CODEC = ByteBufCodecs.collection(ArrayList::new, STATION_CODEC);

    /**
     * The order of these entries fixes the byte layout, so reordering them changes the wire format
     * that both sides must share.
     */
    public static final StreamCodec<ByteBuf, UpdateStreamStatePayload> STREAM_CODEC = StreamCodec.composite(
            HAND_CODEC, UpdateStreamStatePayload::hand,
            STATIONS_CODEC, UpdateStreamStatePayload::stations,
            ByteBufCodecs.STRING_UTF8, UpdateStreamStatePayload::selectedUrl,
            ByteBufCodecs.BOOL, UpdateStreamStatePayload::broadcasting,
            UpdateStreamStatePayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The hand is not part of the message, so a receiver that needs it must read it from the
     * payload itself.
     */
    public StreamStateMessage message() {
        return new StreamStateMessage(stations, selectedUrl, broadcasting);
    }
}

/*
 * Sends a hand, a list of named stream stations, the selected URL and a broadcasting flag under
 * the id walkietalkie:update_stream_state. Smaller codecs for the hand, each station and the
 * station list combine into one four-field codec, and its field order fixes the wire layout.
 */
package galraria.walkietalkie.fabric.network.payload;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.model.StreamSource;

import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FabricUpdateStreamStatePayload(
        class_1268 hand,
        List<StreamSource> stations,
        String selectedUrl,
        boolean broadcasting
) implements class_8710 {
    public static final class_8710.class_9154<FabricUpdateStreamStatePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("walkietalkie", "update_stream_state"));

    // Hand is sent as a boolean: true means off hand
    private static final class_9139<ByteBuf, class_1268> HAND_CODEC = class_9135.field_48547.method_56432(
            isOffhand -> isOffhand ? class_1268.field_5810 : class_1268.field_5808,
            hand -> hand == class_1268.field_5810
    );

    /**
     * Each station is written as its name, then its URL, both through the same codec as
     * selectedUrl. The selected URL therefore travels as plain text rather than as an index into
     * the list.
     */
    private static final class_9139<ByteBuf, StreamSource> SOURCE_CODEC = class_9139.method_56435(
            class_9135.field_48554,
            StreamSource::name,
            class_9135.field_48554,
            StreamSource::url,
            StreamSource::new
    );

    private static final class_9139<ByteBuf, List<StreamSource>> SOURCES_CODEC = class_9135.method_56376(
            ArrayList::new,
            SOURCE_CODEC
    );

    /**
     * Decoding reads the hand, the stations, the selected URL and the flag in that order. It
     * passes them to the record constructor by position, so this order and the constructor order
     * must stay aligned.
     */
    public static final class_9139<ByteBuf, FabricUpdateStreamStatePayload> CODEC = class_9139.method_56905(
            HAND_CODEC,
            FabricUpdateStreamStatePayload::hand,
            SOURCES_CODEC,
            FabricUpdateStreamStatePayload::stations,
            class_9135.field_48554,
            FabricUpdateStreamStatePayload::selectedUrl,
            class_9135.field_48547,
            FabricUpdateStreamStatePayload::broadcasting,
            FabricUpdateStreamStatePayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

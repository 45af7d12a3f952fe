package galraria.walkietalkie.network.payload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.WalkieTalkieData;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

class PayloadCodecsTest {
    private static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value, ByteBuf wire) {
        codec.encode(wire, value);
        T decoded = codec.decode(wire.copy());
        assertEquals(value, decoded);
        return decoded;
    }

    @Test
    void clientPayloadsSurviveTheWireWithTheHandFirst() {
        ByteBuf wire = Unpooled.buffer();
        roundTrip(UpdateWalkieDataPayload.STREAM_CODEC,
                new UpdateWalkieDataPayload(InteractionHand.OFF_HAND, new WalkieTalkieData(9999, true, 100, false)), wire);
        assertEquals(true, ByteBufCodecs.BOOL.decode(wire));
        assertEquals(9999, ByteBufCodecs.VAR_INT.decode(wire));

        wire = Unpooled.buffer();
        roundTrip(UpdateStreamStatePayload.STREAM_CODEC, new UpdateStreamStatePayload(InteractionHand.MAIN_HAND,
                List.of(new StreamSource("Jazz", "http://jazz"), new StreamSource("Rock", "https://rock")), "https://rock", true), wire);
        assertEquals(false, ByteBufCodecs.BOOL.decode(wire));
        assertEquals(2, ByteBufCodecs.VAR_INT.decode(wire));
        assertEquals("Jazz", ByteBufCodecs.STRING_UTF8.decode(wire));

        roundTrip(UpdateRadioPresetPayload.STREAM_CODEC,
                new UpdateRadioPresetPayload(InteractionHand.OFF_HAND, List.of(new RadioPreset("Base", 1234))), Unpooled.buffer());
        roundTrip(UpdateRadioPresetPayload.STREAM_CODEC,
                new UpdateRadioPresetPayload(InteractionHand.MAIN_HAND, List.of()), Unpooled.buffer());
    }

    @Test
    void toggleCarriesNoBytes() {
        ByteBuf wire = Unpooled.buffer();
        ToggleWalkiePowerPayload.STREAM_CODEC.encode(wire, ToggleWalkiePowerPayload.INSTANCE);
        assertEquals(0, wire.readableBytes());
        assertSame(ToggleWalkiePowerPayload.INSTANCE, ToggleWalkiePowerPayload.STREAM_CODEC.decode(wire));
    }

    @Test
    void playbackSyncSendsTheSourceAsTextAndRefusesAMalformedOne() {
        UUID source = UUID.randomUUID();
        ByteBuf wire = Unpooled.buffer();
        roundTrip(SyncStreamPlaybackPayload.STREAM_CODEC, new SyncStreamPlaybackPayload(source, "http://x", true), wire);
        assertEquals(source.toString(), ByteBufCodecs.STRING_UTF8.decode(wire));

        ByteBuf bad = Unpooled.buffer();
        ByteBufCodecs.STRING_UTF8.encode(bad, "not-a-uuid");
        ByteBufCodecs.STRING_UTF8.encode(bad, "");
        ByteBufCodecs.BOOL.encode(bad, false);
        assertThrows(IllegalArgumentException.class, () -> SyncStreamPlaybackPayload.STREAM_CODEC.decode(bad));
    }
}

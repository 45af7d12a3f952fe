/*
 * Sends a hand together with a full walkie-talkie data snapshot as one custom packet. The data
 * goes over as frequency, power flag, charge and signal-beep flag, in that order, and decodes
 * straight back through the WalkieTalkieData constructor. message() turns the snapshot into the
 * shared WalkieUpdateMessage and leaves the hand out.
 */
package galraria.walkietalkie.network.payload;

import io.netty.buffer.ByteBuf;

import galraria.walkietalkie.common.network.WalkieUpdateMessage;
import galraria.walkietalkie.component.WalkieTalkieData;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;

public record UpdateWalkieDataPayload(InteractionHand hand, WalkieTalkieData data) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UpdateWalkieDataPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("walkietalkie", "update_walkie_data"));
    private static final StreamCodec<ByteBuf, InteractionHand> HAND_CODEC = ByteBufCodecs.BOOL.map(
            isOff -> isOff ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
            hand -> hand == InteractionHand.OFF_HAND
    );
    /**
     * Frequency and charge are VarInts, so small non-negative values take one or two bytes while
     * any negative value takes five. The constructor's parameter order must match this field
     * order.
     */
    private static final StreamCodec<ByteBuf, WalkieTalkieData> DATA_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, WalkieTalkieData::frequency,
            ByteBufCodecs.BOOL, WalkieTalkieData::powered,
            ByteBufCodecs.VAR_INT, WalkieTalkieData::charge,
            ByteBufCodecs.BOOL, WalkieTalkieData::signalBeepEnabled,
            WalkieTalkieData::new
    );

    public static final StreamCodec<ByteBuf, UpdateWalkieDataPayload> STREAM_CODEC = StreamCodec.composite(
            HAND_CODEC, UpdateWalkieDataPayload::hand,
            DATA_CODEC, UpdateWalkieDataPayload::data,
            UpdateWalkieDataPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public WalkieUpdateMessage message() {
        return WalkieUpdateMessage.fromData(data);
    }
}

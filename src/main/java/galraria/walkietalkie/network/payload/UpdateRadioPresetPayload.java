/*
 * Sends a hand and a list of named radio presets as one custom packet. The hand is packed into a
 * single boolean. Each preset goes over as a UTF-8 name followed by a VarInt frequency, and the
 * list is prefixed by its size. message() passes only the preset list on to the shared
 * RadioPresetMessage, and the hand stays on the payload for whoever reads it.
 */
package galraria.walkietalkie.network.payload;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.network.RadioPresetMessage;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;

public record UpdateRadioPresetPayload(InteractionHand hand, List<RadioPreset> presets) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UpdateRadioPresetPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("walkietalkie", "update_radio_presets"));
    /**
     * True means off hand and false means main hand, so any value other than OFF_HAND encodes as
     * the main hand.
     */
    private static final StreamCodec<ByteBuf, InteractionHand> HAND_CODEC = ByteBufCodecs.BOOL.map(
            isOff -> isOff ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
            currentHand -> currentHand == InteractionHand.OFF_HAND
    );
    private static final StreamCodec<ByteBuf, RadioPreset> PRESET_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, RadioPreset::name,
            ByteBufCodecs.VAR_INT, RadioPreset::frequency,
            RadioPreset::new
    );
    /**
     * Decoded lists are always ArrayLists, whatever list type the sender used.
     */
    private static final StreamCodec<ByteBuf, List<RadioPreset>> PRESETS_CODEC = ByteBufCodecs.collection(ArrayList::new, PRESET_CODEC);

    public static final StreamCodec<ByteBuf, UpdateRadioPresetPayload> STREAM_CODEC = StreamCodec.composite(
            HAND_CODEC, UpdateRadioPresetPayload::hand,
            PRESETS_CODEC, UpdateRadioPresetPayload::presets,
            UpdateRadioPresetPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public RadioPresetMessage message() {
        return new RadioPresetMessage(presets);
    }
}

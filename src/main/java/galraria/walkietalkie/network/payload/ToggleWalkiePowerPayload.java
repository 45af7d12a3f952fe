/*
 * Defines an empty custom packet under the toggle_walkie_power identifier, so the packet's type
 * alone carries its meaning.
 */
package galraria.walkietalkie.network.payload;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ToggleWalkiePowerPayload() implements CustomPacketPayload {
    public static final ToggleWalkiePowerPayload INSTANCE = new ToggleWalkiePowerPayload();
    public static final CustomPacketPayload.Type<ToggleWalkiePowerPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("walkietalkie", "toggle_walkie_power"));
    /**
     * StreamCodec.unit writes no bytes, and decoding any packet of this type yields the shared
     * INSTANCE rather than a new record.
     */
    public static final StreamCodec<ByteBuf, ToggleWalkiePowerPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

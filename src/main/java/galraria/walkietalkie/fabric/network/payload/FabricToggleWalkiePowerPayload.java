/*
 * Defines a payload with no fields whose CODEC is built around the shared INSTANCE, so the message
 * is identified only by its ID under the "walkietalkie" namespace.
 */
package galraria.walkietalkie.fabric.network.payload;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Request to toggle walkie power state.
 */
public record FabricToggleWalkiePowerPayload() implements class_8710 {
    /**
     * Sole value used when sending; the record has no components, so every instance is equal to
     * this one.
     */
    public static final FabricToggleWalkiePowerPayload INSTANCE = new FabricToggleWalkiePowerPayload();

    public static final class_8710.class_9154<FabricToggleWalkiePowerPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("walkietalkie", "toggle_walkie_power"));

    public static final class_9139<ByteBuf, FabricToggleWalkiePowerPayload> CODEC =
            class_9139.method_56431(INSTANCE);

    /**
     * Returns the fixed ID so the networking layer can match this payload with the type it was
     * registered under.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

/*
 * Carries a hand together with a walkie talkie's settings under the id
 * walkietalkie:update_walkie_data. The settings codec writes frequency, powered, charge and
 * signalBeepEnabled in that order, and the outer codec writes the hand boolean ahead of them.
 */
package galraria.walkietalkie.fabric.network.payload;

import io.netty.buffer.ByteBuf;

import galraria.walkietalkie.component.WalkieTalkieData;

import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FabricUpdateWalkieDataPayload(class_1268 hand, WalkieTalkieData data) implements class_8710 {
    public static final class_8710.class_9154<FabricUpdateWalkieDataPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("walkietalkie", "update_walkie_data"));

    // Hand is sent as a boolean: true means off hand
    private static final class_9139<ByteBuf, class_1268> HAND_CODEC = class_9135.field_48547.method_56432(
            isOffhand -> isOffhand ? class_1268.field_5810 : class_1268.field_5808,
            hand -> hand == class_1268.field_5810
    );

    /**
     * Frequency and charge share one codec, and the two flags share another. Swapping frequency
     * with charge, or powered with signalBeepEnabled, would still decode without error but would
     * put values in the wrong fields.
     */
    private static final class_9139<ByteBuf, WalkieTalkieData> DATA_CODEC = class_9139.method_56905(
            class_9135.field_48550,
            WalkieTalkieData::frequency,
            class_9135.field_48547,
            WalkieTalkieData::powered,
            class_9135.field_48550,
            WalkieTalkieData::charge,
            class_9135.field_48547,
            WalkieTalkieData::signalBeepEnabled,
            WalkieTalkieData::new
    );

    /**
     * For example, the off hand with some data is written as true followed by the four settings
     * fields. Any hand other than the off hand is written as false and decodes as the other hand
     * constant.
     */
    public static final class_9139<ByteBuf, FabricUpdateWalkieDataPayload> CODEC = class_9139.method_56435(
            HAND_CODEC,
            FabricUpdateWalkieDataPayload::hand,
            DATA_CODEC,
            FabricUpdateWalkieDataPayload::data,
            FabricUpdateWalkieDataPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

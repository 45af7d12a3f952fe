/*
 * Carries a hand and a list of named radio presets under the id walkietalkie:update_radio_presets.
 * Its codecs are built from smaller ones: the hand as one boolean, each preset as its name then
 * its frequency, and the list as repeated presets.
 */
package galraria.walkietalkie.fabric.network.payload;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import galraria.walkietalkie.common.model.RadioPreset;

import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FabricUpdateRadioPresetPayload(class_1268 hand, List<RadioPreset> presets) implements class_8710 {
    public static final class_8710.class_9154<FabricUpdateRadioPresetPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("walkietalkie", "update_radio_presets"));

    // Hand is sent as a boolean: true means off hand
    private static final class_9139<ByteBuf, class_1268> HAND_CODEC = class_9135.field_48547.method_56432(
            isOffhand -> isOffhand ? class_1268.field_5810 : class_1268.field_5808,
            hand -> hand == class_1268.field_5810
    );

    /**
     * Name is encoded before frequency, which matches the argument order of RadioPreset::new
     * passed last. Changing the order of the field pairs without also changing the constructor
     * would break the wire layout.
     */
    private static final class_9139<ByteBuf, RadioPreset> PRESET_CODEC = class_9139.method_56435(
            class_9135.field_48554,
            RadioPreset::name,
            class_9135.field_48550,
            RadioPreset::frequency,
            RadioPreset::new
    );

    /**
     * Decoded lists are created through ArrayList::new. An empty preset list is a valid value and
     * decodes back to an empty list.
     */
    private static final class_9139<ByteBuf, List<RadioPreset>> PRESETS_CODEC = class_9135.method_56376(
            ArrayList::new,
            PRESET_CODEC
    );

    public static final class_9139<ByteBuf, FabricUpdateRadioPresetPayload> CODEC = class_9139.method_56435(
            HAND_CODEC,
            FabricUpdateRadioPresetPayload::hand,
            PRESETS_CODEC,
            FabricUpdateRadioPresetPayload::presets,
            FabricUpdateRadioPresetPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

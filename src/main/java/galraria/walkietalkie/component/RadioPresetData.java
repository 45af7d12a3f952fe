/*
 * Immutable list of named frequency presets, with a codec used for persistence.
 */
package galraria.walkietalkie.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import galraria.walkietalkie.common.logic.WalkieValidation;

import java.util.List;

/**
 * A list of named frequency presets.
 */
public record RadioPresetData(
    List<PresetEntry> presets
) {

  public static final RadioPresetData EMPTY = new RadioPresetData(List.of());

  /**
   * A missing presets field decodes as an empty list.
   */
  public static final Codec<RadioPresetData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
      PresetEntry.CODEC.listOf().optionalFieldOf("presets", List.of()).forGetter(RadioPresetData::presets)
  ).apply(inst, RadioPresetData::new));

  public record PresetEntry(String name, int frequency) {
    /**
     * Both fields are required. A frequency outside WalkieValidation's range fails the codec for
     * that entry, on encode as well as decode.
     */
    public static final Codec<PresetEntry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        Codec.STRING.fieldOf("name").forGetter(PresetEntry::name),
        Codec.intRange(WalkieValidation.MIN_FREQUENCY, WalkieValidation.MAX_FREQUENCY).fieldOf("frequency").forGetter(PresetEntry::frequency)
    ).apply(inst, PresetEntry::new));
  }
}

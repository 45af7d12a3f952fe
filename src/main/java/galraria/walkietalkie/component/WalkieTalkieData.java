/*
 * Immutable per-item radio state: the tuned frequency, a power flag, the stored charge and whether
 * signal beeps play. It offers copy methods that replace one field each, and a codec for
 * persistence.
 */
package galraria.walkietalkie.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import galraria.walkietalkie.common.logic.RadioFormatting;
import galraria.walkietalkie.common.logic.WalkieValidation;

public record WalkieTalkieData(
    int frequency,
    boolean powered,
    int charge,
    boolean signalBeepEnabled
) {

  public static final WalkieTalkieData DEFAULT = new WalkieTalkieData(745, false, 0, true);

  /**
   * The with-methods do no range checks. An out-of-range frequency or charge is rejected only when
   * the codec encodes or decodes the value.
   */
  public WalkieTalkieData withFrequency(int freq) {
    return new WalkieTalkieData(freq, powered, charge, signalBeepEnabled);
  }

  public WalkieTalkieData withPowered(boolean on) {
    return new WalkieTalkieData(frequency, on, charge, signalBeepEnabled);
  }

  public WalkieTalkieData withCharge(int newCharge) {
    return new WalkieTalkieData(frequency, powered, newCharge, signalBeepEnabled);
  }

  public WalkieTalkieData withSignalBeepEnabled(boolean enabled) {
    return new WalkieTalkieData(frequency, powered, charge, enabled);
  }

  /**
   * Frequency, powered and charge are required when decoding, and each range-checked value must
   * lie within WalkieValidation's bounds. Only signal_beep_enabled falls back when absent,
   * defaulting to true, which matches DEFAULT.
   */
  public static final Codec<WalkieTalkieData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
      Codec.intRange(WalkieValidation.MIN_FREQUENCY, WalkieValidation.MAX_FREQUENCY).fieldOf("frequency").forGetter(WalkieTalkieData::frequency),
      Codec.BOOL.fieldOf("powered").forGetter(WalkieTalkieData::powered),
      Codec.intRange(WalkieValidation.MIN_CHARGE, WalkieValidation.MAX_CHARGE).fieldOf("charge").forGetter(WalkieTalkieData::charge),
      Codec.BOOL.optionalFieldOf("signal_beep_enabled", true).forGetter(WalkieTalkieData::signalBeepEnabled)
  ).apply(inst, WalkieTalkieData::new));

  /**
   * Formatted frequency display.
   */
  public String getFrequencyDisplay() {
    return RadioFormatting.formatFrequencyDisplay(frequency);
  }

  /**
   * Returns true if this is the emergency channel (0)
   */
  public boolean isEmergencyChannel() {
    // Compares the raw stored number, so the result does not depend on how getFrequencyDisplay
    // formats it.
    return frequency == 0;
  }
}

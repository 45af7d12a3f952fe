/*
 * Network payload carrying a whole list of radio presets.
 */
package galraria.walkietalkie.common.network;

import java.util.List;

import galraria.walkietalkie.common.model.RadioPreset;

public record RadioPresetMessage(List<RadioPreset> presets) {}

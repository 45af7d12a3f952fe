/*
 * A named radio channel, pairing a display name with a frequency.
 */
package galraria.walkietalkie.common.model;

public record RadioPreset(String name, int frequency) {}

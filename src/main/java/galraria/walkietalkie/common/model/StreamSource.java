/*
 * A named stream station, pairing a display name with its URL.
 */
package galraria.walkietalkie.common.model;

public record StreamSource(String name, String url) {}

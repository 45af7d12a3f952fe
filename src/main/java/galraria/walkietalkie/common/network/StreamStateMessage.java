/*
 * Network payload carrying the station list, the selected URL and the broadcast flag.
 */
package galraria.walkietalkie.common.network;

import java.util.List;

import galraria.walkietalkie.common.model.StreamSource;

public record StreamStateMessage(List<StreamSource> stations, String selectedUrl, boolean broadcasting) {}

/*
 * Network payload saying whether a source, identified by UUID, is playing a URL.
 */
package galraria.walkietalkie.common.network;

import java.util.UUID;

public record StreamPlaybackMessage(UUID sourceId, String url, boolean playing) {}

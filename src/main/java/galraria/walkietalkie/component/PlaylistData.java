/*
 * Immutable record of saved stations, the current stream URL and a broadcasting flag. It offers
 * copy-style setters and a codec used for persistence.
 */
package galraria.walkietalkie.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * Playlist data: saved stations, the current stream URL and the broadcast state.
 */
public record PlaylistData(
    List<StationEntry> stations,
    String currentUrl,
    boolean broadcasting
) {

  /**
   * Holds an empty station list, an empty URL and not broadcasting, which are the same defaults
   * the codec uses for missing fields.
   */
  public static final PlaylistData EMPTY = new PlaylistData(List.of(), "", false);

  public PlaylistData withCurrentUrl(String url) {
    return new PlaylistData(stations, url, broadcasting);
  }

  public PlaylistData withBroadcasting(boolean active) {
    return new PlaylistData(stations, currentUrl, active);
  }

  /**
   * All three fields are optional when decoding, so empty data decodes to a value equal to EMPTY.
   * Each station entry, by contrast, needs both a name and a url.
   */
  public static final Codec<PlaylistData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
      StationEntry.CODEC.listOf().optionalFieldOf("stations", List.of()).forGetter(PlaylistData::stations),
      Codec.STRING.optionalFieldOf("current_url", "").forGetter(PlaylistData::currentUrl),
      Codec.BOOL.optionalFieldOf("broadcasting", false).forGetter(PlaylistData::broadcasting)
  ).apply(inst, PlaylistData::new));

  public record StationEntry(String name, String url) {
    public static final Codec<StationEntry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        Codec.STRING.fieldOf("name").forGetter(StationEntry::name),
        Codec.STRING.fieldOf("url").forGetter(StationEntry::url)
    ).apply(inst, StationEntry::new));
  }
}

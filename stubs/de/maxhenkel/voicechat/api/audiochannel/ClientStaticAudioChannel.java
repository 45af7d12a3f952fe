// Stand-in for the voice-chat API's ClientStaticAudioChannel, which no registry here serves: a non-positional
// channel on the client that keeps every PCM frame played, so a run can read them.
package de.maxhenkel.voicechat.api.audiochannel;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientStaticAudioChannel {
  private final UUID id;
  private final List<short[]> frames = new CopyOnWriteArrayList<>();
  private String category;

  public ClientStaticAudioChannel(UUID id) {
    this.id = id;
  }

  public UUID getId() {
    return id;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getCategory() {
    return category;
  }

  public void play(short[] frame) {
    frames.add(frame.clone());
  }

  public List<short[]> frames() {
    return frames;
  }
}

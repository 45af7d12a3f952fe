// Stand-in for the voice-chat API's VoicechatClientApi, which no registry here serves: static audio channels
// (kept, so a run can read the frames each played) and client volume categories.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.ClientStaticAudioChannel;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoicechatClientApi extends VoicechatApi {
  private final List<ClientStaticAudioChannel> channels = new CopyOnWriteArrayList<>();

  public ClientStaticAudioChannel createStaticAudioChannel(UUID id) {
    ClientStaticAudioChannel channel = new ClientStaticAudioChannel(id);
    channels.add(channel);
    return channel;
  }

  public List<ClientStaticAudioChannel> channels() {
    return channels;
  }

  public void registerClientVolumeCategory(VolumeCategory category) {
    volumeCategories.add(category);
  }
}

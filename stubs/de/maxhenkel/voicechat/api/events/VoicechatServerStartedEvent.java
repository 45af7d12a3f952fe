// Stand-in for the voice-chat API's VoicechatServerStartedEvent, which no registry here serves.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public class VoicechatServerStartedEvent {
  private final VoicechatServerApi api;

  public VoicechatServerStartedEvent(VoicechatServerApi api) {
    this.api = api;
  }

  public VoicechatServerApi getVoicechat() {
    return api;
  }
}

// Stand-in for the voice-chat API's ClientVoicechatConnectionEvent, which no registry here serves.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatClientApi;

public class ClientVoicechatConnectionEvent {
  private final VoicechatClientApi api;
  private final boolean connected;

  public ClientVoicechatConnectionEvent(VoicechatClientApi api, boolean connected) {
    this.api = api;
    this.connected = connected;
  }

  public VoicechatClientApi getVoicechat() {
    return api;
  }

  public boolean isConnected() {
    return connected;
  }
}

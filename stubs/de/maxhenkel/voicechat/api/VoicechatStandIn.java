// Stand-in for the voice-chat mod itself, which no registry here serves: the loader hands it the plugins it found;
// it initializes them, keeps their listeners, starts the server API, connects clients and relays microphone audio.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.util.List;
import java.util.UUID;

public class VoicechatStandIn {
  private final List<VoicechatPlugin> plugins;
  private final EventRegistration registration = new EventRegistration();
  private final VoicechatServerApi serverApi;
  private final VoicechatClientApi clientApi = new VoicechatClientApi();

  public VoicechatStandIn(List<VoicechatPlugin> plugins, double broadcastRange) {
    this.plugins = List.copyOf(plugins);
    this.serverApi = new VoicechatServerApi(broadcastRange);
    for (VoicechatPlugin plugin : this.plugins) {
      plugin.initialize(serverApi);
      plugin.registerEvents(registration);
    }
  }

  public List<VoicechatPlugin> plugins() {
    return plugins;
  }

  public VoicechatServerApi serverApi() {
    return serverApi;
  }

  public VoicechatClientApi clientApi() {
    return clientApi;
  }

  public void startServer() {
    registration.dispatch(new VoicechatServerStartedEvent(serverApi));
  }

  /** Connects a player's voice chat on the server and tells the client plugins. */
  public void connectClient(UUID player) {
    serverApi.connect(player);
    registration.dispatch(new ClientVoicechatConnectionEvent(clientApi, true));
  }

  /** A player speaks: the encoded audio reaches the microphone listeners with the player's connection. */
  public void speak(UUID player, byte[] opusEncodedData) {
    registration.dispatch(new MicrophonePacketEvent(serverApi.getConnectionOf(player), new MicrophonePacket(opusEncodedData)));
  }
}

// Stand-in for the voice-chat API's MicrophonePacketEvent, which no registry here serves: audio a player spoke.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

public class MicrophonePacketEvent {
  private final VoicechatConnection sender;
  private final MicrophonePacket packet;

  public MicrophonePacketEvent(VoicechatConnection sender, MicrophonePacket packet) {
    this.sender = sender;
    this.packet = packet;
  }

  public VoicechatConnection getSenderConnection() {
    return sender;
  }

  public MicrophonePacket getPacket() {
    return packet;
  }
}

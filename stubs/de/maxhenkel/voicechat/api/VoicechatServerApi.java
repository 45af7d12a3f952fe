// Stand-in for the voice-chat API's VoicechatServerApi, which no registry here serves: connections of players by UUID,
// the proximity range, volume categories, and every static sound packet sent, kept with its receiver.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VoicechatServerApi extends VoicechatApi {
  public record Sent(UUID receiver, StaticSoundPacket packet) {
  }

  private final double broadcastRange;
  private final Map<UUID, VoicechatConnection> connections = new LinkedHashMap<>();
  private final List<Sent> sent = new ArrayList<>();

  public VoicechatServerApi(double broadcastRange) {
    this.broadcastRange = broadcastRange;
  }

  public double getBroadcastRange() {
    return broadcastRange;
  }

  /** Null when the player has no voice-chat connection. */
  public VoicechatConnection getConnectionOf(UUID player) {
    return connections.get(player);
  }

  public VoicechatConnection connect(UUID player) {
    return connections.computeIfAbsent(player, VoicechatConnection::new);
  }

  public void sendStaticSoundPacketTo(VoicechatConnection receiver, StaticSoundPacket packet) {
    sent.add(new Sent(receiver.getPlayer().getUuid(), packet));
  }

  public List<Sent> sentPackets() {
    return sent;
  }

  public void registerVolumeCategory(VolumeCategory category) {
    volumeCategories.add(category);
  }
}

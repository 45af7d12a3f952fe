// Stand-in for the voice-chat API's VoicechatConnection, which no registry here serves: one player's connection.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public class VoicechatConnection {
  /** The connected player as the voice-chat mod knows it: its UUID. */
  public static final class Player {
    private final UUID uuid;

    Player(UUID uuid) {
      this.uuid = uuid;
    }

    public UUID getUuid() {
      return uuid;
    }
  }

  private final Player player;

  public VoicechatConnection(UUID player) {
    this.player = new Player(player);
  }

  public Player getPlayer() {
    return player;
  }
}

// Stand-in for Minecraft's client level (intermediary class_638), which no registry here serves: the players the client
// sees and its tick count.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_638 extends class_1937 {
  private final List<class_1657> players = new ArrayList<>();
  private long ticks;

  public class_638() {
    super(true, null);
  }

  public class_1657 method_18470(UUID id) {
    for (class_1657 player : players) {
      if (player.method_5667().equals(id)) {
        return player;
      }
    }
    return null;
  }

  /** The level's tick count. */
  public long method_75260() {
    return ticks;
  }

  public void tick() {
    ticks++;
  }

  public List<class_1657> players() {
    return players;
  }
}

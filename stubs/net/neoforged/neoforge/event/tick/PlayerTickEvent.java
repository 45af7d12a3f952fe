// Stand-in for NeoForge's PlayerTickEvent (net.neoforged.neoforge.event.tick), which no registry here serves.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerTickEvent extends Event {
  private final Player player;

  protected PlayerTickEvent(Player player) {
    this.player = player;
  }

  public Player getEntity() {
    return player;
  }

  /** Fired after a player ticked. */
  public static class Post extends PlayerTickEvent {
    public Post(Player player) {
      super(player);
    }
  }
}

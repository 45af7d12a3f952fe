// Stand-in for NeoForge's ClientTickEvent (net.neoforged.neoforge.client.event), which no registry here serves.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
  /** Fired after the client ticked. */
  public static class Post extends ClientTickEvent {
  }
}

// Stand-in for Fabric API's event (net.fabricmc.fabric.api.event), which no registry here serves: the callbacks
// registered, in order; the loader stand-in runs them and clears them between runs.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
  private static final List<Event<?>> ALL = new ArrayList<>();

  private final List<T> listeners = new ArrayList<>();

  public Event() {
    synchronized (ALL) {
      ALL.add(this);
    }
  }

  public void register(T listener) {
    listeners.add(listener);
  }

  public void fire(Consumer<T> call) {
    for (T listener : List.copyOf(listeners)) {
      call.accept(listener);
    }
  }

  /** Forgets every callback of every event, so a new run starts clean. */
  public static void clearAll() {
    synchronized (ALL) {
      ALL.forEach(event -> event.listeners.clear());
    }
  }
}

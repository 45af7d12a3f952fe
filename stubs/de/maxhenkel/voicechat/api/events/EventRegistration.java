// Stand-in for the voice-chat API's EventRegistration, which no registry here serves: listeners registered by
// event class, each event handed to the listeners of its class in registration order.
package de.maxhenkel.voicechat.api.events;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EventRegistration {
  private final Map<Class<?>, List<Consumer<Object>>> listeners = new LinkedHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> void registerEvent(Class<T> type, Consumer<T> listener) {
    listeners.computeIfAbsent(type, key -> new ArrayList<>()).add((Consumer<Object>) listener);
  }

  public void dispatch(Object event) {
    listeners.getOrDefault(event.getClass(), List.of()).forEach(listener -> listener.accept(event));
  }
}

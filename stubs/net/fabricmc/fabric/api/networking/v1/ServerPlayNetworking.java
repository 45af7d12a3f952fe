// Stand-in for Fabric API's ServerPlayNetworking, which no registry here serves: server receivers by payload type, run
// with the sending player; payloads sent to a player travel through their codec and reach the client connected as it.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
  public static final class Context {
    private final class_3222 player;

    public Context(class_3222 player) {
      this.player = player;
    }

    public class_3222 player() {
      return player;
    }
  }

  public interface PlayPayloadHandler<T extends class_8710> {
    void receive(T payload, Context context);
  }

  /** A payload the server sent, with the player it went to. */
  public record Sent(class_3222 player, class_8710 payload) {
  }

  private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
  private static final List<Sent> SENT = new ArrayList<>();

  private ServerPlayNetworking() {
  }

  public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
    if (!PayloadTypeRegistry.playC2S().has(id.id())) {
      throw new IllegalArgumentException("No codec registered for " + id.id());
    }
    RECEIVERS.put(id.id(), handler);
  }

  public static boolean hasReceiver(class_2960 id) {
    return RECEIVERS.containsKey(id);
  }

  public static void send(class_3222 player, class_8710 payload) {
    class_8710 received = PayloadTypeRegistry.playS2C().travel(payload);
    SENT.add(new Sent(player, received));
    ClientPlayNetworking.deliver(player, received);
  }

  /** A payload from the client connected as this player arrives: it is decoded and handed to its receiver. */
  @SuppressWarnings("unchecked")
  public static void receive(class_3222 sender, class_8710 payload) {
    class_8710 received = PayloadTypeRegistry.playC2S().travel(payload);
    PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(received.method_56479().id());
    if (handler != null) {
      handler.receive(received, new Context(sender));
    }
  }

  public static List<Sent> sent() {
    return SENT;
  }

  public static void clear() {
    RECEIVERS.clear();
    SENT.clear();
  }
}

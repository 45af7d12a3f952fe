// Stand-in for Fabric API's ClientPlayNetworking, which no registry here serves: client receivers by payload type; the
// client's connection to the server player it plays as.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
  public static final class Context {
  }

  public interface PlayPayloadHandler<T extends class_8710> {
    void receive(T payload, Context context);
  }

  private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
  private static class_3222 serverPlayer;

  private ClientPlayNetworking() {
  }

  public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
    if (!PayloadTypeRegistry.playS2C().has(id.id())) {
      throw new IllegalArgumentException("No codec registered for " + id.id());
    }
    RECEIVERS.put(id.id(), handler);
  }

  /** True while connected to a server that receives this payload type. */
  public static boolean canSend(class_8710.class_9154<?> id) {
    return serverPlayer != null && ServerPlayNetworking.hasReceiver(id.id());
  }

  public static void send(class_8710 payload) {
    if (serverPlayer == null) {
      throw new IllegalStateException("Not connected to a server");
    }
    ServerPlayNetworking.receive(serverPlayer, payload);
  }

  /** The client joins a server, playing as the given server player there. */
  public static void connect(class_3222 onServer) {
    serverPlayer = onServer;
  }

  /** A payload the server sent to a player reaches this client's receiver when the client plays as that player. */
  @SuppressWarnings("unchecked")
  public static void deliver(class_3222 to, class_8710 payload) {
    if (to == null || to != serverPlayer) {
      return;
    }
    PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
    if (handler != null) {
      handler.receive(payload, new Context());
    }
  }

  public static void clear() {
    RECEIVERS.clear();
    serverPlayer = null;
  }
}

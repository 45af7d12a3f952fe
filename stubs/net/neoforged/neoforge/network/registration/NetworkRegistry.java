// Stand-in for NeoForge's payload registry and connection (net.neoforged.neoforge.network.registration), which no
// registry here serves: each payload sent is encoded with its registered codec into a netty buffer, decoded, and handed
// to the handler registered for its type and direction, with the player in the context. Deliveries are kept.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
  public record Registration(CustomPacketPayload.Type<?> type, StreamCodec<? super ByteBuf, ?> codec,
      IPayloadHandler<?> handler, boolean toServer, String version) {
  }

  /** A payload as it arrived: decoded, with the player it came from (to the server) or went to (to a client). */
  public record Delivery(CustomPacketPayload payload, Player player, boolean toServer) {
  }

  private static final Map<Identifier, Registration> REGISTRATIONS = new LinkedHashMap<>();
  private static final List<Delivery> DELIVERIES = Collections.synchronizedList(new ArrayList<>());
  private static volatile ServerPlayer connectedServerPlayer;
  private static volatile Player connectedClientPlayer;

  private NetworkRegistry() {
  }

  static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super ByteBuf, ?> codec, IPayloadHandler<?> handler,
      boolean toServer, String version) {
    if (REGISTRATIONS.putIfAbsent(type.id(), new Registration(type, codec, handler, toServer, version)) != null) {
      throw new IllegalStateException("Payload type registered twice: " + type.id());
    }
  }

  public static Map<Identifier, Registration> registrations() {
    return Collections.unmodifiableMap(REGISTRATIONS);
  }

  public static List<Delivery> deliveries() {
    return DELIVERIES;
  }

  /** Connects the local client's player to its player on the server. */
  public static void connect(Player clientPlayer, ServerPlayer serverPlayer) {
    connectedClientPlayer = clientPlayer;
    connectedServerPlayer = serverPlayer;
  }

  public static void sendToServer(CustomPacketPayload payload) {
    if (connectedServerPlayer == null) {
      throw new IllegalStateException("Not connected to a server");
    }
    deliver(payload, true, connectedServerPlayer);
  }

  /** Every player gets the payload; only the local client's player has handlers to run it. */
  public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
    deliver(payload, false, player == connectedServerPlayer ? connectedClientPlayer : player);
  }

  @SuppressWarnings("unchecked")
  private static void deliver(CustomPacketPayload payload, boolean toServer, Player player) {
    Registration registration = REGISTRATIONS.get(payload.type().id());
    if (registration == null || registration.toServer() != toServer) {
      throw new IllegalStateException("No " + (toServer ? "server" : "client") + " handler for " + payload.type().id());
    }
    ByteBuf buffer = Unpooled.buffer();
    try {
      ((StreamCodec<ByteBuf, CustomPacketPayload>) registration.codec()).encode(buffer, payload);
      CustomPacketPayload decoded = ((StreamCodec<ByteBuf, CustomPacketPayload>) registration.codec()).decode(buffer);
      if (buffer.isReadable()) {
        throw new IllegalStateException(buffer.readableBytes() + " bytes left after decoding " + payload.type().id());
      }
      DELIVERIES.add(new Delivery(decoded, player, toServer));
      if (toServer || player == connectedClientPlayer) {
        ((IPayloadHandler<CustomPacketPayload>) registration.handler()).handle(decoded, () -> player);
      }
    } finally {
      buffer.release();
    }
  }
}

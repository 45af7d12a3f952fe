// Stand-in for NeoForge's PayloadRegistrar (net.neoforged.neoforge.network.registration), which no registry here
// serves: registers payload types with their direction, codec and handler into the NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
  private final String version;

  public PayloadRegistrar(String version) {
    this.version = version;
  }

  public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
      StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    NetworkRegistry.register(type, codec, handler, true, version);
    return this;
  }

  public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
      StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    NetworkRegistry.register(type, codec, handler, false, version);
    return this;
  }
}

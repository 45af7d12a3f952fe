// Stand-in for NeoForge's IPayloadHandler (net.neoforged.neoforge.network.handling), which no registry here serves.
package net.neoforged.neoforge.network.handling;

public interface IPayloadHandler<T> {
  void handle(T payload, IPayloadContext context);
}

// Stand-in for NeoForge's IPayloadContext (net.neoforged.neoforge.network.handling), which no registry here serves:
// what a payload handler knows of the payload's arrival.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
  /** On the server the sending player; on the client the local player. */
  Player player();
}

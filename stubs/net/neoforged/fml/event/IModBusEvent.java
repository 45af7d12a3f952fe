// Stand-in for NeoForge's IModBusEvent (net.neoforged.fml.event), which no registry here serves: marks events that
// travel on a mod's own bus rather than the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}

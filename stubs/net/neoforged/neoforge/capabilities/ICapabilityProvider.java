// Stand-in for NeoForge's ICapabilityProvider (net.neoforged.neoforge.capabilities), which no registry here serves.
package net.neoforged.neoforge.capabilities;

public interface ICapabilityProvider<O, C, T> {
  T getCapability(O object, C context);
}

// Stand-in for NeoForge's energy handler (net.neoforged.neoforge.transfer.energy), which no registry here serves.
package net.neoforged.neoforge.transfer.energy;

public interface EnergyHandler {
  int getAmount();

  /** Returns the energy taken in. */
  int insert(int amount);

  /** Returns the energy given out. */
  int extract(int amount);
}

// Stand-in for NeoForge's Capabilities (net.neoforged.neoforge.capabilities), which no registry here serves.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

/**
 * Only the item energy capability is declared here.
 */
public final class Capabilities {
  private Capabilities() {
  }

  public static final class Energy {
    public static final ItemCapability<EnergyHandler, ItemAccess> ITEM =
        new ItemCapability<>(Identifier.fromNamespaceAndPath("neoforge", "energy_handler"));

    private Energy() {
    }
  }
}

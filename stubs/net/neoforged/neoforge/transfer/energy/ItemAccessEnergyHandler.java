// Stand-in for NeoForge's ItemAccessEnergyHandler (net.neoforged.neoforge.transfer.energy), which no registry here
// serves: energy kept in an integer component of the accessed item, within a capacity and per-call limits.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;

public class ItemAccessEnergyHandler implements EnergyHandler {
  private final ItemAccess itemAccess;
  private final DataComponentType<Integer> component;
  private final int capacity;
  private final int maxInsert;
  private final int maxExtract;

  public ItemAccessEnergyHandler(ItemAccess itemAccess, DataComponentType<Integer> component, int capacity, int maxInsert, int maxExtract) {
    this.itemAccess = itemAccess;
    this.component = component;
    this.capacity = capacity;
    this.maxInsert = maxInsert;
    this.maxExtract = maxExtract;
  }

  @Override
  public int getAmount() {
    return itemAccess.getResource().getOrDefault(component, 0);
  }

  @Override
  public int insert(int amount) {
    int current = getAmount();
    int inserted = Math.min(Math.min(amount, maxInsert), capacity - current);
    return inserted > 0 && itemAccess.exchange(update(itemAccess.getResource(), current + inserted)) ? inserted : 0;
  }

  @Override
  public int extract(int amount) {
    int current = getAmount();
    int extracted = Math.min(Math.min(amount, maxExtract), current);
    return extracted > 0 && itemAccess.exchange(update(itemAccess.getResource(), current - extracted)) ? extracted : 0;
  }

  /** The item holding the new amount; handlers may change more of it. */
  protected ItemResource update(ItemResource accessResource, int newEnergy) {
    return accessResource.with(component, newEnergy);
  }
}

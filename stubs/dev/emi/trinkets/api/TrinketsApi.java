// Stand-in for Trinkets' TrinketsApi (dev.emi.trinkets.api), which no registry here serves: every player has a trinket
// component, other entities none.
package dev.emi.trinkets.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

public final class TrinketsApi {
  private static final Map<UUID, TrinketComponent> COMPONENTS = new HashMap<>();

  private TrinketsApi() {
  }

  public static synchronized Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
    if (!(entity instanceof class_1657)) {
      return Optional.empty();
    }
    return Optional.of(COMPONENTS.computeIfAbsent(entity.method_5667(), id -> new TrinketComponent()));
  }

  public static synchronized void clear() {
    COMPONENTS.clear();
  }
}

// Stand-in for NeoForge's ModList (net.neoforged.fml), which no registry here serves: the ids of the loaded mods.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
  private static final ModList INSTANCE = new ModList();
  private volatile Set<String> loaded = Set.of();

  private ModList() {
  }

  public static ModList get() {
    return INSTANCE;
  }

  public boolean isLoaded(String modId) {
    return loaded.contains(modId);
  }

  public void setLoaded(Collection<String> modIds) {
    loaded = Set.copyOf(modIds);
  }
}

// Stand-in for NeoForge's FMLEnvironment (net.neoforged.fml.loading), which no registry here serves: the physical
// side the loader runs on.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
  private static volatile Dist dist = Dist.DEDICATED_SERVER;

  private FMLEnvironment() {
  }

  public static Dist getDist() {
    return dist;
  }

  public static void setDist(Dist side) {
    dist = side;
  }
}

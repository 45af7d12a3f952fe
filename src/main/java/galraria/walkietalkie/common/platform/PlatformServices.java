/*
 * Holds one process-wide implementation of each platform hook (environment, networking, accessory
 * lookup and power), read through static getters and replaced through setters. Each slot starts as
 * a do-nothing implementation, so callers can use the getters before any platform registers its
 * own, and they never receive null. The fields are volatile, so a replacement made by a setter
 * becomes visible to other threads that read the getters.
 */
package galraria.walkietalkie.common.platform;

import java.util.List;

public final class PlatformServices {
  private static volatile PlatformEnv env = new NoopEnv();
  private static volatile PlatformNetworking networking = new NoopNetworking();
  private static volatile AccessoryBridge accessoryBridge = new NoopAccessoryBridge();
  private static volatile PowerBridge powerBridge = new NoopPowerBridge();

  private PlatformServices() {
  }

  public static PlatformEnv env() {
    return env;
  }

  public static PlatformNetworking networking() {
    return networking;
  }

  public static AccessoryBridge accessoryBridge() {
    return accessoryBridge;
  }

  public static PowerBridge powerBridge() {
    return powerBridge;
  }

  /**
   * Passing null restores the do-nothing default instead of storing null, and the other three
   * setters do the same.
   */
  public static void setEnv(PlatformEnv implementation) {
    env = implementation == null ? new NoopEnv() : implementation;
  }

  public static void setNetworking(PlatformNetworking implementation) {
    networking = implementation == null ? new NoopNetworking() : implementation;
  }

  public static void setAccessoryBridge(AccessoryBridge implementation) {
    accessoryBridge = implementation == null ? new NoopAccessoryBridge() : implementation;
  }

  public static void setPowerBridge(PowerBridge implementation) {
    powerBridge = implementation == null ? new NoopPowerBridge() : implementation;
  }

  /**
   * The default reports every mod as absent and the environment as not client, so CuriosCompat's
   * check for curios fails and it returns an empty list.
   */
  private static final class NoopEnv implements PlatformEnv {
    @Override
    public boolean isModLoaded(String modId) {
      return false;
    }

    @Override
    public boolean isClientEnvironment() {
      return false;
    }
  }

  /**
   * The default drops every payload without sending anything.
   */
  private static final class NoopNetworking implements PlatformNetworking {
    @Override
    public void sendToServer(Object payload) {
    }

    @Override
    public void sendToPlayer(Object player, Object payload) {
    }
  }

  private static final class NoopAccessoryBridge implements AccessoryBridge {
    @Override
    public List<?> getAccessoryWalkies(Object player) {
      return List.of();
    }
  }

  /**
   * The default reports no external energy support and leaves stacks untouched.
   */
  private static final class NoopPowerBridge implements PowerBridge {
    @Override
    public boolean supportsExternalEnergy() {
      return false;
    }

    @Override
    public void syncChargeFromExternal(Object stack) {
    }
  }
}

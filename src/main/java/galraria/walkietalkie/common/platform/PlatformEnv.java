/*
 * Platform query for whether a mod is loaded and whether code runs client-side.
 */
package galraria.walkietalkie.common.platform;

public interface PlatformEnv {
  boolean isModLoaded(String modId);

  boolean isClientEnvironment();
}

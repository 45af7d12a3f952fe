package galraria.walkietalkie.common.platform;

/**
 * Optional link between walkie charge and an external energy system.
 */
public interface PowerBridge {
  boolean supportsExternalEnergy();

  /**
   * Sync the walkie charge from an external energy source.
   */
  void syncChargeFromExternal(Object stack);
}

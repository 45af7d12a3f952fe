/*
 * Platform hook that returns a player's accessory walkies as an untyped list.
 */
package galraria.walkietalkie.common.platform;

import java.util.List;

public interface AccessoryBridge {
  List<?> getAccessoryWalkies(Object player);
}

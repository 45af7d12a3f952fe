/*
 * Platform hook that sends untyped payloads to the server or to one player.
 */
package galraria.walkietalkie.common.platform;

public interface PlatformNetworking {
  void sendToServer(Object payload);

  void sendToPlayer(Object player, Object payload);
}

/*
 * Lets shared code ask for walkies worn as accessories. For a player it defers to the Curios
 * compatibility lookup, and for any other object it returns an empty immutable list.
 */
package galraria.walkietalkie.platform.neoforge;

import java.util.List;

import galraria.walkietalkie.common.platform.AccessoryBridge;
import galraria.walkietalkie.compat.CuriosCompat;

import net.minecraft.world.entity.player.Player;

public class NeoForgeAccessoryBridge implements AccessoryBridge {
    @Override
    public List<?> getAccessoryWalkies(Object entity) {
        if (entity instanceof Player player) {
            return CuriosCompat.getCurioWalkies(player);
        }
        return List.of();
    }
}

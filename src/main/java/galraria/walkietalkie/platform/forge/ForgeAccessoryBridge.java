/*
 * Finds walkie-talkies in a player's accessory slots through the Curios compatibility code, taking
 * an untyped player from the common interface.
 */
package galraria.walkietalkie.platform.forge;

import java.util.List;

import galraria.walkietalkie.common.platform.AccessoryBridge;
import galraria.walkietalkie.compat.CuriosCompat;

import net.minecraft.world.entity.player.Player;

public class ForgeAccessoryBridge implements AccessoryBridge {

    @Override
    public List<?> getAccessoryWalkies(Object player) {
        if (player instanceof Player minecraftPlayer) {
            return CuriosCompat.getCurioWalkies(minecraftPlayer);
        }

        // Null or non-player arguments get an empty immutable list.
        return List.of();
    }
}

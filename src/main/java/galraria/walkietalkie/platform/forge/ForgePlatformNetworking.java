/*
 * Sends payloads over the mod's shared Forge channel, either to the server or to one server-side
 * player, taking untyped objects from the common interface.
 */
package galraria.walkietalkie.platform.forge;

import galraria.walkietalkie.common.platform.PlatformNetworking;
import galraria.walkietalkie.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class ForgePlatformNetworking implements PlatformNetworking {
    @Override
    public void sendToServer(Object payload) {
        // A null payload is silently dropped instead of reaching the channel.
        if (payload != null) {
            ModNetworking.CHANNEL.sendToServer(payload);
        }
    }

    @Override
    public void sendToPlayer(Object player, Object payload) {
        // A null or client-side player fails this check, so nothing is sent.
        if (player instanceof ServerPlayer serverPlayer) {
            if (payload != null) {
                // The PLAYER distributor addresses only this one player's connection.
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), payload);
            }
        }
    }
}

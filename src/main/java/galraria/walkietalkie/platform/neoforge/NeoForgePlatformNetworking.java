/*
 * Sends custom packets through NeoForge's distributors, from client to server or from server to
 * one player, behind a platform-neutral interface that takes plain Objects.
 */
package galraria.walkietalkie.platform.neoforge;

import galraria.walkietalkie.common.platform.PlatformNetworking;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

public class NeoForgePlatformNetworking implements PlatformNetworking {
    @Override
    public void sendToServer(Object packet) {
        // Anything that is not a CustomPacketPayload is dropped without an error.
        if (packet instanceof CustomPacketPayload payload) {
            ClientPacketDistributor.sendToServer(payload);
        }
    }

    @Override
    public void sendToPlayer(Object player, Object packet) {
        // Only a ServerPlayer can be targeted, so any other player object, or null, makes the call
        // do nothing.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (packet instanceof CustomPacketPayload payload) {
            PacketDistributor.sendToPlayer(serverPlayer, payload);
        }
    }
}

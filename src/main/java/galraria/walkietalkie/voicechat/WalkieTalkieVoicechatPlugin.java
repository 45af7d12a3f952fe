/*
 * Relays Simple Voice Chat microphone packets between players who carry a working walkie-talkie.
 * For each packet it finds the sender's first operational walkie and rejects the packet if that
 * walkie is broadcasting a stream. It then updates the per-sender transmit tracker, which drives
 * the push-to-talk beep and periodic battery drain. After that it checks every other player on the
 * server against the routing rules. Players already covered by proximity chat are skipped, and the
 * rest receive the audio as a non-positional static packet in the wt_radio category. The tracker,
 * keyed by sender UUID, is the only state kept between packets.
 */
package galraria.walkietalkie.voicechat;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.logic.OperationalWalkieLocator;
import galraria.walkietalkie.common.logic.StreamRouting;
import galraria.walkietalkie.common.logic.VoiceRouting;
import galraria.walkietalkie.common.logic.VoiceTransmitRuntime;
import galraria.walkietalkie.common.logic.VoiceTransmitTracker;
import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.common.voicechat.CommonVoicechatPlugin;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.item.WalkieTalkieItem;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModSounds;
import galraria.walkietalkie.util.WalkieLocator;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@ForgeVoicechatPlugin
public class WalkieTalkieVoicechatPlugin extends CommonVoicechatPlugin {
    /**
     * Passed to voiceRules as the underground height cutoff, alongside the configured underground
     * range multiplier.
     */
    private static final int UNDERGROUND_Y_THRESHOLD = 30;
    /**
     * Passed with the current time to onSenderPacket, which uses it to decide whether this packet
     * starts a new transmission.
     */
    private static final long RELEASE_TIMEOUT_MS = 300L;
    /**
     * Passed to onSenderPacket, which uses it to decide when shouldDrainNow is true.
     */
    private static final int DRAIN_PACKET_INTERVAL = 50;

    /**
     * Shared across all packets. It is cleared for a sender when their walkie runs out of charge
     * mid-transmission.
     */
    private final VoiceTransmitTracker transmitTracker = new VoiceTransmitTracker();

    @Override
    protected void registerGameplayEvents(EventRegistration registration) {
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophonePacket);
    }

    private void onMicrophonePacket(MicrophonePacketEvent event) {
        // serverApi stays null until the voice chat server has started, and packets before then
        // are dropped.
        if (serverApi == null) return;
        VoicechatConnection senderConnection = event.getSenderConnection();
        if (senderConnection == null) return;
        UUID senderUUID = senderConnection.getPlayer().getUuid();

        // Returns null when no server is running or the player is not in the player list.
        ServerPlayer sender = findServerPlayer(senderUUID);
        if (sender == null) return;

        ActiveWalkie senderWalkie = findActiveWalkie(sender);
        if (senderWalkie == null) return;
        // A sender whose walkie is streaming a playlist cannot talk over it.
        if (!VoiceTransmitRuntime.canTransmitVoice(isBroadcastingStream(senderWalkie.stack))) return;

        // Creative players transmit without draining the battery, but they still beep and are
        // routed normally.
        var creative = sender.getAbilities().instabuild || sender.isCreative();
        WalkieTalkieData senderData = senderWalkie.data;
        var transmitStep = VoiceTransmitRuntime.onSenderPacket(transmitTracker, senderUUID, System.currentTimeMillis(), RELEASE_TIMEOUT_MS, DRAIN_PACKET_INTERVAL);
        boolean isNewTransmission = transmitStep.newTransmission();

        // Passing a null player to playSound makes the beep audible to everyone nearby, including
        // the sender.
        if (isNewTransmission && senderData.signalBeepEnabled()) {
            sender.level().playSound(null, sender.blockPosition(), ModSounds.PTT_ON.get(), SoundSource.PLAYERS, 0.6f, 1.0f);
        }

        if (!creative && transmitStep.shouldDrainNow()) {
            int drainRate = WalkieConfigHolder.get().batteryDrainRate();
            if (drainRate > 0) {
                // Drain comes from the tracker, so consumed can be 0 even when draining is due.
                int consumed = VoiceTransmitRuntime.consumeTransmitDrain(transmitTracker, senderUUID, drainRate);
                if (consumed > 0) {
                    boolean hasCharge = WalkieTalkieItem.consumeCharge(senderWalkie.stack, consumed);
                    // consumeCharge can change the stack's walkie data, so it is read again here;
                    // the previous data is the fallback if the component is missing.
                    senderData = senderWalkie.stack.getOrDefault(ModDataComponents.WALKIE_TALKIE_DATA.get(), senderData);
                    // When the battery empties, the power-off sound plays, the tracker is reset
                    // and the method returns before routing, so this packet reaches no one.
                    if (!hasCharge) {
                        sender.level().playSound(null, sender.blockPosition(), ModSounds.POWER_OFF.get(), SoundSource.PLAYERS, 0.5f, 0.8f);
                        transmitTracker.clear(senderUUID);
                        return;
                    }
                }
            }
        }

        boolean isEmergency = senderData.isEmergencyChannel();
        MicrophonePacket packet = event.getPacket();
        var senderModel = new VoiceRouting.Participant(
            senderData.frequency(),
            senderData.powered(),
            senderData.charge(),
            sender.getX(),
            sender.getY(),
            sender.getZ()
        );
        // Range and multiplier are read from the config on every packet, so config changes take
        // effect immediately.
        var voiceRules = VoiceTransmitRuntime.voiceRules(
            WalkieConfigHolder.get().range(),
            WalkieConfigHolder.get().undergroundRangeMultiplier(),
            UNDERGROUND_Y_THRESHOLD
        );
        // The voice chat proximity range, used below to skip receivers who already hear the sender
        // directly.
        double localBroadcastRange = serverApi.getBroadcastRange();

        // Covers players in every dimension; routing rules and the same-level check decide who
        // actually receives the packet.
        for (ServerPlayer receiver : sender.level().getServer().getPlayerList().getPlayers()) {
            if (receiver.getUUID().equals(senderUUID)) continue;
            ActiveWalkie receiverWalkie = findActiveWalkie(receiver);
            if (receiverWalkie == null) continue;
            boolean receiverBroadcastingStream = isBroadcastingStream(receiverWalkie.stack);
            // This runs findActiveWalkie again for every player on the server, once for each
            // candidate receiver.
            boolean hasIncomingStream = hasStreamSourceForReceiver(receiver, sender.level().getServer().getPlayerList().getPlayers());
            var receiverModel = new VoiceRouting.Participant(
                receiverWalkie.data.frequency(),
                receiverWalkie.data.powered(),
                receiverWalkie.data.charge(),
                receiver.getX(),
                receiver.getY(),
                receiver.getZ()
            );
            if (!VoiceTransmitRuntime.canDeliverToReceiver(
                senderModel,
                receiverModel,
                voiceRules,
                isEmergency,
                receiverBroadcastingStream,
                hasIncomingStream
            )) {
                continue;
            }
            // Players already within proximity chat range in the same level hear the sender directly
            if (receiver.level() == sender.level() && VoiceTransmitRuntime.isCoveredByLocalVoice(senderModel, receiverModel, localBroadcastRange)) continue;

            VoicechatConnection receiverConnection = serverApi.getConnectionOf(receiver.getUUID());
            // A receiver without a voice chat connection cannot be sent audio.
            if (receiverConnection == null) continue;

            // Each receiver hears their own start beep at their position, quieter than the
            // sender's beep.
            if (isNewTransmission && receiverWalkie.data.signalBeepEnabled()) {
                receiver.level().playSound(null, receiver.blockPosition(), ModSounds.PTT_ON.get(), SoundSource.PLAYERS, 0.4f, 1.0f);
            }
            // A static packet has no position, so the volume does not fall off with distance
            // between sender and receiver.
            serverApi.sendStaticSoundPacketTo(receiverConnection,
                packet.staticSoundPacketBuilder()
                    .category("wt_radio")
                    .build());
        }
    }

    /**
     * The stack is kept next to its data so charge can be consumed and read back from the same
     * item.
     */
    private record ActiveWalkie(WalkieTalkieData data, ItemStack stack) {}

    private ActiveWalkie findActiveWalkie(ServerPlayer player) {
        // Each candidate's charge is synced from its external energy store before its data is
        // read, so the operational check uses the current charge.
        var match = OperationalWalkieLocator.findFirstOperational(
            WalkieLocator.getAllWalkies(player),
            stack -> PlatformServices.powerBridge().syncChargeFromExternal(stack),
            stack -> stack.get(ModDataComponents.WALKIE_TALKIE_DATA.get())
        );
        if (match == null) return null;
        return new ActiveWalkie(match.data(), match.candidate());
    }

    private ServerPlayer findServerPlayer(UUID uuid) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.getPlayerList().getPlayer(uuid);
    }

    private boolean isBroadcastingStream(ItemStack stack) {
        var playlist = stack.getOrDefault(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
        // Counts as streaming only when the broadcasting flag is set and the current URL is
        // non-blank.
        return playlist.broadcasting() && !playlist.currentUrl().isBlank();
    }

    /**
     * The player list includes the listener themselves; any filtering of the listener's own stream
     * is left to StreamRouting.
     */
    private boolean hasStreamSourceForReceiver(ServerPlayer listener, List<ServerPlayer> players) {
        ActiveWalkie listenerWalkie = findActiveWalkie(listener);
        if (listenerWalkie == null) return false;

        var listenerModel = new StreamRouting.Listener(
            listenerWalkie.data.frequency(),
            listenerWalkie.data.powered(),
            listenerWalkie.data.charge(),
            listener.getX(),
            listener.getY(),
            listener.getZ()
        );

        List<StreamRouting.Source> sources = new ArrayList<>();
        for (ServerPlayer other : players) {
            ActiveWalkie otherWalkie = findActiveWalkie(other);
            if (otherWalkie == null) continue;
            // Unlike isBroadcastingStream, the broadcasting flag and URL are passed on unchecked,
            // so StreamRouting decides which sources are valid.
            var playlist = otherWalkie.stack.getOrDefault(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
            sources.add(new StreamRouting.Source(
                other.getUUID(),
                otherWalkie.data.frequency(),
                otherWalkie.data.powered(),
                otherWalkie.data.charge(),
                playlist.broadcasting(),
                playlist.currentUrl(),
                other.getX(),
                other.getY(),
                other.getZ()
            ));
        }

        // The configured stream range applies here, separate from the voice range used for speech.
        return VoiceTransmitRuntime.hasIncomingStream(
            listenerModel,
            sources,
            WalkieConfigHolder.get().streamRange()
        );
    }
}

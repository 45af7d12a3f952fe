/*
 * Routes Simple Voice Chat microphone packets between players who carry powered walkie-talkies.
 * For each packet it resolves the sender and their first operational walkie, updates the shared
 * per-sender transmit tracker and drains battery charge on the steps the tracker picks. It then
 * checks every other online player, and forwards the audio as a static sound packet to those on a
 * matching route. Receivers already close enough to hear the sender through normal proximity voice
 * in the same level are skipped. A beep plays at the start of each transmission when a walkie has
 * signal beeps enabled.
 */
package galraria.walkietalkie.fabric.voicechat;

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
import galraria.walkietalkie.common.logic.TransmitPolicy;
import galraria.walkietalkie.common.logic.VoiceRouting;
import galraria.walkietalkie.common.logic.VoiceTransmitRuntime;
import galraria.walkietalkie.common.logic.VoiceTransmitTracker;
import galraria.walkietalkie.common.logic.WalkieRuntimeLogic;
import galraria.walkietalkie.common.voicechat.CommonVoicechatPlugin;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricSounds;
import galraria.walkietalkie.fabric.util.FabricServerRef;
import galraria.walkietalkie.fabric.util.FabricWalkieLocator;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Voicechat gameplay integration for the walkie-talkie mod, Fabric
 */
public class WalkieTalkieFabricVoicechatPlugin extends CommonVoicechatPlugin {

    /**
     * Passed with the configured underground range multiplier when the routing rules are built for
     * each packet.
     */
    private static final int UNDERGROUND_Y_THRESHOLD = 30;
    /**
     * Millisecond timeout handed to the tracker along with the current wall-clock time on every
     * packet.
     */
    private static final long RELEASE_TIMEOUT_MS = 300L;
    /**
     * Packet interval handed to the tracker, which uses it to decide on which packets drain is
     * due.
     */
    private static final int DRAIN_PACKET_INTERVAL = 50;

    /**
     * Holds per-sender state across packet events; an entry is cleared when that sender's walkie
     * runs flat.
     */
    private final VoiceTransmitTracker transmitTracker = new VoiceTransmitTracker();

    @Override
    protected void registerGameplayEvents(EventRegistration registration) {
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophonePacket);
    }
    
    /**
     * Works on the sender's walkie data as a local copy that is replaced after drain, so routing
     * below sees the updated charge and power state.
     */
    private void onMicrophonePacket(MicrophonePacketEvent event) {
        // Until the voice chat server API is set, there is nothing to route through.
        if (serverApi == null) return;

        VoicechatConnection senderConnection = event.getSenderConnection();
        if (senderConnection == null) return;
        UUID senderId = senderConnection.getPlayer().getUuid();

        // The voice chat sender must map to a player on this server, or the packet is dropped.
        class_3222 sender = findServerPlayer(senderId);
        if (sender == null) return;

        // Senders without an operational walkie are left to normal voice chat only.
        ActiveWalkie senderWalkie = findActiveWalkie(sender);
        if (senderWalkie == null) return;
        // A walkie that is streaming, with the broadcast flag set and a non-blank URL, is passed
        // in here and may block voice transmission.
        if (!VoiceTransmitRuntime.canTransmitVoice(isBroadcastingStream(senderWalkie.stack))) return;

        // The abilities flag for creative mode; creative senders skip battery drain entirely.
        boolean senderCreative = sender.method_31549().field_7477;
        WalkieTalkieData senderData = senderWalkie.data;
        TransmitPolicy.Step transmit = VoiceTransmitRuntime.onSenderPacket(
                transmitTracker,
                senderId,
                System.currentTimeMillis(),
                RELEASE_TIMEOUT_MS,
                DRAIN_PACKET_INTERVAL
        );
        boolean transmitBegun = transmit.newTransmission();

        // The sender hears their own start beep at volume 0.6, only on the first packet of a
        // transmission.
        if (transmitBegun && senderData.signalBeepEnabled()) {
            sender.method_51469().method_8396(
                    null,
                    sender.method_24515(),
                    FabricSounds.PTT_ON,
                    class_3419.field_15248,
                    0.6f,
                    1.0f
            );
        }

        // Drain runs only on tracker-selected packets, and a configured rate of zero or less
        // disables it.
        if (!senderCreative && transmit.shouldDrainNow()) {
            int drainRate = WalkieConfigHolder.get().batteryDrainRate();
            if (drainRate > 0) {
                int consume = VoiceTransmitRuntime.consumeTransmitDrain(transmitTracker, senderId, drainRate);
                if (consume > 0) {
                    WalkieRuntimeLogic.ChargeDrainResult drain = WalkieRuntimeLogic.consumeCharge(senderData, consume);
                    // The drained data is written back to the stack and to the local copy, so the
                    // participant built below uses the new charge.
                    senderWalkie.stack.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, drain.walkieData());
                    senderData = drain.walkieData();

                    // When the charge reaches power-off, the sender hears the sound, the tracker
                    // entry is cleared so a later packet starts a new transmission, and this
                    // packet is not forwarded.
                    if (drain.poweredOff()) {
                        sender.method_51469().method_8396(
                                null,
                                sender.method_24515(),
                                FabricSounds.POWER_OFF,
                                class_3419.field_15248,
                                0.5f,
                                0.8f
                        );
                        transmitTracker.clear(senderId);
                        return;
                    }
                }
            }
        }

        boolean emergency = senderData.isEmergencyChannel();
        MicrophonePacket nativePacket = event.getPacket();

        // Snapshot of the sender's frequency, power, charge and position that is reused for every
        // receiver check.
        VoiceRouting.Participant senderParticipant = new VoiceRouting.Participant(
                senderData.frequency(),
                senderData.powered(),
                senderData.charge(),
                sender.method_23317(),
                sender.method_23318(),
                sender.method_23321()
        );

        VoiceRouting.Rules rules = VoiceTransmitRuntime.voiceRules(
                WalkieConfigHolder.get().range(),
                WalkieConfigHolder.get().undergroundRangeMultiplier(),
                UNDERGROUND_Y_THRESHOLD
        );
        // Native proximity range, used below to avoid sending players audio they already get
        // directly.
        double nativeRange = serverApi.getBroadcastRange();

        // Covers every player on the server, across all levels; the level check further down
        // applies only to the duplicate-audio skip.
        List<class_3222> allPlayers = sender.method_51469().method_8503().method_3760().method_14571();
        for (class_3222 receiver : allPlayers) {
            if (receiver.method_5667().equals(senderId)) continue;

            ActiveWalkie receiverWalkie = findActiveWalkie(receiver);
            if (receiverWalkie == null) continue;

            // Whether the receiver is streaming or is hearing a stream decides through
            // canReceiveVoiceMode if voice may reach them.
            boolean receiverBroadcasting = isBroadcastingStream(receiverWalkie.stack);
            // Rebuilds the stream source list from every online player for each receiver.
            boolean playingStream = hasStreamSourceForReceiver(receiver, allPlayers);
            if (!VoiceTransmitRuntime.canReceiveVoiceMode(receiverBroadcasting, playingStream)) continue;

            VoiceRouting.Participant receiverParticipant = new VoiceRouting.Participant(
                    receiverWalkie.data.frequency(),
                    receiverWalkie.data.powered(),
                    receiverWalkie.data.charge(),
                    receiver.method_23317(),
                    receiver.method_23318(),
                    receiver.method_23321()
            );

            if (!VoiceTransmitRuntime.canDeliverRoute(senderParticipant, receiverParticipant, rules, emergency)) {
                continue;
            }

            // Skipped so receivers inside normal voice range in the same level don't hear the
            // sender twice.
            if (receiver.method_51469() == sender.method_51469()
                    && VoiceTransmitRuntime.isCoveredByLocalVoice(senderParticipant, receiverParticipant, nativeRange)) {
                continue;
            }

            // A null connection means the receiver is not connected to voice chat, so they are
            // skipped.
            VoicechatConnection receiverConnection = serverApi.getConnectionOf(receiver.method_5667());
            if (receiverConnection == null) continue;

            // Sent as a static sound packet, without a position, in the "wt_radio" category.
            serverApi.sendStaticSoundPacketTo(receiverConnection,
                    nativePacket.staticSoundPacketBuilder()
                            .category("wt_radio")
                            .build()
            );

            // Receivers get a quieter beep, at 0.4, on the first packet only, and only if their
            // own walkie has beeps enabled.
            if (transmitBegun && receiverWalkie.data.signalBeepEnabled()) {
                receiver.method_51469().method_8396(
                        null,
                        receiver.method_24515(),
                        FabricSounds.PTT_ON,
                        class_3419.field_15248,
                        0.4f,
                        1.0f
                );
            }
        }
    }
    
    /**
     * Returns null when no carried walkie is operational; otherwise it pairs the data the locator
     * already read with its stack.
     */
    private ActiveWalkie findActiveWalkie(class_3222 player) {
        OperationalWalkieLocator.Match<class_1799> match = OperationalWalkieLocator.findFirstOperational(
                FabricWalkieLocator.getAllWalkies(player),
                stack -> stack.method_58694(FabricDataComponents.WALKIE_TALKIE_DATA)
        );
        if (match == null) return null;
        return new ActiveWalkie(match.data(), match.candidate());
    }

    /**
     * Returns null if the server reference is not set or the player is not online.
     */
    private class_3222 findServerPlayer(UUID playerId) {
        MinecraftServer server = FabricServerRef.getServer();
        if (server == null) return null;
        return server.method_3760().method_14602(playerId);
    }

    /**
     * A broadcast flag with a blank URL, such as "  ", does not count as streaming.
     */
    private boolean isBroadcastingStream(class_1799 walkieStack) {
        PlaylistData playlist = walkieStack.method_58695(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY);
        return playlist.broadcasting() && !playlist.currentUrl().isBlank();
    }

    /**
     * Every online player with an operational walkie becomes a source, including the receiver, and
     * the stream range from config decides whether any of them reaches this listener.
     */
    private boolean hasStreamSourceForReceiver(class_3222 receiver, List<class_3222> allPlayers) {
        ActiveWalkie receiverWalkie = findActiveWalkie(receiver);
        if (receiverWalkie == null) {
            return false;
        }

        StreamRouting.Listener listener = new StreamRouting.Listener(
                receiverWalkie.data.frequency(),
                receiverWalkie.data.powered(),
                receiverWalkie.data.charge(),
                receiver.method_23317(),
                receiver.method_23318(),
                receiver.method_23321()
        );
        List<StreamRouting.Source> sources = new ArrayList<>();
        for (class_3222 source : allPlayers) {
            ActiveWalkie sourceWalkie = findActiveWalkie(source);
            if (sourceWalkie == null) {
                continue;
            }

            PlaylistData playlist = sourceWalkie.stack.method_58695(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY);
            sources.add(new StreamRouting.Source(
                    source.method_5667(),
                    sourceWalkie.data.frequency(),
                    sourceWalkie.data.powered(),
                    sourceWalkie.data.charge(),
                    playlist.broadcasting(),
                    playlist.currentUrl(),
                    source.method_23317(),
                    source.method_23318(),
                    source.method_23321()
            ));
        }

        return VoiceTransmitRuntime.hasIncomingStream(listener, sources, WalkieConfigHolder.get().streamRange());
    }

    /**
     * Keeps the stack next to its data so drain results can be written back onto the same stack.
     */
    private record ActiveWalkie(WalkieTalkieData data, class_1799 stack) {
    }
}

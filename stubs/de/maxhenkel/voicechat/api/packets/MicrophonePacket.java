// Stand-in for the voice-chat API's MicrophonePacket, which no registry here serves: encoded audio from a microphone.
package de.maxhenkel.voicechat.api.packets;

public class MicrophonePacket {
  private final byte[] opusEncodedData;

  public MicrophonePacket(byte[] opusEncodedData) {
    this.opusEncodedData = opusEncodedData.clone();
  }

  /** A builder for a non-positional packet carrying this packet's audio. */
  public StaticSoundPacket.Builder staticSoundPacketBuilder() {
    return new StaticSoundPacket.Builder(opusEncodedData);
  }
}

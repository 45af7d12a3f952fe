// Stand-in for the voice-chat API's StaticSoundPacket, which no registry here serves: non-positional audio in a category.
package de.maxhenkel.voicechat.api.packets;

/**
 * Holds a copy of the builder's audio and a category; reading the audio returns another copy.
 */
public class StaticSoundPacket {
  private final byte[] opusEncodedData;
  private final String category;

  private StaticSoundPacket(byte[] opusEncodedData, String category) {
    this.opusEncodedData = opusEncodedData;
    this.category = category;
  }

  public byte[] getOpusEncodedData() {
    return opusEncodedData.clone();
  }

  public String getCategory() {
    return category;
  }

  public static class Builder {
    private final byte[] opusEncodedData;
    private String category;

    Builder(byte[] opusEncodedData) {
      this.opusEncodedData = opusEncodedData;
    }

    public Builder category(String category) {
      this.category = category;
      return this;
    }

    public StaticSoundPacket build() {
      return new StaticSoundPacket(opusEncodedData.clone(), category);
    }
  }
}

// Stand-in for Minecraft's ByteBufCodecs (net.minecraft.network.codec), which no registry here serves: the basic
// stream codecs over a netty ByteBuf (var-ints of 7 bits a byte, booleans as one byte, length-prefixed UTF-8 text).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.IntFunction;

public final class ByteBufCodecs {
  private static final int MAX_STRING_BYTES = 32767 * 3;

  public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

  public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

  /**
   * Unlike the game, writing checks no length, and reading checks only the byte count, not the
   * 32767-character limit on the decoded text; failures throw IllegalArgumentException rather than
   * netty's DecoderException.
   */
  public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buffer, text) -> {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    writeVarInt(buffer, bytes.length);
    buffer.writeBytes(bytes);
  }, buffer -> {
    int length = readVarInt(buffer);
    if (length < 0 || length > MAX_STRING_BYTES || length > buffer.readableBytes()) {
      throw new IllegalArgumentException("Bad string length " + length);
    }
    byte[] bytes = new byte[length];
    buffer.readBytes(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  });

  private ByteBufCodecs() {
  }

  /** A count, then each element; decodes into the collection the factory makes for that count. */
  public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
      IntFunction<C> factory, StreamCodec<? super B, V> element) {
    return StreamCodec.of((buffer, values) -> {
      writeVarInt(buffer, values.size());
      values.forEach(value -> element.encode(buffer, value));
    }, buffer -> {
      int size = readVarInt(buffer);
      if (size < 0 || size > buffer.readableBytes()) {
        throw new IllegalArgumentException("Bad collection size " + size);
      }
      C values = factory.apply(size);
      for (int i = 0; i < size; i++) {
        values.add(element.decode(buffer));
      }
      return values;
    });
  }

  private static void writeVarInt(ByteBuf buffer, Integer value) {
    int rest = value;
    while ((rest & ~0x7F) != 0) {
      buffer.writeByte((rest & 0x7F) | 0x80);
      rest >>>= 7;
    }
    buffer.writeByte(rest);
  }

  private static Integer readVarInt(ByteBuf buffer) {
    int value = 0;
    for (int shift = 0; shift < 35; shift += 7) {
      byte next = buffer.readByte();
      value |= (next & 0x7F) << shift;
      if ((next & 0x80) == 0) {
        return value;
      }
    }
    throw new IllegalArgumentException("VarInt too big");
  }
}

// Stand-in for Minecraft's basic stream codecs (intermediary class_9135), which no registry here serves: int, boolean,
// UTF-8 string and collection codecs over a netty buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.IntFunction;

/**
 * Int and boolean codecs match the game's; string and collection codecs prefix a plain 4-byte
 * length with no size cap, where the game writes a VarInt and checks a maximum.
 */
public final class class_9135 {
  public static final class_9139<ByteBuf, Integer> field_48550 = new class_9139<>() {
    @Override
    public Integer decode(ByteBuf buf) {
      return buf.readInt();
    }

    @Override
    public void encode(ByteBuf buf, Integer value) {
      buf.writeInt(value);
    }
  };

  public static final class_9139<ByteBuf, Boolean> field_48547 = new class_9139<>() {
    @Override
    public Boolean decode(ByteBuf buf) {
      return buf.readBoolean();
    }

    @Override
    public void encode(ByteBuf buf, Boolean value) {
      buf.writeBoolean(value);
    }
  };

  public static final class_9139<ByteBuf, String> field_48554 = new class_9139<>() {
    @Override
    public String decode(ByteBuf buf) {
      byte[] bytes = new byte[buf.readInt()];
      buf.readBytes(bytes);
      return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void encode(ByteBuf buf, String value) {
      byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
      buf.writeInt(bytes.length);
      buf.writeBytes(bytes);
    }
  };

  private class_9135() {
  }

  public static <B extends ByteBuf, V, C extends Collection<V>> class_9139<B, C> method_56376(IntFunction<C> factory,
      class_9139<? super B, V> element) {
    return new class_9139<>() {
      @Override
      public C decode(B buf) {
        int size = buf.readInt();
        C values = factory.apply(size);
        for (int i = 0; i < size; i++) {
          values.add(element.decode(buf));
        }
        return values;
      }

      @Override
      public void encode(B buf, C values) {
        buf.writeInt(values.size());
        for (V value : values) {
          element.encode(buf, value);
        }
      }
    };
  }
}

// Stand-in for Minecraft's DataComponentType (net.minecraft.core.component), which no registry here serves: a stack
// component's type with its save codec and, when set, its network codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
  private final Codec<T> codec;
  private final StreamCodec<? super ByteBuf, T> streamCodec;

  private DataComponentType(Codec<T> codec, StreamCodec<? super ByteBuf, T> streamCodec) {
    this.codec = codec;
    this.streamCodec = streamCodec;
  }

  public static <T> Builder<T> builder() {
    return new Builder<>();
  }

  public static final class Builder<T> {
    private Codec<T> codec;
    private StreamCodec<? super ByteBuf, T> streamCodec;

    public Builder<T> persistent(Codec<T> codec) {
      this.codec = codec;
      return this;
    }

    public Builder<T> networkSynchronized(StreamCodec<? super ByteBuf, T> streamCodec) {
      this.streamCodec = streamCodec;
      return this;
    }

    public DataComponentType<T> build() {
      return new DataComponentType<>(codec, streamCodec);
    }
  }
}

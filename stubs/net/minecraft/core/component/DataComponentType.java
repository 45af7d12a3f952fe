// Stand-in for Minecraft's DataComponentType (net.minecraft.core.component), which no registry here serves: a stack
// component's type, built with its save and network codecs; nothing here saves or sends stacks, so neither is kept.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
  private DataComponentType() {
  }

  public static <T> Builder<T> builder() {
    return new Builder<>();
  }

  public static final class Builder<T> {
    public Builder<T> persistent(Codec<T> codec) {
      return this;
    }

    public Builder<T> networkSynchronized(StreamCodec<? super ByteBuf, T> streamCodec) {
      return this;
    }

    public DataComponentType<T> build() {
      return new DataComponentType<>();
    }
  }
}

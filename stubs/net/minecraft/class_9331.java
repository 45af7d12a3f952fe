// Stand-in for Minecraft's data component type (intermediary class_9331), which no registry here serves: a key for a
// stack's component map with its save codec and, if any, its network codec.
package net.minecraft;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

public final class class_9331<T> {
  private final Codec<T> codec;
  private final class_9139<? super ByteBuf, T> networkCodec;

  private class_9331(Codec<T> codec, class_9139<? super ByteBuf, T> networkCodec) {
    this.codec = codec;
    this.networkCodec = networkCodec;
  }

  public static <T> Builder<T> method_57873() {
    return new Builder<>();
  }

  public static final class Builder<T> {
    private Codec<T> codec;
    private class_9139<? super ByteBuf, T> networkCodec;

    public Builder<T> method_57881(Codec<T> codec) {
      this.codec = codec;
      return this;
    }

    public Builder<T> method_57882(class_9139<? super ByteBuf, T> networkCodec) {
      this.networkCodec = networkCodec;
      return this;
    }

    public class_9331<T> method_57880() {
      return new class_9331<>(codec, networkCodec);
    }
  }
}

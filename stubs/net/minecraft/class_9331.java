// Stand-in for Minecraft's data component type (intermediary class_9331), which no registry here serves: a key for a
// stack's component map, built with its save and network codecs; nothing here saves or sends stacks, so neither is kept.
package net.minecraft;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

public final class class_9331<T> {
  private class_9331() {
  }

  public static <T> Builder<T> method_57873() {
    return new Builder<>();
  }

  public static final class Builder<T> {
    public Builder<T> method_57881(Codec<T> codec) {
      return this;
    }

    public Builder<T> method_57882(class_9139<? super ByteBuf, T> networkCodec) {
      return this;
    }

    public class_9331<T> method_57880() {
      return new class_9331<>();
    }
  }
}

// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization), which no registry here serves:
// a codec for some keys of a map, the form record codecs are built from.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

public interface MapCodec<A> {
  A decode(Map<String, Object> map);

  default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
    return new RecordCodecBuilder<>(this);
  }

  /** The codec of a whole map holding these keys. */
  @SuppressWarnings("unchecked")
  default Codec<A> codec() {
    return encoded -> {
      if (!(encoded instanceof Map<?, ?> map)) {
        throw new IllegalArgumentException("Not a map: " + encoded);
      }
      return decode((Map<String, Object>) map);
    };
  }
}

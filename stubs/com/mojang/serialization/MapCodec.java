// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization), which no registry here serves:
// a codec for some keys of a map, the form record codecs are built from.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
  public abstract void encode(A value, Map<String, Object> map);

  public abstract A decode(Map<String, Object> map);

  public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
    return new RecordCodecBuilder<>(this, getter);
  }

  /** The codec of a whole map holding these keys. */
  public Codec<A> codec() {
    MapCodec<A> self = this;
    return new Codec<>() {
      @Override
      public Object encode(A value) {
        Map<String, Object> map = new LinkedHashMap<>();
        self.encode(value, map);
        return map;
      }

      @Override
      @SuppressWarnings("unchecked")
      public A decode(Object encoded) {
        if (!(encoded instanceof Map<?, ?> map)) {
          throw new IllegalArgumentException("Not a map: " + encoded);
        }
        return self.decode((Map<String, Object>) map);
      }
    };
  }
}

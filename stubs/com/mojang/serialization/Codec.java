// Stand-in for DataFixerUpper's Codec (com.mojang.serialization), which no registry here serves.
// Values are decoded from plain Java objects: Integer, String, Boolean, List and Map<String, Object>;
// a value that does not decode throws IllegalArgumentException.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * This stub has no encoding side, unlike the real Codec, which also encodes and decodes through
 * DynamicOps into a DataResult.
 */
public interface Codec<A> {
  A decode(Object encoded);

  Codec<Integer> INT = of(Integer.class);
  Codec<String> STRING = of(String.class);
  Codec<Boolean> BOOL = of(Boolean.class);

  private static <T> Codec<T> of(Class<T> type) {
    return encoded -> {
      if (!type.isInstance(encoded)) {
        throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + encoded);
      }
      return type.cast(encoded);
    };
  }

  static Codec<Integer> intRange(int min, int max) {
    return INT.validated(value -> value >= min && value <= max,
        value -> "Value " + value + " outside of range [" + min + ":" + max + "]");
  }

  private Codec<A> validated(java.util.function.Predicate<A> check, Function<A, String> error) {
    return encoded -> {
      A value = decode(encoded);
      if (!check.test(value)) {
        throw new IllegalArgumentException(error.apply(value));
      }
      return value;
    };
  }

  default Codec<List<A>> listOf() {
    return encoded -> {
      if (!(encoded instanceof List<?> list)) {
        throw new IllegalArgumentException("Not a list: " + encoded);
      }
      return list.stream().map(this::decode).toList();
    };
  }

  default MapCodec<A> fieldOf(String name) {
    return map -> {
      if (!map.containsKey(name)) {
        throw new IllegalArgumentException("No key " + name + " in " + map);
      }
      return decode(map.get(name));
    };
  }

  default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
    return map -> map.containsKey(name) ? decode(map.get(name)) : defaultValue;
  }
}

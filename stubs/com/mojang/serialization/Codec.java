// Stand-in for DataFixerUpper's Codec (com.mojang.serialization), which no registry here serves.
// Values are encoded to plain Java objects: Integer, String, Boolean, List and Map<String, Object>;
// a value that does not decode throws IllegalArgumentException.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
  Object encode(A value);

  A decode(Object encoded);

  Codec<Integer> INT = of(Integer.class);
  Codec<String> STRING = of(String.class);
  Codec<Boolean> BOOL = of(Boolean.class);

  private static <T> Codec<T> of(Class<T> type) {
    return new Codec<>() {
      @Override
      public Object encode(T value) {
        return value;
      }

      @Override
      public T decode(Object encoded) {
        if (!type.isInstance(encoded)) {
          throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + encoded);
        }
        return type.cast(encoded);
      }
    };
  }

  static Codec<Integer> intRange(int min, int max) {
    return INT.validated(value -> value >= min && value <= max,
        value -> "Value " + value + " outside of range [" + min + ":" + max + "]");
  }

  private Codec<A> validated(java.util.function.Predicate<A> check, Function<A, String> error) {
    Codec<A> self = this;
    return new Codec<>() {
      @Override
      public Object encode(A value) {
        return self.encode(value);
      }

      @Override
      public A decode(Object encoded) {
        A value = self.decode(encoded);
        if (!check.test(value)) {
          throw new IllegalArgumentException(error.apply(value));
        }
        return value;
      }
    };
  }

  default Codec<List<A>> listOf() {
    Codec<A> self = this;
    return new Codec<>() {
      @Override
      public Object encode(List<A> value) {
        List<Object> out = new ArrayList<>();
        value.forEach(element -> out.add(self.encode(element)));
        return out;
      }

      @Override
      public List<A> decode(Object encoded) {
        if (!(encoded instanceof List<?> list)) {
          throw new IllegalArgumentException("Not a list: " + encoded);
        }
        return list.stream().map(self::decode).toList();
      }
    };
  }

  default MapCodec<A> fieldOf(String name) {
    Codec<A> self = this;
    return new MapCodec<>() {
      @Override
      public void encode(A value, Map<String, Object> map) {
        map.put(name, self.encode(value));
      }

      @Override
      public A decode(Map<String, Object> map) {
        if (!map.containsKey(name)) {
          throw new IllegalArgumentException("No key " + name + " in " + map);
        }
        return self.decode(map.get(name));
      }
    };
  }

  default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
    Codec<A> self = this;
    return new MapCodec<>() {
      @Override
      public void encode(A value, Map<String, Object> map) {
        if (!value.equals(defaultValue)) {
          map.put(name, self.encode(value));
        }
      }

      @Override
      public A decode(Map<String, Object> map) {
        return map.containsKey(name) ? self.decode(map.get(name)) : defaultValue;
      }
    };
  }
}

// Stand-in for Minecraft's StreamCodec (net.minecraft.network.codec), which no registry here serves: writes a value
// to a netty buffer and reads it back; composites write their fields in the order given.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Has only of, unit, map and composites of two to four fields; the game's interface also builds
 * composites of one field and of more than four.
 */
public interface StreamCodec<B, V> {
  V decode(B buffer);

  void encode(B buffer, V value);

  interface Function3<A, C, D, R> {
    R apply(A a, C c, D d);
  }

  interface Function4<A, C, D, E, R> {
    R apply(A a, C c, D d, E e);
  }

  static <B, V> StreamCodec<B, V> of(java.util.function.BiConsumer<B, V> encoder, Function<B, V> decoder) {
    return new StreamCodec<>() {
      @Override
      public V decode(B buffer) {
        return decoder.apply(buffer);
      }

      @Override
      public void encode(B buffer, V value) {
        encoder.accept(buffer, value);
      }
    };
  }

  /** Writes nothing; always reads the given value. */
  static <B, V> StreamCodec<B, V> unit(V value) {
    return of((buffer, written) -> {
      if (!value.equals(written)) {
        throw new IllegalStateException("Can't encode " + written + ", expected " + value);
      }
    }, buffer -> value);
  }

  default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
    StreamCodec<B, V> self = this;
    return of((buffer, value) -> self.encode(buffer, from.apply(value)), buffer -> to.apply(self.decode(buffer)));
  }

  static <B, C, T1, T2> StreamCodec<B, C> composite(
      StreamCodec<? super B, T1> c1, Function<C, T1> g1,
      StreamCodec<? super B, T2> c2, Function<C, T2> g2,
      BiFunction<T1, T2, C> constructor) {
    return of((buffer, value) -> {
      c1.encode(buffer, g1.apply(value));
      c2.encode(buffer, g2.apply(value));
    }, buffer -> {
      T1 v1 = c1.decode(buffer);
      T2 v2 = c2.decode(buffer);
      return constructor.apply(v1, v2);
    });
  }

  static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
      StreamCodec<? super B, T1> c1, Function<C, T1> g1,
      StreamCodec<? super B, T2> c2, Function<C, T2> g2,
      StreamCodec<? super B, T3> c3, Function<C, T3> g3,
      Function3<T1, T2, T3, C> constructor) {
    return of((buffer, value) -> {
      c1.encode(buffer, g1.apply(value));
      c2.encode(buffer, g2.apply(value));
      c3.encode(buffer, g3.apply(value));
    }, buffer -> {
      T1 v1 = c1.decode(buffer);
      T2 v2 = c2.decode(buffer);
      T3 v3 = c3.decode(buffer);
      return constructor.apply(v1, v2, v3);
    });
  }

  static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
      StreamCodec<? super B, T1> c1, Function<C, T1> g1,
      StreamCodec<? super B, T2> c2, Function<C, T2> g2,
      StreamCodec<? super B, T3> c3, Function<C, T3> g3,
      StreamCodec<? super B, T4> c4, Function<C, T4> g4,
      Function4<T1, T2, T3, T4, C> constructor) {
    return of((buffer, value) -> {
      c1.encode(buffer, g1.apply(value));
      c2.encode(buffer, g2.apply(value));
      c3.encode(buffer, g3.apply(value));
      c4.encode(buffer, g4.apply(value));
    }, buffer -> {
      T1 v1 = c1.decode(buffer);
      T2 v2 = c2.decode(buffer);
      T3 v3 = c3.decode(buffer);
      T4 v4 = c4.decode(buffer);
      return constructor.apply(v1, v2, v3, v4);
    });
  }
}

// Stand-in for Minecraft's stream codec (intermediary class_9139), which no registry here serves: writes a value to
// and reads it from a netty buffer, built from field codecs in wire order.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
  V decode(B buf);

  void encode(B buf, V value);

  default <O> class_9139<B, O> method_56432(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
    class_9139<B, V> self = this;
    return new class_9139<>() {
      @Override
      public O decode(B buf) {
        return to.apply(self.decode(buf));
      }

      @Override
      public void encode(B buf, O value) {
        self.encode(buf, from.apply(value));
      }
    };
  }

  static <B, V> class_9139<B, V> method_56431(V value) {
    return new class_9139<>() {
      @Override
      public V decode(B buf) {
        return value;
      }

      // Encoding ignores the value here, unlike the game's unit codec, which throws when asked to
      // encode anything other than the value it was built with.
      @Override
      public void encode(B buf, V ignored) {
      }
    };
  }

  static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> c1, Function<C, T1> g1,
      class_9139<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> constructor) {
    return new class_9139<>() {
      @Override
      public C decode(B buf) {
        T1 v1 = c1.decode(buf);
        T2 v2 = c2.decode(buf);
        return constructor.apply(v1, v2);
      }

      @Override
      public void encode(B buf, C value) {
        c1.encode(buf, g1.apply(value));
        c2.encode(buf, g2.apply(value));
      }
    };
  }

  static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> c1, Function<C, T1> g1,
      class_9139<? super B, T2> c2, Function<C, T2> g2, class_9139<? super B, T3> c3, Function<C, T3> g3,
      Function3<T1, T2, T3, C> constructor) {
    return new class_9139<>() {
      @Override
      public C decode(B buf) {
        T1 v1 = c1.decode(buf);
        T2 v2 = c2.decode(buf);
        T3 v3 = c3.decode(buf);
        return constructor.apply(v1, v2, v3);
      }

      @Override
      public void encode(B buf, C value) {
        c1.encode(buf, g1.apply(value));
        c2.encode(buf, g2.apply(value));
        c3.encode(buf, g3.apply(value));
      }
    };
  }

  static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(class_9139<? super B, T1> c1, Function<C, T1> g1,
      class_9139<? super B, T2> c2, Function<C, T2> g2, class_9139<? super B, T3> c3, Function<C, T3> g3,
      class_9139<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> constructor) {
    return new class_9139<>() {
      @Override
      public C decode(B buf) {
        T1 v1 = c1.decode(buf);
        T2 v2 = c2.decode(buf);
        T3 v3 = c3.decode(buf);
        T4 v4 = c4.decode(buf);
        return constructor.apply(v1, v2, v3, v4);
      }

      @Override
      public void encode(B buf, C value) {
        c1.encode(buf, g1.apply(value));
        c2.encode(buf, g2.apply(value));
        c3.encode(buf, g3.apply(value));
        c4.encode(buf, g4.apply(value));
      }
    };
  }

  interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
  }

  interface Function4<A, B, C, D, R> {
    R apply(A a, B b, C c, D d);
  }
}

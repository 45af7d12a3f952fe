// Stand-in for DataFixerUpper's RecordCodecBuilder, which no registry here serves: builds a record's
// codec from its fields' map codecs (group(...).apply(instance, constructor)).
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Keeps only the field's map codec and drops the getter given to forGetter, so these builders
 * decode but cannot encode, unlike the real class.
 */
public final class RecordCodecBuilder<O, F> {
  private final MapCodec<F> field;

  public RecordCodecBuilder(MapCodec<F> field) {
    this.field = field;
  }

  public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
    return mapCodec(builder).codec();
  }

  public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
    return builder.apply(new Instance<>());
  }

  public interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
  }

  public interface Function4<A, B, C, D, R> {
    R apply(A a, B b, C c, D d);
  }

  /**
   * group stops at four fields here, where the real Instance goes up to sixteen; each apply below
   * ignores its instance argument and decodes the fields in order, with the first failure
   * throwing.
   */
  public static final class Instance<O> {
    public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) {
      return new P1<>(a);
    }

    public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
      return new P2<>(a, b);
    }

    public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
        RecordCodecBuilder<O, C> c) {
      return new P3<>(a, b, c);
    }

    public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
        RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
      return new P4<>(a, b, c, d);
    }
  }

  public record P1<O, A>(RecordCodecBuilder<O, A> a) {
    public MapCodec<O> apply(Instance<O> instance, Function<A, O> constructor) {
      return map -> constructor.apply(a.field.decode(map));
    }
  }

  public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
    public MapCodec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
      return map -> constructor.apply(a.field.decode(map), b.field.decode(map));
    }
  }

  public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
      RecordCodecBuilder<O, C> c) {
    public MapCodec<O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
      return map -> constructor.apply(a.field.decode(map), b.field.decode(map),
          c.field.decode(map));
    }
  }

  public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
      RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
    public MapCodec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
      return map -> constructor.apply(a.field.decode(map), b.field.decode(map),
          c.field.decode(map), d.field.decode(map));
    }
  }
}

// Stand-in for NeoForge's ModConfigSpec (net.neoforged.neoforge.common), which no registry here serves: named config
// values with defaults, ranges and comments; loads them from and saves them to a night-config config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Holds config values made by the builder, each taking the comment set just before it; load reads
 * and clamps them from a night-config Config, and save writes values and comments back.
 */
public class ModConfigSpec {
  private final List<ConfigValue<?>> values;

  private ModConfigSpec(List<ConfigValue<?>> values) {
    this.values = List.copyOf(values);
  }

  public List<ConfigValue<?>> getValues() {
    return values;
  }

  /** Reads every value from the file; a missing or wrong-typed entry takes its default, a number out of range is
   *  clamped. Returns whether any entry had to be corrected. */
  public boolean load(Config file) {
    boolean corrected = false;
    for (ConfigValue<?> value : values) {
      corrected |= value.load(file.get(value.getPath()));
    }
    return corrected;
  }

  public void save(CommentedConfig file) {
    for (ConfigValue<?> value : values) {
      file.set(value.getPath(), value.get());
      file.setComment(value.getPath(), " " + value.comment);
    }
  }

  public static class Builder {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private String comment = "";

    public Builder comment(String comment) {
      this.comment = comment;
      return this;
    }

    public IntValue defineInRange(String path, int defaultValue, int min, int max) {
      return add(new IntValue(path, defaultValue, comment, raw -> raw instanceof Number n
          ? Math.max(min, Math.min(max, (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, n.longValue())))) : null));
    }

    public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
      return add(new DoubleValue(path, defaultValue, comment, raw -> raw instanceof Number n && !Double.isNaN(n.doubleValue())
          ? Math.max(min, Math.min(max, n.doubleValue())) : null));
    }

    public BooleanValue define(String path, boolean defaultValue) {
      return add(new BooleanValue(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null));
    }

    private <V extends ConfigValue<?>> V add(V value) {
      values.add(value);
      comment = "";
      return value;
    }

    public ModConfigSpec build() {
      return new ModConfigSpec(values);
    }
  }

  public static class ConfigValue<T> {
    private final String path;
    private final T defaultValue;
    private final String comment;
    private final Function<Object, T> reader;
    private volatile T value;

    ConfigValue(String path, T defaultValue, String comment, Function<Object, T> reader) {
      this.path = path;
      this.defaultValue = defaultValue;
      this.comment = comment;
      this.reader = reader;
      // Values start at their default, so get works before any load here; NeoForge throws when a
      // value is read before its config is loaded.
      this.value = defaultValue;
    }

    public String getPath() {
      return path;
    }

    public T get() {
      return value;
    }

    private boolean load(Object raw) {
      T read = raw == null ? null : reader.apply(raw);
      value = read != null ? read : defaultValue;
      return read == null || !read.equals(raw);
    }
  }

  public static class IntValue extends ConfigValue<Integer> {
    IntValue(String path, Integer defaultValue, String comment, Function<Object, Integer> reader) {
      super(path, defaultValue, comment, reader);
    }
  }

  public static class DoubleValue extends ConfigValue<Double> {
    DoubleValue(String path, Double defaultValue, String comment, Function<Object, Double> reader) {
      super(path, defaultValue, comment, reader);
    }
  }

  public static class BooleanValue extends ConfigValue<Boolean> {
    BooleanValue(String path, Boolean defaultValue, String comment, Function<Object, Boolean> reader) {
      super(path, defaultValue, comment, reader);
    }
  }
}

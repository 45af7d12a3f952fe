// Stand-in for Minecraft's tint source types (intermediary class_10402), which no registry here serves: codecs by id, and
// a model's tint entry ({"type": id, ...}) decoded through the codec registered under its type.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_10402 {
  public static final class Mapper {
    private final Map<class_2960, MapCodec<? extends class_10401>> codecs = new LinkedHashMap<>();

    public void method_65325(class_2960 id, MapCodec<? extends class_10401> codec) {
      if (codecs.putIfAbsent(id, codec) != null) {
        throw new IllegalStateException("Duplicate tint source " + id);
      }
    }

    public Map<class_2960, MapCodec<? extends class_10401>> codecs() {
      return codecs;
    }

    public class_10401 decode(Map<String, Object> entry) {
      String[] type = String.valueOf(entry.get("type")).split(":", 2);
      MapCodec<? extends class_10401> codec = codecs.get(class_2960.method_60655(type[0], type[1]));
      if (codec == null) {
        throw new IllegalArgumentException("Unknown tint source " + entry.get("type"));
      }
      return codec.decode(entry);
    }
  }

  public static final Mapper field_55235 = new Mapper();

  private class_10402() {
  }
}

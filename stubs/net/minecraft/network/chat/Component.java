// Stand-in for Minecraft's Component (net.minecraft.network.chat), which no registry here serves: literal or
// translatable text; translatable text reads through Language, arguments (components included) fill its %s slots.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component {
  private final String literal;
  private final String key;
  private final Object[] args;
  private ChatFormatting style;

  private Component(String literal, String key, Object[] args) {
    this.literal = literal;
    this.key = key;
    this.args = args;
  }

  public static Component literal(String text) {
    return new Component(text, null, new Object[0]);
  }

  public static Component translatable(String key, Object... args) {
    return new Component(null, key, args.clone());
  }

  /**
   * Keeps only the last formatting given, where the game's withStyle adds each format to the
   * existing style.
   */
  public Component withStyle(ChatFormatting style) {
    this.style = style;
    return this;
  }

  public ChatFormatting getStyle() {
    return style;
  }

  public String getString() {
    if (key == null) {
      return literal;
    }
    Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toArray();
    try {
      return String.format(Language.getOrDefault(key), shown);
    } catch (java.util.IllegalFormatException e) {
      return key;
    }
  }

  @Override
  public String toString() {
    return getString();
  }
}

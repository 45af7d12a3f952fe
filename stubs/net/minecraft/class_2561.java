// Stand-in for Minecraft's text (intermediary class_2561), which no registry here serves: literal or translatable
// text that resolves its key through the mod's en_us.json, as the game's language does.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2561 {
  private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
  private static Map<String, String> language;

  private final String key;
  private final String literal;
  private final Object[] args;

  private class_2561(String key, String literal, Object[] args) {
    this.key = key;
    this.literal = literal;
    this.args = args;
  }

  public static class_2561 method_43471(String key) {
    return new class_2561(key, null, new Object[0]);
  }

  public static class_2561 method_43469(String key, Object... args) {
    return new class_2561(key, null, args);
  }

  public static class_2561 method_43470(String literal) {
    return new class_2561(null, literal, new Object[0]);
  }

  /** The same text; nothing here draws, so no formatting is kept. */
  public class_2561 method_27692(class_124 formatting) {
    return this;
  }

  /** The text as a player reads it: the key's translation with its arguments filled in. */
  public String getString() {
    if (literal != null) {
      return literal;
    }
    String pattern = language().getOrDefault(key, key);
    Matcher matcher = ARG.matcher(pattern);
    StringBuilder out = new StringBuilder();
    int next = 0;
    while (matcher.find()) {
      String replacement;
      if (matcher.group(2).equals("%")) {
        replacement = "%";
      } else {
        int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
        replacement = index < args.length ? argString(args[index]) : "";
      }
      matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(out);
    return out.toString();
  }

  private static String argString(Object arg) {
    return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
  }

  private static synchronized Map<String, String> language() {
    if (language == null) {
      language = new HashMap<>();
      try (InputStream in = class_2561.class.getResourceAsStream("/assets/walkietalkie/lang/en_us.json")) {
        if (in != null) {
          language = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
              new TypeToken<Map<String, String>>() { }.getType());
        }
      } catch (Exception e) {
        throw new IllegalStateException("Unreadable en_us.json", e);
      }
    }
    return language;
  }

  @Override
  public String toString() {
    return getString();
  }
}

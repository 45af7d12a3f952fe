// Stand-in for Minecraft's Language (net.minecraft.locale), which no registry here serves: translations read from the
// loaded mods' assets/<modid>/lang/en_us.json (gson), as the game's English language does.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
  private static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();

  private Language() {
  }

  public static void loadModLanguage(String modId) {
    String path = "assets/" + modId + "/lang/en_us.json";
    try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
      if (in == null) {
        return;
      }
      JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
      json.entrySet().forEach(entry -> TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The translation, or the key itself when none is known. */
  public static String getOrDefault(String key) {
    return TRANSLATIONS.getOrDefault(key, key);
  }
}

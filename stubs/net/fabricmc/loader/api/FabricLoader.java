// Stand-in for the Fabric loader (net.fabricmc.loader.api), which no registry here serves: reads fabric.mod.json from
// the class path, knows the loaded mods, the side and the run's config folder, and makes the entrypoints it names.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
  private static volatile FabricLoader instance;

  private final EnvType envType;
  private final Path configDir;
  private final Set<String> mods = new LinkedHashSet<>();
  private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();

  private FabricLoader(EnvType envType, Path configDir) {
    this.envType = envType;
    this.configDir = configDir;
  }

  public static FabricLoader getInstance() {
    return instance;
  }

  /**
   * Finds the mod by its fabric.mod.json, as the loader does; {@code otherMods} are further mods the run reports loaded
   * (for instance "trinkets"). Config files live in {@code runDir/config}.
   */
  public static FabricLoader load(Path runDir, EnvType envType, Set<String> otherMods) {
    FabricLoader loader = new FabricLoader(envType, runDir.resolve("config"));
    loader.mods.add("minecraft");
    loader.mods.add("fabricloader");
    try (InputStream in = FabricLoader.class.getResourceAsStream("/fabric.mod.json")) {
      JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
      loader.mods.add(json.get("id").getAsString());
      if (json.has("entrypoints")) {
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
          List<String> classes = new ArrayList<>();
          entry.getValue().getAsJsonArray().forEach(element -> classes.add(element.getAsString()));
          loader.entrypoints.put(entry.getKey(), classes);
        }
      }
    } catch (java.io.IOException e) {
      throw new IllegalStateException("Unreadable fabric.mod.json", e);
    }
    loader.mods.addAll(otherMods);
    instance = loader;
    return loader;
  }

  public boolean isModLoaded(String modId) {
    return mods.contains(modId);
  }

  public EnvType getEnvironmentType() {
    return envType;
  }

  public Path getConfigDir() {
    return configDir;
  }

  public Set<String> mods() {
    return mods;
  }

  /** The entrypoint classes named under this key, each made with its no-argument constructor. */
  public <T> List<T> getEntrypoints(String key, Class<T> type) {
    List<T> made = new ArrayList<>();
    for (String className : entrypoints.getOrDefault(key, List.of())) {
      try {
        made.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
      } catch (ReflectiveOperationException | ClassCastException e) {
        throw new IllegalStateException("Entrypoint '" + key + "' " + className + " cannot be made", e);
      }
    }
    return made;
  }

  /** Runs the `main` entrypoints, then, on the client, the `client` ones. */
  public void runEntrypoints() {
    getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    if (envType == EnvType.CLIENT) {
      getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }
  }
}

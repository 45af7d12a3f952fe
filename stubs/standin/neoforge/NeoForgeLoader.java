// Stand-in for NeoForge's mod loader (FML), which no registry here serves. Finds the mods by their
// META-INF/neoforge.mods.toml, scans the compiled classes under galraria/ for @Mod, @EventBusSubscriber and
// @ForgeVoicechatPlugin, constructs the @Mod classes (client ones only on the client) with their mod bus and container,
// registers subscriber methods on the mod bus or the game bus by event kind, and fires the loading events: registries,
// configs (config/<modid>-common.toml, night-config), payloads, capabilities, and on the client key mappings, item
// tint sources and client setup. Then it starts the voice-chat stand-in with the plugins it found.
package standin.neoforge;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.serialization.MapCodec;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Unlike FML, which sorts mods by their declared dependencies and runs the loading stages in
 * separate passes, everything here happens synchronously inside load. Mods are taken in the
 * class-path order of their neoforge.mods.toml files, with no dependency check. Each loading event
 * is posted to every mod's bus in turn, in the fixed order written in the constructor.
 */
public final class NeoForgeLoader {
  /** The range of the voice chat's own proximity chat, in blocks. */
  public static final double VOICE_BROADCAST_RANGE = 48.0;
  /**
   * FML scans every class of each mod file for annotations. Here only classes under this one
   * package root, in class-path directories, are found, so annotated classes in any other package
   * are never seen.
   */
  private static final String SCAN_ROOT = "galraria";

  static {
    // The event bus logs through log4j's API, which has no backend here: its simple logger needs no warning.
    System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
  }

  private final Path gameDir;
  private final Dist dist;
  private final Map<String, ModContainer> containers = new LinkedHashMap<>();
  private final List<Object> modInstances = new ArrayList<>();
  private final List<Class<?>> subscribers = new ArrayList<>();
  private final Map<Identifier, MapCodec<? extends ItemTintSource>> tintSources = new LinkedHashMap<>();
  private final Minecraft minecraft;
  private final VoicechatStandIn voicechat;

  private NeoForgeLoader(Path gameDir, Dist dist, Collection<String> otherMods) throws IOException {
    this.gameDir = gameDir;
    this.dist = dist;
    FMLEnvironment.setDist(dist);
    List<String> modIds = readModIds();
    Set<String> loaded = new HashSet<>(modIds);
    loaded.addAll(otherMods);
    ModList.get().setLoaded(loaded);
    modIds.forEach(Language::loadModLanguage);
    minecraft = dist == Dist.CLIENT ? new Minecraft(480, 270) : null;

    List<Class<?>> classes = scanClasses();
    for (String modId : modIds) {
      IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
      containers.put(modId, new ModContainer(modId, modBus));
    }
    // Common @Mod classes first, then the client ones.
    for (boolean clientOnly : new boolean[] {false, true}) {
      for (Class<?> type : classes) {
        Mod mod = type.getAnnotation(Mod.class);
        if (mod != null && containers.containsKey(mod.value()) && onThisSide(mod.dist())
            && clientOnly == !Arrays.asList(mod.dist()).contains(Dist.DEDICATED_SERVER)) {
          modInstances.add(construct(type, containers.get(mod.value())));
        }
      }
    }
    for (Class<?> type : classes) {
      EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
      if (subscriber != null && containers.containsKey(subscriber.modid()) && onThisSide(subscriber.value())) {
        registerSubscriber(type, containers.get(subscriber.modid()).getEventBus());
        subscribers.add(type);
      }
    }

    BuiltInRegistries.ALL.forEach(registry -> postToMods(new RegisterEvent(registry.key())));
    for (ModContainer container : containers.values()) {
      for (ModConfig config : container.getConfigs()) {
        readConfig(config);
        container.getEventBus().post(new ModConfigEvent.Loading(config));
      }
    }
    postToMods(new RegisterPayloadHandlersEvent());
    postToMods(new RegisterCapabilitiesEvent());
    if (dist == Dist.CLIENT) {
      postToMods(new RegisterKeyMappingsEvent(minecraft));
      postToMods(new RegisterColorHandlersEvent.ItemTintSources(tintSources));
      // FML also fires FMLCommonSetupEvent on both sides before client setup. No common setup
      // event is posted here, so listeners for it never run on either side.
      postToMods(new FMLClientSetupEvent());
    }

    List<VoicechatPlugin> plugins = new ArrayList<>();
    for (Class<?> type : classes) {
      if (type.isAnnotationPresent(ForgeVoicechatPlugin.class)) {
        plugins.add((VoicechatPlugin) construct(type, null));
      }
    }
    voicechat = new VoicechatStandIn(plugins, VOICE_BROADCAST_RANGE);
  }

  /** Loads the mods found on the class path, as NeoForge does on the given side, with the other mods listed present. */
  public static NeoForgeLoader load(Path gameDir, Dist dist, Collection<String> otherMods) {
    try {
      return new NeoForgeLoader(gameDir, dist, otherMods);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public ModContainer container(String modId) {
    return containers.get(modId);
  }

  public List<Object> modInstances() {
    return Collections.unmodifiableList(modInstances);
  }

  public List<Class<?>> subscribers() {
    return Collections.unmodifiableList(subscribers);
  }

  public Map<Identifier, MapCodec<? extends ItemTintSource>> tintSources() {
    return Collections.unmodifiableMap(tintSources);
  }

  /** The client, or null on a dedicated server. */
  public Minecraft minecraft() {
    return minecraft;
  }

  public VoicechatStandIn voicechat() {
    return voicechat;
  }

  /** Reads every config file of every mod again and fires ModConfigEvent.Reloading for each. */
  public void reloadConfigs() {
    for (ModContainer container : containers.values()) {
      for (ModConfig config : container.getConfigs()) {
        readConfig(config);
        container.getEventBus().post(new ModConfigEvent.Reloading(config));
      }
    }
  }

  public Path configFile(ModConfig config) {
    return gameDir.resolve("config").resolve(config.getFileName());
  }

  private void readConfig(ModConfig config) {
    Path file = configFile(config);
    try {
      CommentedConfig values = TomlFormat.newConfig();
      if (Files.exists(file)) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
          values = new TomlParser().parse(reader);
        }
      }
      if (config.getSpec().load(values) || !Files.exists(file)) {
        config.getSpec().save(values);
        Files.createDirectories(file.getParent());
        try (var writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
          new TomlWriter().write((UnmodifiableConfig) values, writer);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private void postToMods(Event event) {
    containers.values().forEach(container -> container.getEventBus().post(event));
  }

  private boolean onThisSide(Dist[] sides) {
    return Arrays.asList(sides).contains(dist);
  }

  private Object construct(Class<?> type, ModContainer container) {
    try {
      Constructor<?> constructor = type.getDeclaredConstructors()[0];
      // FML can also pass the Dist and the FMLModContainer to a mod constructor. Here only
      // IEventBus and ModContainer are accepted, and any other parameter type throws
      // IllegalArgumentException.
      Object[] args = Arrays.stream(constructor.getParameterTypes()).map(parameter -> {
        if (parameter == IEventBus.class) {
          return container.getEventBus();
        } else if (parameter == ModContainer.class) {
          return container;
        }
        throw new IllegalArgumentException("Cannot supply a " + parameter.getName() + " to " + type.getName());
      }).toArray();
      constructor.setAccessible(true);
      return constructor.newInstance(args);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Failed to construct " + type.getName(), e);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void registerSubscriber(Class<?> type, IEventBus modBus) {
    for (Method method : type.getDeclaredMethods()) {
      SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
      if (subscribe == null) {
        continue;
      }
      Class<?>[] parameters = method.getParameterTypes();
      if (!Modifier.isStatic(method.getModifiers()) || parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
        throw new IllegalArgumentException("Not a static event listener: " + method);
      }
      IEventBus bus = IModBusEvent.class.isAssignableFrom(parameters[0]) ? modBus : NeoForge.EVENT_BUS;
      method.setAccessible(true);
      Consumer<Event> listener = event -> {
        try {
          method.invoke(null, event);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("Listener " + method + " failed", e.getCause() != null ? e.getCause() : e);
        }
      };
      bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), (Class) parameters[0], (Consumer) listener);
    }
  }

  private static List<String> readModIds() throws IOException {
    List<String> ids = new ArrayList<>();
    for (URL url : Collections.list(NeoForgeLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
      try (InputStream in = url.openStream(); Reader reader = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
        List<UnmodifiableConfig> mods = new TomlParser().parse(reader).get("mods");
        mods.forEach(mod -> ids.add(mod.get("modId")));
      }
    }
    return ids;
  }

  /** The classes under galraria/ in every class path directory, loaded without initializing them. */
  private static List<Class<?>> scanClasses() throws IOException {
    ClassLoader loader = NeoForgeLoader.class.getClassLoader();
    Set<String> names = new TreeSet<>();
    for (URL url : Collections.list(loader.getResources(SCAN_ROOT))) {
      try {
        Path root = Path.of(url.toURI()).getParent();
        try (Stream<Path> files = Files.walk(root.resolve(SCAN_ROOT))) {
          files.forEach(file -> names.add(root.relativize(file).toString().replace('\\', '/')));
        }
      } catch (URISyntaxException e) {
        throw new IOException(e);
      }
    }
    List<Class<?>> classes = new ArrayList<>();
    for (String name : names) {
      if (name.endsWith(".class")) {
        try {
          classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
        } catch (ClassNotFoundException | LinkageError e) {
          // A class needing something absent on this side is skipped, as a scan of its annotations would not load it.
        }
      }
    }
    return classes;
  }
}

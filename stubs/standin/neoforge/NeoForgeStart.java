// Example start of the NeoForge build on the stand-ins: plays the loader and no more. Loads the mod as NeoForge does on
// a client (with the voice-chat mod and Curios present), starts the server with one player and the client, runs some
// ticks, prints what was registered and exits. The run folder (default run/) holds config/walkietalkie-common.toml.
package standin.neoforge;

import java.nio.file.Path;
import java.util.List;

import galraria.walkietalkie.common.config.WalkieConfigHolder;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class NeoForgeStart {
  private NeoForgeStart() {
  }

  public static void main(String[] args) {
    // The first argument, if given, sets the game directory. The voicechat and curios ids are only
    // marked as loaded in ModList, so ModList.isLoaded reports them, but none of their mod code is
    // constructed.
    NeoForgeLoader loader = NeoForgeLoader.load(Path.of(args.length > 0 ? args[0] : "run"), Dist.CLIENT, List.of("voicechat", "curios"));
    Game game = new Game(loader);
    game.join("Dev", 0, 64, 0);
    game.tick(40);

    System.out.println("Mods constructed: " + loader.modInstances().stream().map(mod -> mod.getClass().getSimpleName()).toList());
    System.out.println("Event subscribers: " + loader.subscribers().stream().map(Class::getSimpleName).toList());
    for (Item item : BuiltInRegistries.ITEM.entries().values()) {
      System.out.println("Item " + BuiltInRegistries.ITEM.getKey(item) + " \"" + item.getName().getString() + "\""
          + (Capabilities.Energy.ITEM.isRegistered(item) ? " (energy capability)" : ""));
    }
    print("Data components", BuiltInRegistries.DATA_COMPONENT_TYPE);
    print("Sounds", BuiltInRegistries.SOUND_EVENT);
    for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.entries().values()) {
      System.out.println("Creative tab \"" + tab.getDisplayName().getString() + "\" (icon "
          + tab.getIconItem().getItem().getName().getString() + "): "
          + tab.getDisplayItems().stream().map(stack -> stack.getItem().getName().getString()).toList());
    }
    NetworkRegistry.registrations().values().forEach(payload -> System.out.println("Payload " + payload.type().id()
        + (payload.toServer() ? " to server" : " to client") + ", protocol " + payload.version()));
    loader.minecraft().keyMappings.forEach(key -> System.out.println("Key mapping " + key.getName() + " \""
        + Component.translatable(key.getName()).getString() + "\" in " + key.getCategory().id()
        + (key.getKey() == -1 ? ", unbound" : ", key " + key.getKey())));
    System.out.println("Item tint sources: " + loader.tintSources().keySet());
    loader.voicechat().plugins().forEach(plugin -> System.out.println("Voice-chat plugin " + plugin.getPluginId()
        + " (" + plugin.getClass().getSimpleName() + ")"));
    System.out.println("Voice-chat volume categories: " + loader.voicechat().serverApi().volumeCategories().stream()
        .map(category -> category.id()).toList());
    System.out.println("Config " + loader.configFile(loader.container("walkietalkie").getConfigs().get(0)) + ": "
        + WalkieConfigHolder.get());
    System.out.println("Config screen: " + loader.container("walkietalkie")
        .getCustomExtension(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class).isPresent());
  }

  private static void print(String what, Registry<?> registry) {
    System.out.println(what + ": " + registry.entries().keySet());
  }
}

// Stand-in for the Fabric loader's launch and the game's run loop, which no registry here serves: loads the mod through
// fabric.mod.json, starts the server (and, on a client, the client joined to it), and ticks both.
package standin.fabric;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatStandIn;

import dev.emi.trinkets.api.TrinketsApi;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10402;
import net.minecraft.class_10712;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class FabricGame {
  public static final int WINDOW_WIDTH = 427;
  public static final int WINDOW_HEIGHT = 240;
  /** The voice chat's own proximity range. */
  public static final double VOICE_BROADCAST_RANGE = 48.0;

  private final FabricLoader loader;
  private final MinecraftServer server = new MinecraftServer();
  private final class_1937 serverLevel = new class_1937(false, server);
  private final class_310 client;
  private final VoicechatStandIn voicechat;
  private final Map<class_3222, class_1657> clientView = new LinkedHashMap<>();
  private class_3222 localOnServer;

  private FabricGame(Path runDir, EnvType env, Set<String> otherMods) {
    Event.clearAll();
    PayloadTypeRegistry.clear();
    ServerPlayNetworking.clear();
    ClientPlayNetworking.clear();
    KeyBindingHelper.clear();
    class_10402.field_55235.codecs().clear();
    TrinketsApi.clear();
    client = env == EnvType.CLIENT ? new class_310(WINDOW_WIDTH, WINDOW_HEIGHT) : null;
    class_310.setInstance(client);

    loader = FabricLoader.load(runDir, env, otherMods);
    loader.runEntrypoints();
    voicechat = loader.isModLoaded("voicechat")
        ? new VoicechatStandIn(loader.getEntrypoints("voicechat", VoicechatPlugin.class), VOICE_BROADCAST_RANGE)
        : null;

    ServerLifecycleEvents.SERVER_STARTED.fire(callback -> callback.onServerStarted(server));
    if (voicechat != null) {
      voicechat.startServer();
    }
  }

  /** A client with its own server; {@code otherMods} are further mods reported loaded ("voicechat", "trinkets"). */
  public static FabricGame startClient(Path runDir, String... otherMods) {
    return new FabricGame(runDir, EnvType.CLIENT, Set.of(otherMods));
  }

  /** A dedicated server: no client, no client entrypoints. */
  public static FabricGame startServer(Path runDir, String... otherMods) {
    return new FabricGame(runDir, EnvType.SERVER, Set.of(otherMods));
  }

  public FabricLoader loader() {
    return loader;
  }

  public MinecraftServer server() {
    return server;
  }

  public class_310 client() {
    return client;
  }

  public VoicechatStandIn voicechat() {
    return voicechat;
  }

  /**
   * A player joins the server. On a client, the first one to join is the client's own player; every player joining is
   * seen in the client's level and, with voice chat loaded, connects its voice chat.
   */
  public class_3222 join(String name, double x, double y, double z) {
    class_3222 player = new class_3222(serverLevel, UUID.randomUUID(), name);
    player.setPos(x, y, z);
    server.method_3760().add(player);
    if (client != null) {
      if (client.field_1724 == null) {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687, player.method_5667(), name);
        localOnServer = player;
        clientView.put(player, client.field_1724);
        ClientPlayNetworking.connect(player);
      } else {
        clientView.put(player, new class_1657(client.field_1687, player.method_5667(), name) { });
      }
      client.field_1687.players().add(clientView.get(player));
    }
    if (voicechat != null) {
      if (player == localOnServer) {
        voicechat.connectClient(player.method_5667());
      } else {
        voicechat.serverApi().connect(player.method_5667());
      }
    }
    syncToClient();
    return player;
  }

  /** The server player the client plays as. */
  public class_3222 localOnServer() {
    return localOnServer;
  }

  /** One game tick: players age, the server tick ends, the server's state reaches the client, then the client ticks. */
  public void tick() {
    for (class_3222 player : server.method_3760().method_14571()) {
      player.field_6012++;
    }
    ServerTickEvents.END_SERVER_TICK.fire(callback -> callback.onEndTick(server));
    syncToClient();
    if (client != null) {
      client.tick();
      ClientTickEvents.END_CLIENT_TICK.fire(callback -> callback.onEndTick(client));
    }
  }

  public void tick(int ticks) {
    for (int i = 0; i < ticks; i++) {
      tick();
    }
  }

  public void stop() {
    ServerLifecycleEvents.SERVER_STOPPED.fire(callback -> callback.onServerStopped(server));
  }

  /** The client's player takes the server's stacks, selected slot, creative mode and position; others their positions. */
  public void syncToClient() {
    if (client == null) {
      return;
    }
    clientView.forEach((onServer, seen) -> seen.setPos(onServer.method_23317(), onServer.method_23318(), onServer.method_23321()));
    if (localOnServer == null) {
      return;
    }
    class_746 local = client.field_1724;
    local.method_31548().selected = localOnServer.method_31548().selected;
    local.method_31549().field_7477 = localOnServer.method_31549().field_7477;
    for (int slot = 0; slot < local.method_31548().method_5439(); slot++) {
      class_1799 from = localOnServer.method_31548().method_5438(slot);
      if (!class_1799.method_7973(from, local.method_31548().method_5438(slot))) {
        local.method_31548().set(slot, from.copy());
      }
    }
  }

  /** The player sneaks (or stops), on both sides. */
  public void sneak(boolean sneaking) {
    client.field_1724.setSneaking(sneaking);
    localOnServer.setSneaking(sneaking);
  }

  /** The client's player uses what is in that hand: the client runs the item's use, then the server does. */
  public void use(class_1268 hand) {
    class_1799 onClient = client.field_1724.method_5998(hand);
    if (!onClient.method_7960()) {
      onClient.method_7909().method_7836(client.field_1687, client.field_1724, hand);
    }
    class_1799 onServer = localOnServer.method_5998(hand);
    if (!onServer.method_7960()) {
      onServer.method_7909().method_7836(serverLevel, localOnServer, hand);
    }
  }

  /** The tooltip lines of a stack, as hovering it shows them. */
  public static List<String> tooltip(class_1799 stack) {
    List<String> lines = new ArrayList<>();
    stack.method_7909().method_67187(stack, new class_1792.class_9635(), new class_10712(), text -> lines.add(text.getString()),
        new class_1836());
    return lines;
  }

  /** The key bound under this translation key is pressed once. */
  public void press(String keyTranslationKey) {
    for (class_304 binding : KeyBindingHelper.bindings()) {
      if (binding.translationKey().equals(keyTranslationKey)) {
        binding.press();
        return;
      }
    }
    throw new IllegalArgumentException("No key binding " + keyTranslationKey);
  }

  public class_437 screen() {
    return client.screen();
  }

  /** The visible button showing this label on the open screen. */
  public class_4185 button(String label) {
    for (class_437.Widget widget : screen().children()) {
      if (widget instanceof class_4185 button && button.field_22764 && button.message().getString().equals(label)) {
        return button;
      }
    }
    throw new IllegalArgumentException("No visible button '" + label + "'");
  }

  /** A left click (press and release) at a point of the open screen. */
  public void click(double x, double y) {
    screen().method_25402(x, y, 0);
    screen().method_25406(x, y, 0);
  }

  public void click(class_437.Widget widget) {
    click(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0);
  }

  public void scroll(double x, double y, double amount) {
    screen().method_25401(x, y, 0, amount);
  }

  public void type(String text) {
    screen().charTyped(text);
  }

  /** The strings the open screen draws in one frame. */
  public List<String> render() {
    class_332 context = new class_332();
    screen().method_25394(context, 0, 0, 0f);
    return context.strings();
  }

  /** The player speaks into the microphone. */
  public void speak(class_3222 player, byte[] audio) {
    voicechat.speak(player.method_5667(), audio);
  }

  /** What the run registered, for a reader. */
  public String registrations() {
    StringBuilder out = new StringBuilder();
    out.append("mods loaded: ").append(loader.mods()).append('\n');
    line(out, "items", net.minecraft.class_7923.field_41178.ids());
    line(out, "data components", net.minecraft.class_7923.field_49658.ids());
    line(out, "sounds", net.minecraft.class_7923.field_41172.ids());
    net.minecraft.class_7923.field_44687.ids().forEach(id -> {
      var tab = net.minecraft.class_7923.field_44687.get(id);
      out.append("creative tab: ").append(id).append(" '").append(tab.displayName().getString()).append("' ")
          .append(tab.displayStacks().stream().map(s -> String.valueOf(net.minecraft.class_7923.field_41178.method_10221(s.method_7909()))).toList())
          .append('\n');
    });
    line(out, "payloads client-to-server", PayloadTypeRegistry.playC2S().ids());
    line(out, "payloads server-to-client", PayloadTypeRegistry.playS2C().ids());
    line(out, "tint sources", class_10402.field_55235.codecs().keySet());
    for (class_304 binding : KeyBindingHelper.bindings()) {
      out.append("key binding: ").append(binding.translationKey()).append(" code=").append(binding.code())
          .append(" category=").append(binding.category().id()).append('\n');
    }
    if (voicechat != null) {
      line(out, "voice-chat plugins", voicechat.plugins().stream().map(VoicechatPlugin::getPluginId).toList());
      line(out, "voice-chat volume categories (server)", voicechat.serverApi().volumeCategories());
      line(out, "voice-chat volume categories (client)", voicechat.clientApi().volumeCategories());
    }
    return out.toString();
  }

  private static void line(StringBuilder out, String what, Object values) {
    out.append(what).append(": ").append(values).append('\n');
  }
}

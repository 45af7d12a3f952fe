// Stand-in for the running game (Minecraft's integrated server and client), which no registry here serves: players
// join the server; a server tick ticks each player (PlayerTickEvent.Post), fires ServerTickEvent.Post, then copies
// changed server stacks to the client as the game syncs inventories; a client tick runs Minecraft.tick(). Using an
// item runs it on the client, then on the server, as the game does; speaking hands audio to the voice-chat stand-in.
package standin.neoforge;

import de.maxhenkel.voicechat.api.VoicechatStandIn;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class Game {
  public final MinecraftServer server = new MinecraftServer();
  public final Level serverLevel = new Level(false, server);
  public final ClientLevel clientLevel = new ClientLevel();
  public final Minecraft minecraft;
  public final VoicechatStandIn voicechat;
  /** The server's player for the local client, once one has joined. */
  public ServerPlayer host;

  /** Starts a server (and, on the client side, a fresh client world) for the loaded mods. */
  public Game(NeoForgeLoader loader) {
    this.minecraft = loader.minecraft();
    this.voicechat = loader.voicechat();
    ServerLifecycleHooks.setCurrentServer(server);
    NetworkRegistry.deliveries().clear();
    if (minecraft != null) {
      minecraft.player = null;
      minecraft.level = clientLevel;
      minecraft.setScreen(null);
      minecraft.shiftDown = false;
      minecraft.getSoundManager().played().clear();
    }
    voicechat.startServer();
  }

  /** A player joins at a position; the first one to join is the local client's player. */
  public ServerPlayer join(String name, double x, double y, double z) {
    UUID id = UUID.randomUUID();
    ServerPlayer player = new ServerPlayer(serverLevel, id, name);
    player.setPos(x, y, z);
    server.getPlayerList().getPlayers().add(player);
    serverLevel.players().add(player);
    Player seen;
    if (minecraft != null && host == null) {
      host = player;
      LocalPlayer local = new LocalPlayer(clientLevel, id, name);
      minecraft.player = local;
      seen = local;
      NetworkRegistry.connect(local, player);
      voicechat.connectClient(id);
    } else {
      seen = new Player(clientLevel, id, name);
      voicechat.serverApi().connect(id);
    }
    seen.setPos(x, y, z);
    clientLevel.players().add(seen);
    return player;
  }

  public LocalPlayer localPlayer() {
    return minecraft.player;
  }

  /** Puts a stack into a slot of a player's inventory on the server. */
  public void give(ServerPlayer player, int slot, ItemStack stack) {
    player.getInventory().setItem(slot, stack);
    syncToClient();
  }

  public void moveTo(ServerPlayer player, double x, double y, double z) {
    player.setPos(x, y, z);
    syncToClient();
  }

  public void setCreative(boolean creative) {
    host.setCreative(creative);
    localPlayer().setCreative(creative);
  }

  /** The local player holds Shift: sneaking in the world, and Shift held for screens. */
  public void holdShift(boolean down) {
    minecraft.shiftDown = down;
    localPlayer().setShiftKeyDown(down);
    host.setShiftKeyDown(down);
  }

  /** The local player uses the item in a hand: first on the client, then on the server. */
  public void use(InteractionHand hand) {
    LocalPlayer local = localPlayer();
    local.getItemInHand(hand).getItem().use(clientLevel, local, hand);
    host.getItemInHand(hand).getItem().use(serverLevel, host, hand);
    syncToClient();
  }

  public void speak(ServerPlayer player, byte[] audio) {
    voicechat.speak(player.getUUID(), audio);
  }

  public void tickServer() {
    serverLevel.tickTime();
    for (ServerPlayer player : java.util.List.copyOf(server.getPlayerList().getPlayers())) {
      player.tick();
      NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }
    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    syncToClient();
  }

  public void tick(int ticks) {
    for (int i = 0; i < ticks; i++) {
      tickServer();
      if (minecraft != null) {
        minecraft.tick();
      }
    }
  }

  /** Copies each server stack that differs from the client's to the client, and the players' positions. */
  private void syncToClient() {
    for (ServerPlayer player : server.getPlayerList().getPlayers()) {
      Player seen = clientLevel.getPlayerByUUID(player.getUUID());
      if (seen == null) {
        continue;
      }
      seen.setPos(player.getX(), player.getY(), player.getZ());
      if (player == host) {
        Inventory from = player.getInventory();
        Inventory to = seen.getInventory();
        to.selected = from.selected;
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
          if (!ItemStack.matches(from.getItem(slot), to.getItem(slot))) {
            to.setItem(slot, from.getItem(slot).copy());
          }
        }
      }
    }
  }
}

// Stand-in for Minecraft's client (net.minecraft.client), which no registry here serves: the local player, its level,
// the open screen (built at the window size), the sound manager, the key mappings and the Shift key; each tick ticks the
// open screen and fires ClientTickEvent.Post on the game bus.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
  private static volatile Minecraft instance;

  public LocalPlayer player;
  public ClientLevel level;
  public Screen screen;
  public boolean shiftDown;
  public final Font font = new Font();
  public final List<KeyMapping> keyMappings = new ArrayList<>();
  public final List<KeyMapping.Category> keyCategories = new ArrayList<>();
  private final SoundManager soundManager = new SoundManager();
  private final int guiWidth;
  private final int guiHeight;

  public Minecraft(int guiWidth, int guiHeight) {
    this.guiWidth = guiWidth;
    this.guiHeight = guiHeight;
    instance = this;
  }

  public static Minecraft getInstance() {
    return instance;
  }

  public SoundManager getSoundManager() {
    return soundManager;
  }

  public void setScreen(Screen screen) {
    this.screen = screen;
    if (screen != null) {
      screen.init(this, guiWidth, guiHeight);
    }
  }

  /** The player pressed a key: every mapping bound to it queues a click. */
  public void pressKey(int key) {
    for (KeyMapping mapping : keyMappings) {
      if (mapping.getKey() == key && key != -1) {
        mapping.click();
      }
    }
  }

  public void tick() {
    if (level != null) {
      level.tickTime();
    }
    if (player != null) {
      player.tick();
    }
    if (screen != null) {
      screen.tick();
    }
    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
  }
}

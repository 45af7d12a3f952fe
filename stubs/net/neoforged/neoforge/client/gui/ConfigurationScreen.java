// Stand-in for NeoForge's ConfigurationScreen (net.neoforged.neoforge.client.gui), which no registry here serves: lists
// each config value of the mod as "name: value"; Done goes back to the screen it came from.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
  private final ModContainer mod;
  private final Screen parent;

  public ConfigurationScreen(ModContainer mod, Screen parent) {
    super(Component.literal(mod.getModId() + " configuration"));
    this.mod = mod;
    this.parent = parent;
  }

  @Override
  protected void init() {
    addRenderableWidget(Button.builder(Component.literal("Done"), button -> minecraft.setScreen(parent))
        .bounds(width / 2 - 50, height - 30, 100, 20).build());
  }

  @Override
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    graphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFFFF);
    int y = 30;
    for (ModConfig config : mod.getConfigs()) {
      for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
        graphics.drawString(font, value.getPath() + ": " + value.get(), 20, y, 0xFFFFFFFF, false);
        y += 12;
      }
    }
    super.render(graphics, mouseX, mouseY, partialTick);
  }
}

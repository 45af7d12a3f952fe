// Stand-in for NeoForge's IConfigScreenFactory (net.neoforged.neoforge.client.gui), which no registry here serves: how
// the mod list opens a mod's config screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public interface IConfigScreenFactory {
  Screen createScreen(ModContainer container, Screen modListScreen);
}

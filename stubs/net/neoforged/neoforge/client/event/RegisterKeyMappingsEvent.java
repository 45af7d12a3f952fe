// Stand-in for NeoForge's RegisterKeyMappingsEvent (net.neoforged.neoforge.client.event), which no registry here
// serves: key mappings and their categories join the game's controls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Adds categories and mappings to lists on the Minecraft object; a duplicate category or
 * unregistered mapping category throws.
 */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
  private final Minecraft minecraft;

  public RegisterKeyMappingsEvent(Minecraft minecraft) {
    this.minecraft = minecraft;
  }

  public void registerCategory(KeyMapping.Category category) {
    if (minecraft.keyCategories.contains(category)) {
      throw new IllegalArgumentException("Category already registered: " + category.id());
    }
    minecraft.keyCategories.add(category);
  }

  public void register(KeyMapping mapping) {
    if (!minecraft.keyCategories.contains(mapping.getCategory())) {
      throw new IllegalArgumentException("Unregistered category " + mapping.getCategory().id() + " for " + mapping.getName());
    }
    minecraft.keyMappings.add(mapping);
  }
}

// Stand-in for Fabric API's KeyBindingHelper, which no registry here serves: keeps the key bindings mods register.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
  private static final List<class_304> BINDINGS = new ArrayList<>();

  private KeyBindingHelper() {
  }

  public static class_304 registerKeyBinding(class_304 binding) {
    BINDINGS.add(binding);
    return binding;
  }

  public static List<class_304> bindings() {
    return BINDINGS;
  }

  public static void clear() {
    BINDINGS.clear();
  }
}

// Stand-in for NeoForge's ModConfig (net.neoforged.fml.config), which no registry here serves: one config file of a mod.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
  public enum Type {
    COMMON, CLIENT, SERVER
  }

  private final ModConfigSpec spec;
  private final String fileName;

  public ModConfig(ModConfigSpec spec, String fileName) {
    this.spec = spec;
    this.fileName = fileName;
  }

  public ModConfigSpec getSpec() {
    return spec;
  }

  public String getFileName() {
    return fileName;
  }
}

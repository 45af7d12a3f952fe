// Stand-in for Minecraft's resource identifier (intermediary class_2960), which no registry here serves.
package net.minecraft;

public record class_2960(String namespace, String path) {
  public static class_2960 method_60655(String namespace, String path) {
    return new class_2960(namespace, path);
  }

  @Override
  public String toString() {
    return namespace + ":" + path;
  }
}

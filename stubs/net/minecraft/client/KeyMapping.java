// Stand-in for Minecraft's KeyMapping (net.minecraft.client), which no registry here serves: a named control bound to
// a key code, in a category; each press of its key queues a click.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class KeyMapping {
  public record Category(Identifier id) {
  }

  private final String name;
  private final Category category;
  private int key;
  private int clickCount;

  public KeyMapping(String name, int key, Category category) {
    this.name = name;
    this.key = key;
    this.category = category;
  }

  public String getName() {
    return name;
  }

  public Category getCategory() {
    return category;
  }

  public int getKey() {
    return key;
  }

  /** Binds the mapping to another key, as the controls screen does. */
  public void setKey(int key) {
    this.key = key;
  }

  public void click() {
    clickCount++;
  }

  public boolean consumeClick() {
    if (clickCount == 0) {
      return false;
    }
    clickCount--;
    return true;
  }
}

// Stand-in for Minecraft's input keys (intermediary class_3675), which no registry here serves: the "no key" a binding
// starts unbound with.
package net.minecraft;

public final class class_3675 {
  public record Key(int code) {
    public int method_1444() {
      return code;
    }
  }

  public static final Key field_16237 = new Key(-1);

  private class_3675() {
  }
}

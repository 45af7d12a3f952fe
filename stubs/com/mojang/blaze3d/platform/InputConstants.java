// Stand-in for Mojang's InputConstants (com.mojang.blaze3d.platform), which no registry here serves: key codes.
package com.mojang.blaze3d.platform;

public final class InputConstants {
  /** No key: a mapping bound to it is unbound. */
  public static final Key UNKNOWN = new Key(-1);

  private InputConstants() {
  }

  public record Key(int value) {
    public int getValue() {
      return value;
    }
  }
}

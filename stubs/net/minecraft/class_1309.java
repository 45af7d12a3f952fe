// Stand-in for Minecraft's living entity (intermediary class_1309), which no registry here serves: UUID, name, position,
// level, tick count and the stacks in its hands.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 {
  private final UUID uuid;
  private final String name;
  private class_1937 level;
  private double x;
  private double y;
  private double z;
  /** Ticks this entity has lived. */
  public int field_6012;

  protected class_1309(class_1937 level, UUID uuid, String name) {
    this.level = level;
    this.uuid = uuid;
    this.name = name;
  }

  public UUID method_5667() {
    return uuid;
  }

  public class_2561 method_5477() {
    return class_2561.method_43470(name);
  }

  public double method_23317() {
    return x;
  }

  public double method_23318() {
    return y;
  }

  public double method_23321() {
    return z;
  }

  public void setPos(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public class_1937.Pos method_24515() {
    return new class_1937.Pos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
  }

  /** Distance to another entity. */
  public float method_5739(class_1309 other) {
    double dx = x - other.x;
    double dy = y - other.y;
    double dz = z - other.z;
    return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  public class_1937 level() {
    return level;
  }

  public abstract class_1799 method_5998(class_1268 hand);
}

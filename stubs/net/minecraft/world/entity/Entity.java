// Stand-in for Minecraft's Entity (net.minecraft.world.entity), which no registry here serves: id, name, level,
// position and age in ticks.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
  private final UUID uuid;
  private final String name;
  private final Level level;
  private double x;
  private double y;
  private double z;
  public int tickCount;

  public Entity(Level level, UUID uuid, String name) {
    this.level = level;
    this.uuid = uuid;
    this.name = name;
  }

  public UUID getUUID() {
    return uuid;
  }

  public Component getName() {
    return Component.literal(name);
  }

  public Level level() {
    return level;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  public void setPos(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public BlockPos blockPosition() {
    return BlockPos.containing(x, y, z);
  }

  public float distanceTo(Entity other) {
    double dx = x - other.x;
    double dy = y - other.y;
    double dz = z - other.z;
    return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * Only counts the tick; in the game the level raises tickCount before it calls tick, which runs
   * the entity's own update.
   */
  public void tick() {
    tickCount++;
  }
}

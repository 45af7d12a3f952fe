// Stand-in for Minecraft's player (intermediary class_1657), which no registry here serves: an inventory of 36 slots
// whose selected hotbar slot is the main hand and the off hand as slot 36, creative abilities, sneaking, and the
// messages shown to the player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
  /** A message shown to the player, on the action bar or in the chat. */
  public record Message(class_2561 text, boolean actionBar) {
  }

  public static final class Abilities {
    /** Creative mode. */
    public boolean field_7477;
  }

  public static final class Inventory {
    static final int OFF_HAND_SLOT = 36;

    private final class_1799[] slots = new class_1799[OFF_HAND_SLOT + 1];
    public int selected;

    Inventory() {
      java.util.Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() {
      return slots.length;
    }

    public class_1799 method_5438(int slot) {
      return slots[slot];
    }

    public void set(int slot, class_1799 stack) {
      slots[slot] = stack;
    }
  }

  private final Inventory inventory = new Inventory();
  private final Abilities abilities = new Abilities();
  private boolean sneaking;
  private final List<Message> messages = new ArrayList<>();

  protected class_1657(class_1937 level, UUID uuid, String name) {
    super(level, uuid, name);
  }

  @Override
  public class_1799 method_5998(class_1268 hand) {
    return inventory.method_5438(hand == class_1268.field_5810 ? Inventory.OFF_HAND_SLOT : inventory.selected);
  }

  public void setStackInHand(class_1268 hand, class_1799 stack) {
    inventory.set(hand == class_1268.field_5810 ? Inventory.OFF_HAND_SLOT : inventory.selected, stack);
  }

  public Inventory method_31548() {
    return inventory;
  }

  public Abilities method_31549() {
    return abilities;
  }

  public boolean method_5715() {
    return sneaking;
  }

  public void setSneaking(boolean sneaking) {
    this.sneaking = sneaking;
  }

  public void method_7353(class_2561 text, boolean actionBar) {
    messages.add(new Message(text, actionBar));
  }

  public List<Message> messages() {
    return messages;
  }
}

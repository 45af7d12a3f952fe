// Stand-in for Minecraft's Player (net.minecraft.world.entity.player), which no registry here serves: inventory and
// hands, sneaking, creative mode, and the action-bar/chat messages shown to the player (kept, so a run can read them).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
  public record Message(Component text, boolean actionBar) {
  }

  private final Inventory inventory = new Inventory();
  private final Abilities abilities = new Abilities();
  private final List<Message> messages = new ArrayList<>();
  private boolean creative;
  private boolean shiftKeyDown;

  public Player(Level level, UUID uuid, String name) {
    super(level, uuid, name);
  }

  public Inventory getInventory() {
    return inventory;
  }

  public Abilities getAbilities() {
    return abilities;
  }

  public boolean isCreative() {
    return creative;
  }

  /** Switches between creative and survival game modes; creative builds instantly. */
  public void setCreative(boolean creative) {
    this.creative = creative;
    abilities.instabuild = creative;
  }

  public boolean isShiftKeyDown() {
    return shiftKeyDown;
  }

  public void setShiftKeyDown(boolean shiftKeyDown) {
    this.shiftKeyDown = shiftKeyDown;
  }

  public ItemStack getItemInHand(InteractionHand hand) {
    return inventory.getItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT);
  }

  public void displayClientMessage(Component message, boolean actionBar) {
    messages.add(new Message(message, actionBar));
  }

  public List<Message> messages() {
    return messages;
  }
}

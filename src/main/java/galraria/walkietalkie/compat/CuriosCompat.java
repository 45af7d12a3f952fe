/*
 * Finds the walkie-talkie stacks a player wears in Curios slots, reaching the Curios API only
 * through reflection. getCurioWalkies checks that curios is loaded, then resolves three reflected
 * methods once and caches them. It asks the player's curios inventory for stacks whose item is a
 * WalkieTalkieItem and collects the non-empty ones. A failure at any step disables the
 * integration, and every later call returns an empty list.
 */
package galraria.walkietalkie.compat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import galraria.walkietalkie.Walkietalkie;
import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.item.WalkieTalkieItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CuriosCompat {
  /**
   * Set on the first runtime failure and never cleared, so it short-circuits every later call.
   */
  private static volatile boolean disabled;
  private static volatile ReflectionHandles handles;

  private CuriosCompat() {
  }

  public static List<ItemStack> getCurioWalkies(Player player) {
    if (!PlatformServices.env().isModLoaded("curios") || disabled) {
      return List.of();
    }

    try {
      ReflectionHandles handles = getHandles();
      if (handles == null) {
        return List.of();
      }

      List<ItemStack> result = new ArrayList<>();
      Object maybeInventory = handles.getCuriosInventory.invoke(null, player);
      // The reflected call is expected to return an Optional. Anything else, including null,
      // yields an empty result.
      if (!(maybeInventory instanceof Optional<?> optional)) {
        return result;
      }

      Object inventory = optional.orElse(null);
      if (inventory == null) {
        return result;
      }

      // Curios applies this predicate to each equipped stack, and it matches by item class only.
      Object found = handles.findCurios.invoke(inventory, (Predicate<ItemStack>) stack -> stack.getItem() instanceof WalkieTalkieItem);
      if (found instanceof Iterable<?> iterable) {
        for (Object slotResult : iterable) {
          if (slotResult == null) {
            continue;
          }

          Object stack = handles.slotResultStack.invoke(slotResult);
          if (stack instanceof ItemStack itemStack && !itemStack.isEmpty()) {
            result.add(itemStack);
          }
        }
      }

      return result;
    } catch (Throwable t) {
      disabled = true;
      Walkietalkie.LOGGER.warn("Curios integration disabled due to runtime error", t);
      return List.of();
    }
  }

  private static ReflectionHandles getHandles() throws Exception {
    // The cache is read without a lock, so two threads may both resolve the methods. Each builds
    // an equivalent record, and the last write is kept.
    ReflectionHandles current = handles;
    if (current != null) {
      return current;
    }

    Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
    Method getCuriosInventory = curiosApiClass.getMethod("getCuriosInventory", LivingEntity.class);

    Class<?> itemHandlerClass = loadCuriosItemHandlerClass();
    Method findCurios = itemHandlerClass.getMethod("findCurios", Predicate.class);

    Class<?> slotResultClass = Class.forName("top.theillusivec4.curios.api.SlotResult");
    Method slotResultStack = slotResultClass.getMethod("stack");

    current = new ReflectionHandles(getCuriosInventory, findCurios, slotResultStack);
    handles = current;
    return current;
  }

  /**
   * Tries the capability package first and falls back to the inventory package, so the lookup
   * succeeds if the interface exists in either package.
   */
  private static Class<?> loadCuriosItemHandlerClass() throws ClassNotFoundException {
    try {
      return Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
    } catch (ClassNotFoundException ignored) {
      return Class.forName("top.theillusivec4.curios.api.type.inventory.ICuriosItemHandler");
    }
  }

  private record ReflectionHandles(Method getCuriosInventory, Method findCurios, Method slotResultStack) {
  }
}

/*
 * Finds walkie-talkie stacks a player wears in Trinkets slots, reaching the Trinkets API through
 * reflection. Reflected methods are cached in a static field shared by all instances, and any
 * failure during a query sets a static flag that turns the integration off for the rest of the
 * run.
 */
package galraria.walkietalkie.platform.fabric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import galraria.walkietalkie.common.platform.AccessoryBridge;
import galraria.walkietalkie.common.platform.PlatformServices;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Optional Fabric Trinkets integration through reflection.
 */
public class FabricTrinketsAccessoryBridge implements AccessoryBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("walkietalkie");
    private static final class_2960 WALKIE_ID = class_2960.method_60655("walkietalkie", "walkie_talkie");
    /**
     * Never cleared once set, so a broken integration is not retried or logged again.
     */
    private static volatile boolean disabled = false;
    /**
     * Filled lazily and volatile so other threads see the finished record; concurrent first calls
     * may each look up the methods, with the last write winning.
     */
    private static volatile ReflectionHandles handles = null;

    @Override
    public List<?> getAccessoryWalkies(Object player) {
        if (!(player instanceof class_1657 mcPlayer)) {
            return List.of();
        }
        if (disabled || !PlatformServices.env().isModLoaded("trinkets")) {
            return List.of();
        }

        try {
            ReflectionHandles h = getHandles();
            if (h == null) {
                return List.of();
            }
            // The reflected method is static, so the receiver is null, and a non-Optional or empty
            // result yields no walkies.
            Object componentOptional = h.getTrinketComponent.invoke(null, mcPlayer);
            if (!(componentOptional instanceof Optional<?> optional)) {
                return List.of();
            }
            Object component = optional.orElse(null);
            if (component == null) {
                return List.of();
            }

            List<class_1799> result = new ArrayList<>();
            // Empty stacks are skipped, and the others are kept only when their registered item id
            // equals walkietalkie:walkie_talkie.
            h.forEach.invoke(component, (BiConsumer<Object, class_1799>) (slotRef, stack) -> {
                if (stack == null || stack.method_7960()) {
                    return;
                }
                if (class_7923.field_41178.method_10221(stack.method_7909()).equals(WALKIE_ID)) {
                    result.add(stack);
                }
            });
            return result;
        } catch (Throwable t) {
            disabled = true;
            LOGGER.warn("Trinkets integration disabled due to runtime error", t);
            return List.of();
        }
    }

    /**
     * Throws when a Trinkets class or method is absent; nothing is cached then, and the caller's
     * catch disables the bridge.
     */
    private static ReflectionHandles getHandles() throws Exception {
        ReflectionHandles current = handles;
        if (current != null) {
            return current;
        }
        Class<?> trinketsApiClass = Class.forName("dev.emi.trinkets.api.TrinketsApi");
        Method getTrinketComponent = trinketsApiClass.getMethod("getTrinketComponent", class_1309.class);

        Class<?> trinketComponentClass = Class.forName("dev.emi.trinkets.api.TrinketComponent");
        Method forEach = trinketComponentClass.getMethod("forEach", BiConsumer.class);
        current = new ReflectionHandles(getTrinketComponent, forEach);
        handles = current;
        return current;
    }

    private record ReflectionHandles(Method getTrinketComponent, Method forEach) {
    }
}

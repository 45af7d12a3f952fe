/*
 * Registers five sound events when the class loads and keeps each in a static field, each under
 * the walkietalkie namespace. The empty bootstrap method only triggers that loading.
 */
package galraria.walkietalkie.fabric.registry;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class FabricSounds {
    public static final class_3414 PTT_ON = register("ptt_on");
    public static final class_3414 PTT_OFF = register("ptt_off");
    public static final class_3414 POWER_ON = register("power_on");
    public static final class_3414 POWER_OFF = register("power_off");
    public static final class_3414 STATIC = register("static");

    private FabricSounds() {
    }

    public static void bootstrap() {
    }

    private static class_3414 register(String id) {
        // One identifier names both the registry entry and the sound event built from it, so
        // "static" gives walkietalkie:static for both.
        class_2960 identifier = class_2960.method_60655("walkietalkie", id);
        return class_2378.method_10230(
                class_7923.field_41172,
                identifier,
                class_3414.method_47908(identifier)
        );
    }
}

/*
 * Declares the walkietalkie component types, each built from a codec and registered when the class
 * loads, through the shared register helper. The empty bootstrap method lets callers force class
 * loading, which runs the static field initializers and with them every registration.
 */
package galraria.walkietalkie.fabric.registry;

import com.mojang.serialization.Codec;

import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

public final class FabricDataComponents {
    public static final class_9331<WalkieTalkieData> WALKIE_TALKIE_DATA = register("walkie_talkie_data",
            class_9331.<WalkieTalkieData>method_57873().method_57881(WalkieTalkieData.CODEC).method_57880());

    public static final class_9331<PlaylistData> PLAYLIST_DATA = register("playlist_data",
            class_9331.<PlaylistData>method_57873().method_57881(PlaylistData.CODEC).method_57880());

    public static final class_9331<RadioPresetData> RADIO_PRESET_DATA = register("radio_preset_data",
            class_9331.<RadioPresetData>method_57873().method_57881(RadioPresetData.CODEC).method_57880());

    /**
     * Battery charge is the only type here that gets a second codec (class_9135.field_48550 via
     * method_57882) on top of Codec.INT; the other three supply only their own CODEC.
     */
    public static final class_9331<Integer> BATTERY_CHARGE = register("battery_charge",
            class_9331.<Integer>method_57873().method_57881(Codec.INT).method_57882(
                    class_9135.field_48550).method_57880());

    private FabricDataComponents() {
    }

    public static void bootstrap() {
    }

    /**
     * Returns the same type object it registers, so each field holds the registered instance; an
     * id such as "battery_charge" is registered under the walkietalkie namespace with that id as
     * its path.
     */
    private static <T> class_9331<T> register(String id, class_9331<T> type) {
        return class_2378.method_10230(
                class_7923.field_49658,
                class_2960.method_60655("walkietalkie", id),
                type
        );
    }
}

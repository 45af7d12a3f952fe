/*
 * Registers the walkie-talkie and battery items and a creative tab listing both, all under the
 * "walkietalkie" namespace. Everything happens in static field initializers, which run in textual
 * order on class load, so both items exist before the tab is registered. Calling bootstrap is
 * enough to trigger that class initialization. Each item is registered through the private helper,
 * which builds its registry key and attaches it to the settings before construction.
 */
package galraria.walkietalkie.fabric.registry;

import java.util.function.Function;

import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.item.FabricBatteryItem;
import galraria.walkietalkie.fabric.item.FabricWalkieTalkieItem;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Fabric item registry.
 */
public final class FabricItems {
    private FabricItems() {
    }

    /**
     * Stack size 1, and the three walkie components get defaults, so a freshly created stack
     * already carries data the locator and voice code can read.
     */
    public static final class_1792 WALKIE_TALKIE = register("walkie_talkie", FabricWalkieTalkieItem::new,
            new class_1792.class_1793()
                    .method_7889(1)
                    .method_57349(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT)
                    .method_57349(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY)
                    .method_57349(FabricDataComponents.RADIO_PRESET_DATA, RadioPresetData.EMPTY)
    );

    /**
     * New batteries start with a charge component of 100.
     */
    public static final class_1792 BATTERY = register("battery", FabricBatteryItem::new,
            new class_1792.class_1793()
                    .method_7889(1)
                    .method_57349(FabricDataComponents.BATTERY_CHARGE, 100)
    );

    /**
     * Left empty on purpose: invoking any static method forces class initialization, which runs
     * every registration above.
     */
    public static void bootstrap() {
    }

    /**
     * The icon and entry lambdas are evaluated later by the tab, and by then both item fields are
     * already assigned.
     */
    public static final class_1761 WALKIE_TALKIE_TAB = class_2378.method_10230(
            class_7923.field_44687,
            class_2960.method_60655("walkietalkie", "walkie_talkie_tab"),
            FabricItemGroup.builder()
                    .method_47320(() -> new class_1799(WALKIE_TALKIE))
                    .method_47321(class_2561.method_43471("itemGroup.walkietalkie"))
                    .method_47317((displayContext, entries) -> {
                        entries.method_45421(WALKIE_TALKIE);
                        entries.method_45421(BATTERY);
                    })
                    .method_47324()
    );

    /**
     * The key is put onto the settings before the factory runs, so the item is built with the same
     * key it is registered under in the item registry.
     */
    private static class_1792 register(String path, Function<class_1792.class_1793, class_1792> factory,
            class_1792.class_1793 settings) {
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197,
                class_2960.method_60655("walkietalkie", path));
        return class_2378.method_39197(class_7923.field_41178, key, factory.apply(settings.method_63686(key)));
    }
}

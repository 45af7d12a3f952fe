/*
 * Declares the mod's item data component types. Walkie, playlist and radio-preset data are saved
 * to disk through their codecs. Energy and battery charge are plain integers that are both saved
 * and sent to clients. Other code reads and writes stacks through these holders, so the types must
 * be registered before any of that code runs.
 */
package galraria.walkietalkie.registry;

import com.mojang.serialization.Codec;

import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "walkietalkie");

    /**
     * Only a persistent codec is set, so no network codec is given for this component.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<WalkieTalkieData>> WALKIE_TALKIE_DATA = DATA_COMPONENTS.register("walkie_talkie_data", () ->
        DataComponentType.<WalkieTalkieData>builder()
            .persistent(WalkieTalkieData.CODEC)
            .build()
    );

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PlaylistData>> PLAYLIST_DATA = DATA_COMPONENTS.register("playlist_data", () ->
        DataComponentType.<PlaylistData>builder()
            .persistent(PlaylistData.CODEC)
            .build()
    );

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RadioPresetData>> RADIO_PRESET_DATA = DATA_COMPONENTS.register("radio_preset_data", () ->
        DataComponentType.<RadioPresetData>builder()
            .persistent(RadioPresetData.CODEC)
            .build()
    );

    /**
     * The walkie's stored energy. It is synced to clients as a VarInt so client code can read the
     * live value. The energy handler and the walkie item's default properties both use it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY = DATA_COMPONENTS.register("energy", () ->
        DataComponentType.<Integer>builder()
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT)
            .build()
    );

    /**
     * Uses the same integer encoding as ENERGY, but only the battery item carries it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> BATTERY_CHARGE = DATA_COMPONENTS.register("battery_charge", () ->
        DataComponentType.<Integer>builder()
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT)
            .build()
    );

    /**
     * This must be called on the mod event bus before items are built, since item properties ask
     * for these types.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}

/*
 * Keeps walkie-talkie state on an item stack inside one nested compound, under separate keys for
 * device data, playlist, presets, energy and battery charge. The record-like values go through
 * their Codecs with NbtOps, while energy and charge are plain ints. Every getter null-checks the
 * root and returns a fixed default when the root or key is absent, while every setter writes
 * through a root lookup without such a check.
 */
package galraria.walkietalkie.util;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class WalkieStackData {
    /**
     * Every key below sits inside this compound, not at the top level of the stack's tag.
     */
    public static final String ROOT = "walkietalkie";
    public static final String KEY_WALKIE_DATA = "walkie_talkie_data";
    public static final String KEY_PLAYLIST = "playlist_data";
    public static final String KEY_PRESETS = "radio_preset_data";
    public static final String KEY_ENERGY = "energy";
    public static final String KEY_BATTERY_CHARGE = "battery_charge";

    public static final int DEFAULT_ENERGY = 0;
    /**
     * A stack with nothing stored reads as 100 charge but 0 energy.
     */
    public static final int DEFAULT_BATTERY_CHARGE = 100;

    private WalkieStackData() {
    }

    /**
     * Tests only that the key is present, not that it decodes; getWalkieData can still return the
     * default for a present but malformed entry.
     */
    public static boolean hasWalkieData(ItemStack stack) {
        CompoundTag root = stack.m_41737_(ROOT);
        return root != null && root.m_128441_(KEY_WALKIE_DATA);
    }

    public static WalkieTalkieData getWalkieData(ItemStack stack) {
        return read(stack, KEY_WALKIE_DATA, WalkieTalkieData.CODEC, WalkieTalkieData.DEFAULT);
    }

    public static void setWalkieData(ItemStack stack, WalkieTalkieData data) {
        write(stack, KEY_WALKIE_DATA, WalkieTalkieData.CODEC, data);
    }

    /**
     * The updater receives the stored value or the default; if encoding fails, the stack keeps its
     * old entry but the updated object is still returned.
     */
    public static WalkieTalkieData updateWalkieData(ItemStack stack, UnaryOperator<WalkieTalkieData> updater) {
        WalkieTalkieData updated = updater.apply(getWalkieData(stack));
        setWalkieData(stack, updated);
        return updated;
    }

    public static PlaylistData getPlaylist(ItemStack stack) {
        return read(stack, KEY_PLAYLIST, PlaylistData.CODEC, PlaylistData.EMPTY);
    }

    public static void setPlaylist(ItemStack stack, PlaylistData data) {
        write(stack, KEY_PLAYLIST, PlaylistData.CODEC, data);
    }

    public static RadioPresetData getPresets(ItemStack stack) {
        return read(stack, KEY_PRESETS, RadioPresetData.CODEC, RadioPresetData.EMPTY);
    }

    public static void setPresets(ItemStack stack, RadioPresetData data) {
        write(stack, KEY_PRESETS, RadioPresetData.CODEC, data);
    }

    public static int getEnergy(ItemStack stack) {
        return readInt(stack, KEY_ENERGY, DEFAULT_ENERGY);
    }

    public static void setEnergy(ItemStack stack, int energy) {
        // No range check, so any int, negative included, is stored as given.
        stack.m_41698_(ROOT).m_128405_(KEY_ENERGY, energy);
    }

    public static int getBatteryCharge(ItemStack stack) {
        return readInt(stack, KEY_BATTERY_CHARGE, DEFAULT_BATTERY_CHARGE);
    }

    public static void setBatteryCharge(ItemStack stack, int charge) {
        stack.m_41698_(ROOT).m_128405_(KEY_BATTERY_CHARGE, charge);
    }

    /**
     * A non-numeric tag under the key, such as a string, also yields the fallback.
     */
    private static int readInt(ItemStack stack, String key, int fallback) {
        CompoundTag root = stack.m_41737_(ROOT);
        // 99 matches any numeric tag type
        if (root == null || !root.m_128425_(key, 99)) {
            return fallback;
        }
        return root.m_128451_(key);
    }

    /**
     * The fallback comes back for a missing root, a missing key, or a tag the codec cannot parse;
     * parse errors are not reported.
     */
    private static <T> T read(ItemStack stack, String key, Codec<T> codec, T fallback) {
        CompoundTag root = stack.m_41737_(ROOT);
        if (root == null) {
            return fallback;
        }

        Tag tag = root.m_128423_(key);
        if (tag == null) {
            return fallback;
        }

        return codec.parse(NbtOps.f_128958_, tag)
            .result()
            .orElse(fallback);
    }

    /**
     * Writes only on a successful encode; on failure any earlier tag under the key stays and the
     * caller gets no signal.
     */
    private static <T> void write(ItemStack stack, String key, Codec<T> codec, T value) {
        codec.encodeStart(NbtOps.f_128958_, value)
            .result()
            .ifPresent(tag -> stack.m_41698_(ROOT).m_128365_(key, tag));
    }
}

/*
 * Reads and writes the walkie-talkie's per-stack state: three codec-serialised records and two
 * plain integers, all kept under the ROOT compound. Getters go through `read` or `readInt` and
 * fall back to fixed defaults, so callers always get a value. Setters go through `write` or write
 * integers directly. `updateWalkieData` chains a get and a set into one read-modify-write.
 */
package galraria.walkietalkie.fabric.util;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;

/**
 * Fabric 的物品栈数据工具。
 *
 * 所有数据都存放在物品栈 NBT 中名为 "walkietalkie" 的子标签里，每种数据以一个字符串
 * 键序列化。这里把读写收敛成一处。
 */
public final class FabricStackData {
    /**
     * Every key below lives inside this one compound. Readers fetch it with `method_7941` and
     * null-check it, so a stack without it reads as all defaults.
     */
    public static final String ROOT = "walkietalkie";

    /**
     * Changing any of these strings stops reading data already stored under the old key. Such
     * stacks then fall back to defaults.
     */
    public static final String KEY_WALKIE_DATA = "walkie_talkie_data";
    public static final String KEY_PLAYLIST = "playlist_data";
    public static final String KEY_PRESETS = "radio_preset_data";
    public static final String KEY_ENERGY = "energy";
    public static final String KEY_BATTERY_CHARGE = "battery_charge";

    /** 未写入时的默认能量。 */
    public static final int DEFAULT_ENERGY = 0;
    /** 未写入时的默认电量。 */
    public static final int DEFAULT_BATTERY_CHARGE = 100;

    private FabricStackData() {
    }

    // ---- 对讲数据 ----

    public static boolean hasWalkieData(class_1799 stack) {
        return has(stack, KEY_WALKIE_DATA);
    }

    public static WalkieTalkieData getWalkieData(class_1799 stack) {
        return read(stack, KEY_WALKIE_DATA, WalkieTalkieData.CODEC, WalkieTalkieData.DEFAULT);
    }

    public static void setWalkieData(class_1799 stack, WalkieTalkieData data) {
        write(stack, KEY_WALKIE_DATA, WalkieTalkieData.CODEC, data);
    }

    /** 取出、修改后写回，返回写入的值。 */
    public static WalkieTalkieData updateWalkieData(class_1799 stack, UnaryOperator<WalkieTalkieData> updater) {
        // The updater receives `WalkieTalkieData.DEFAULT` when nothing is stored. The returned
        // `next` is returned even if encoding fails and nothing is written.
        WalkieTalkieData next = updater.apply(getWalkieData(stack));
        setWalkieData(stack, next);
        return next;
    }

    // ---- 播放列表 ----

    public static boolean hasPlaylist(class_1799 stack) {
        return has(stack, KEY_PLAYLIST);
    }

    public static PlaylistData getPlaylist(class_1799 stack) {
        return read(stack, KEY_PLAYLIST, PlaylistData.CODEC, PlaylistData.EMPTY);
    }

    public static void setPlaylist(class_1799 stack, PlaylistData data) {
        write(stack, KEY_PLAYLIST, PlaylistData.CODEC, data);
    }

    // ---- 电台预设 ----

    public static boolean hasPresets(class_1799 stack) {
        return has(stack, KEY_PRESETS);
    }

    public static RadioPresetData getPresets(class_1799 stack) {
        return read(stack, KEY_PRESETS, RadioPresetData.CODEC, RadioPresetData.EMPTY);
    }

    public static void setPresets(class_1799 stack, RadioPresetData data) {
        write(stack, KEY_PRESETS, RadioPresetData.CODEC, data);
    }

    // ---- 能量 / 电量 ----

    public static int getEnergy(class_1799 stack) {
        return readInt(stack, KEY_ENERGY, DEFAULT_ENERGY);
    }

    public static void setEnergy(class_1799 stack, int energy) {
        // Stored as a bare integer without a codec, and neither this setter nor `setBatteryCharge`
        // clamps the value.
        stack.method_7911(ROOT).method_10569(KEY_ENERGY, energy);
    }

    public static int getBatteryCharge(class_1799 stack) {
        return readInt(stack, KEY_BATTERY_CHARGE, DEFAULT_BATTERY_CHARGE);
    }

    public static void setBatteryCharge(class_1799 stack, int charge) {
        stack.method_7911(ROOT).method_10569(KEY_BATTERY_CHARGE, charge);
    }

    // ---- 内部实现 ----

    private static boolean has(class_1799 stack, String key) {
        class_2487 root = stack.method_7941(ROOT);
        return root != null && root.method_10545(key);
    }

    /** 读取数值型字段（任意数值类型，99），缺失或类型不符时回退默认值。 */
    private static int readInt(class_1799 stack, String key, int fallback) {
        class_2487 root = stack.method_7941(ROOT);
        // A missing key or a stored tag of the wrong kind both yield `fallback`. For example, an
        // unset stack reads energy 0 but battery charge 100.
        if (root == null || !root.method_10573(key, 99)) {
            return fallback;
        }
        return root.method_10550(key);
    }

    private static <T> T read(class_1799 stack, String key, Codec<T> codec, T fallback) {
        class_2487 root = stack.method_7941(ROOT);
        if (root == null) {
            return fallback;
        }
        class_2520 element = root.method_10580(key);
        if (element == null) {
            return fallback;
        }
        // A decode failure returns `fallback`, so a corrupt entry reads like a missing one. The
        // matching `has*` method still returns true for it.
        return codec.parse(class_2509.field_11560, element).result().orElse(fallback);
    }

    private static <T> void write(class_1799 stack, String key, Codec<T> codec, T value) {
        // If encoding fails, nothing is written and any previous value stays. The ROOT compound is
        // only touched when encoding succeeds.
        codec.encodeStart(class_2509.field_11560, value).result().ifPresent(
                element -> stack.method_7911(ROOT).method_10566(key, element)
        );
    }
}

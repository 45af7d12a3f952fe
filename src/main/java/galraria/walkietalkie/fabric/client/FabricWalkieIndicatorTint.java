/*
 * Computes the colour for one display layer of a walkie-talkie item stack from the walkie and
 * playlist data stored on it. The record holds only the layer name, which CODEC reads and writes
 * as the "layer" string field. Each call reads the power and charge, decides whether the stack is
 * streaming, and picks a blink phase from the world's tick value. It then asks
 * WalkieIndicatorColors for the LED or screen colour.
 */
package galraria.walkietalkie.fabric.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import galraria.walkietalkie.common.client.WalkieIndicatorColors;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;

import net.minecraft.class_10401;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;

public record FabricWalkieIndicatorTint(String layer) implements class_10401 {
    /**
     * WalkietalkieFabricClient registers CODEC under this ID with class_10402.field_55235, so item
     * data names this tint by this key.
     */
    public static final class_2960 ID = class_2960.method_60655("walkietalkie", "indicator");
    public static final String LAYER_SCREEN = "screen";
    public static final String LAYER_LED = "led";

    public static final MapCodec<FabricWalkieIndicatorTint> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.fieldOf("layer").forGetter(FabricWalkieIndicatorTint::layer)
    ).apply(instance, FabricWalkieIndicatorTint::new));

    @Override
    public int method_65389(class_1799 stack, @Nullable class_638 world, @Nullable class_1309 user) {
        var data = stack.method_58695(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT);
        var playlist = stack.method_58695(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY);
        // Streaming needs both the broadcasting flag and a non-blank URL; a broadcasting playlist
        // whose URL is "" or only spaces counts as not streaming.
        boolean streamMode = playlist.broadcasting() && !playlist.currentUrl().isBlank();
        boolean blink = isLowChargeBlinkPhase(world);

        // Only the exact string "led" selects the LED colour; "screen" and any other or unexpected
        // layer value fall through to the screen colour.
        int color = LAYER_LED.equals(layer)
                ? WalkieIndicatorColors.ledColor(data.powered(), data.charge(), streamMode, blink)
                : WalkieIndicatorColors.screenColor(data.powered(), data.charge(), streamMode, blink);

        // Forces the top byte to 0xFF so the result is always fully opaque, e.g. 0x33AA55 becomes
        // 0xFF33AA55.
        return color | 0xFF000000;
    }

    @Override
    public MapCodec<FabricWalkieIndicatorTint> method_65387() {
        return CODEC;
    }

    /**
     * The phase flips every 8 ticks: ticks 0 to 7 give true, 8 to 15 false, 16 to 23 true again.
     * With no world at all it uses wall-clock milliseconds divided by 50, so one step lasts 50 ms.
     */
    private static boolean isLowChargeBlinkPhase(@Nullable class_638 world) {
        var current = world != null ? world : class_310.method_1551().field_1687;
        long ticks = current != null ? current.method_75260() : System.currentTimeMillis() / 50L;
        return ((ticks / 8L) & 1L) == 0L;
    }
}

/*
 * Computes the opaque ARGB tint for one layer of the walkie-talkie item model from the stack's
 * data components. MAP_CODEC decodes the layer from the model's "layer" string: "led" selects the
 * LED palette, and every other value selects the screen palette. Power state, charge, whether a
 * stream is live, and a time-based blink phase are passed to WalkieIndicatorColors, which picks
 * the actual colour.
 */
package galraria.walkietalkie.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import galraria.walkietalkie.common.client.WalkieIndicatorColors;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.registry.ModDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public record WalkieIndicatorTint(String layer) implements ItemTintSource {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("walkietalkie", "indicator");
    public static final String LAYER_SCREEN = "screen";
    public static final String LAYER_LED = "led";

    public static final MapCodec<WalkieIndicatorTint> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.fieldOf("layer").forGetter(WalkieIndicatorTint::layer)
    ).apply(instance, WalkieIndicatorTint::new));

    @Override
    public int calculate(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity) {
        // The defaults let a stack that has no walkie or playlist component still produce a colour
        // instead of failing.
        WalkieTalkieData data = stack.getOrDefault(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT);
        PlaylistData playlist = stack.getOrDefault(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
        // A stream counts as live only if the broadcasting flag is set and the URL is not blank,
        // so broadcasting with an empty URL shows as idle.
        boolean streamMode = playlist.broadcasting() && !playlist.currentUrl().isBlank();
        boolean blink = isLowChargeBlinkPhase(level);

        // Any layer string other than "led", including "screen" or an unknown value, falls through
        // to the screen colour.
        int color = LAYER_LED.equals(layer)
                ? WalkieIndicatorColors.ledColor(data.powered(), data.charge(), streamMode, blink)
                : WalkieIndicatorColors.screenColor(data.powered(), data.charge(), streamMode, blink);
        // This forces the alpha byte to 0xFF so the palette's RGB renders opaque; for example,
        // 0x00FF00 becomes 0xFF00FF00.
        return color | 0xFF000000;
    }

    @Override
    public MapCodec<WalkieIndicatorTint> type() {
        return MAP_CODEC;
    }

    private static boolean isLowChargeBlinkPhase(@Nullable ClientLevel level) {
        // When the caller passes no level, the client's current level is used so the blink stays
        // in step with game time.
        ClientLevel current = level != null ? level : Minecraft.getInstance().level;
        // With no level at all, milliseconds divided by 50 give an approximate 20-per-second tick
        // count.
        long ticks = current != null ? current.getGameTime() : System.currentTimeMillis() / 50L;
        // The phase flips every 8 ticks. Ticks 0–7 give true and ticks 8–15 give false, so one
        // on/off cycle lasts 16 ticks, about 0.8 s.
        return ((ticks / 8L) & 1L) == 0L;
    }
}

/*
 * Holds one mod loader that every test in the run shares, plus helpers that act as a player would.
 * The loader is built the first time the class is touched. It loads the mod on the client side
 * with voicechat and curios, under target/neoforge-run. Config helpers rewrite the mod's file and
 * reload it, and stack helpers build walkie-talkies whose data and energy agree. Screen helpers
 * always read Minecraft's currently open screen anew, so a click that opens another screen sends
 * the next action to the new one.
 */
package galraria.walkietalkie;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.item.WalkieTalkieItem;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;

import standin.neoforge.Game;
import standin.neoforge.NeoForgeLoader;

/** The mod loaded once per test run by the NeoForge loader stand-in, and what a player does on screens. */
public final class TestMod {
    /**
     * Built during static initialization and kept for the whole run, so a config written by one
     * test stays in force until some test calls config(null).
     */
    public static final NeoForgeLoader LOADER =
            NeoForgeLoader.load(Path.of("target", "neoforge-run"), Dist.CLIENT, List.of("voicechat", "curios"));

    private TestMod() {
    }

    /**
     * The body is empty on purpose: calling any static method initializes the class, which builds
     * LOADER, so this is how a test makes sure the mod is loaded.
     */
    public static void load() {
    }

    /** Writes the mod's config file and has the loader read it again; null deletes it, back to the defaults. */
    public static void config(String toml) {
        // Takes the first config the mod registers; get(0) throws if the mod registers none.
        ModConfig config = LOADER.container(Walkietalkie.MODID).getConfigs().get(0);
        try {
            if (toml == null) {
                Files.deleteIfExists(LOADER.configFile(config));
            } else {
                Files.writeString(LOADER.configFile(config), toml);
            }
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked before the reload, so the loader keeps the
            // values it had.
            throw new UncheckedIOException(e);
        }
        // The file change has no effect until the loader reads the configs again.
        LOADER.reloadConfigs();
    }

    public static Game game() {
        // Each call wraps the same shared loader in a new Game.
        return new Game(LOADER);
    }

    /**
     * The last data flag is always true; energy is derived from charge through energyFromCharge,
     * so both components describe the same charge level.
     */
    public static ItemStack walkie(int frequency, boolean powered, int charge) {
        ItemStack stack = new ItemStack(ModItems.WALKIE_TALKIE.get());
        stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), new WalkieTalkieData(frequency, powered, charge, true));
        stack.set(ModDataComponents.ENERGY.get(), WalkieTalkieItem.energyFromCharge(charge));
        return stack;
    }

    public static WalkieTalkieData data(ItemStack stack) {
        return stack.get(ModDataComponents.WALKIE_TALKIE_DATA.get());
    }

    public static Screen screen() {
        // Read on every call instead of cached, because clicks and typing can replace the open
        // screen.
        return Minecraft.getInstance().screen;
    }

    /**
     * Matches the whole rendered label text exactly and skips hidden widgets, so a hidden widget
     * with the same label is never picked; the AssertionError names the label.
     */
    public static AbstractWidget widget(String label) {
        return screen().children().stream()
                .filter(widget -> widget.visible && widget.getMessage().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("No visible widget " + label));
    }

    /** A left click at a point of the open screen: press, then release. */
    public static void clickAt(double x, double y) {
        screen().mouseClicked(x, y, 0);
        // The screen is fetched again for the release, so if the press opened another screen, the
        // release goes to that one.
        screen().mouseReleased(x, y, 0);
    }

    public static void click(String label) {
        AbstractWidget widget = widget(label);
        // Aims at the widget's centre, e.g. x 10 and width 40 give 10 + 40 / 2.0 = 30.
        clickAt(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    public static void type(String text) {
        // Sends one charTyped per UTF-16 code unit of text, in order.
        text.chars().forEach(character -> screen().charTyped((char) character));
    }

    public static List<String> render() {
        GuiGraphics graphics = new GuiGraphics();
        // Renders with the mouse at (0, 0) and a partial tick of 0, and returns the strings the
        // graphics object collected.
        screen().render(graphics, 0, 0, 0);
        return graphics.strings();
    }
}

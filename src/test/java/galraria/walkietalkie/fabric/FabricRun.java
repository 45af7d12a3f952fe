/*
 * Gives job tests a running Fabric client game in a fresh temporary directory. config writes the
 * common TOML file under that directory, start launches the game with the chosen mods and joins
 * one player at 0, 64, 0, and stopGame shuts the game down after each test. The static helpers
 * build walkie-talkie stacks that carry data components and read those components back. The
 * remaining helpers put a stack in a hand and sync it, or turn the player's sound log and message
 * list into values tests can compare.
 */
package galraria.walkietalkie.fabric;

import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3414;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.fabric.FabricGame;

/** A run of the mod through the Fabric loader stand-in, with the helpers the job tests share. */
abstract class FabricRun {
    static final class_1268 MAIN = class_1268.field_5808;
    static final class_1268 OFF = class_1268.field_5810;

    @TempDir
    Path run;
    FabricGame game;
    class_3222 me;

    /**
     * Creates config/ first because the temporary directory starts empty; writeString replaces any
     * earlier file, so one call sets the whole file.
     */
    void config(String lines) throws IOException {
        Files.createDirectories(run.resolve("config"));
        Files.writeString(run.resolve("config/walkietalkie-common.toml"), lines);
    }

    /**
     * The player joined here is kept in me, the handle the other instance helpers and the tests
     * act on.
     */
    void start(String... mods) {
        game = FabricGame.startClient(run, mods);
        me = game.join("Alex", 0, 64, 0);
    }

    @AfterEach
    void stopGame() {
        // game stays null when a test ends before start, so there is nothing to stop then.
        if (game != null) {
            game.stop();
        }
    }

    static class_1799 walkie(int frequency, boolean powered, int charge) {
        class_1799 stack = new class_1799(FabricItems.WALKIE_TALKIE);
        // The fourth WalkieTalkieData argument is always true for stacks built here.
        stack.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, new WalkieTalkieData(frequency, powered, charge, true));
        return stack;
    }

    /**
     * Changes and returns the same stack, so it can wrap walkie(...) inline; it replaces any
     * playlist data already there with an empty list, the url and true.
     */
    static class_1799 broadcasting(class_1799 walkie, String url) {
        walkie.method_57379(FabricDataComponents.PLAYLIST_DATA, new PlaylistData(List.of(), url, true));
        return walkie;
    }

    static WalkieTalkieData data(class_1799 stack) {
        return stack.method_58694(FabricDataComponents.WALKIE_TALKIE_DATA);
    }

    static PlaylistData playlist(class_1799 stack) {
        return stack.method_58694(FabricDataComponents.PLAYLIST_DATA);
    }

    static RadioPresetData presets(class_1799 stack) {
        return stack.method_58694(FabricDataComponents.RADIO_PRESET_DATA);
    }

    void hold(class_1657 player, class_1268 hand, class_1799 stack) {
        player.setStackInHand(hand, stack);
        // Every hand change is followed by a sync, so client-side checks see the stack just set.
        game.syncToClient();
    }

    static List<class_3414> sounds(class_3222 player) {
        // Keeps only the sound of each played-sound record, in the list's order, so tests compare
        // plain lists.
        return player.method_51469().playedSounds().stream().map(class_1937.PlayedSound::sound).toList();
    }

    static String lastMessage(class_1657 player) {
        List<class_1657.Message> messages = player.messages();
        // With no messages, get(-1) throws and fails the test; an action-bar "Hi" reads "[bar]
        // Hi", a chat "Hi" reads "Hi".
        class_1657.Message last = messages.get(messages.size() - 1);
        return (last.actionBar() ? "[bar] " : "") + last.text().getString();
    }
}

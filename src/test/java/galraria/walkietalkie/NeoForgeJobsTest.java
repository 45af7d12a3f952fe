/*
 * Drives each feature of the mod end to end inside a loaded test game and checks what players,
 * stacks, screens, sounds and registries show afterwards. Most tests build a fresh game with
 * TestMod.game(), join players, give them stacks made by walkie(frequency in tenths of a MHz,
 * powered, charge), then act through use, key presses, screen clicks or payloads sent from the
 * client. Screen tests find buttons by their label through click and widget, or hit fixed pixel
 * positions with clickAt. The key mapping and the config are global, so tests that change them put
 * them back before returning.
 */
package galraria.walkietalkie;

import static galraria.walkietalkie.TestMod.LOADER;
import static galraria.walkietalkie.TestMod.click;
import static galraria.walkietalkie.TestMod.clickAt;
import static galraria.walkietalkie.TestMod.data;
import static galraria.walkietalkie.TestMod.render;
import static galraria.walkietalkie.TestMod.screen;
import static galraria.walkietalkie.TestMod.type;
import static galraria.walkietalkie.TestMod.walkie;
import static galraria.walkietalkie.TestMod.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import galraria.walkietalkie.client.WalkieIndicatorTint;
import galraria.walkietalkie.client.WalkieKeyMappings;
import galraria.walkietalkie.client.screen.WalkieTalkieScreen;
import galraria.walkietalkie.common.client.WalkieIndicatorColors;
import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.config.WalkieRuntimeConfig;
import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.network.payload.UpdateStreamStatePayload;
import galraria.walkietalkie.network.payload.UpdateWalkieDataPayload;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModItems;
import galraria.walkietalkie.registry.ModSounds;
import galraria.walkietalkie.voicechat.WalkieTalkieVoicechatPlugin;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.junit.jupiter.api.Test;

import standin.neoforge.Game;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * One test per job, through the mod as the NeoForge loader stand-in loads it: loading, using, charging, tooltips, the
 * radio tab, presets, the stream tab, the toggle key, idle drain, external energy, the indicator tint, accessory slots.
 */
class NeoForgeJobsTest {
    /**
     * Key code bound to the toggle mapping only while pressToggleKey runs; outside it the mapping
     * stays unbound at -1.
     */
    private static final int TOGGLE_KEY = 86;

    /**
     * Keeps the play order and any repeats, so tests can compare exact lists of sound events.
     */
    private static List<SoundEvent> sounds(Level level) {
        return level.playedSounds().stream().map(Level.PlayedSound::sound).toList();
    }

    /**
     * Reads the newest message; on a player with no messages the get throws instead of returning
     * null.
     */
    private static String lastMessage(ServerPlayer player) {
        return player.messages().get(player.messages().size() - 1).text().getString();
    }

    /**
     * Calls appendHoverText directly and keeps only plain strings, which drops styles, so job04
     * collects the Components itself to check the colour.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, line -> lines.add(line.getString()), TooltipFlag.NORMAL);
        return lines;
    }

    private static void pressToggleKey(Game game, int presses) {
        // Binds the mapping only for the presses, so tests that never press it see it unbound.
        WalkieKeyMappings.TOGGLE_POWER.setKey(TOGGLE_KEY);
        for (int i = 0; i < presses; i++) {
            game.minecraft.pressKey(TOGGLE_KEY);
        }
        // One tick handles every queued press; job08 shows two presses in a single call giving two
        // separate toggles.
        game.tick(1);
        // Sets the mapping back to -1, the unbound default that job01 expects.
        WalkieKeyMappings.TOGGLE_POWER.setKey(-1);
    }

    /** A player joins holding the stack in the main hand and uses it, which opens the walkie screen. */
    private static ServerPlayer holdAndUse(Game game, String name, ItemStack stack) {
        // Main hand is the slot-0 stack here, so the use below acts on the given stack.
        ServerPlayer player = game.join(name, 0, 64, 0);
        game.give(player, 0, stack);
        game.use(InteractionHand.MAIN_HAND);
        return player;
    }

    @Test
    void job01LoadingRegistersEverythingAndSyncsTheConfig() {
        // Checks the exact registration order too: walkie first, battery second.
        assertEquals("[walkietalkie:walkie_talkie, walkietalkie:battery]", BuiltInRegistries.ITEM.entries().keySet().toString());
        assertEquals(5, BuiltInRegistries.DATA_COMPONENT_TYPE.entries().size());
        assertEquals(5, BuiltInRegistries.SOUND_EVENT.entries().size());
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.entries().values().iterator().next();
        assertEquals("Walkie-Talkie", tab.getDisplayName().getString());
        assertEquals(List.of(ModItems.WALKIE_TALKIE.get(), ModItems.BATTERY.get()), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertEquals(5, NetworkRegistry.registrations().size());
        assertTrue(LOADER.minecraft().keyMappings.contains(WalkieKeyMappings.TOGGLE_POWER));
        assertEquals(-1, WalkieKeyMappings.TOGGLE_POWER.getKey());
        assertTrue(LOADER.tintSources().containsKey(WalkieIndicatorTint.ID));
        assertInstanceOf(WalkieTalkieVoicechatPlugin.class, LOADER.voicechat().plugins().get(0));
        // Before any override the holder reads as the defaults.
        assertEquals(WalkieRuntimeConfig.defaults(), WalkieConfigHolder.get());

        // The finally resets the config even when an assertion fails, so later tests start from
        // defaults.
        try {
            // streamRange past its maximum is corrected on reading.
            TestMod.config("range = 1234\nundergroundRangeMultiplier = 0.5\nbatteryDrainRate = 7\nstreamRange = 900\ndebugLogs = true\n");
            // Worked example: range 1234, multiplier 0.5, drain rate 7 and debug logs are kept as
            // written, while streamRange 900 reads back as 500.
            assertEquals(new WalkieRuntimeConfig(1234, 0.5, 7, 500, true), WalkieConfigHolder.get());
            var container = LOADER.container(Walkietalkie.MODID);
            // Opens the mod's config screen through the factory the mod container exposes as an
            // extension.
            Minecraft.getInstance().setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
            assertInstanceOf(ConfigurationScreen.class, screen());
        } finally {
            // A null config goes back to the defaults, as the next assertion checks.
            TestMod.config(null);
        }
        assertEquals(WalkieRuntimeConfig.defaults(), WalkieConfigHolder.get());
    }

    @Test
    void job02UsingFillsTheDataAndOpensTheScreen() {
        Game game = TestMod.game();
        ServerPlayer player = game.join("User", 0, 64, 0);
        game.give(player, 0, new ItemStack(ModItems.WALKIE_TALKIE.get()));
        // A fresh stack has no walkie data until it is first used.
        assertNull(data(player.getItemInHand(InteractionHand.MAIN_HAND)));

        game.use(InteractionHand.MAIN_HAND);

        // Using it writes the default data into the held stack.
        assertEquals(WalkieTalkieData.DEFAULT, data(player.getItemInHand(InteractionHand.MAIN_HAND)));
        assertInstanceOf(WalkieTalkieScreen.class, screen());
        // The defaults render as powered off, 074.5 MHz and 0% charge.
        assertTrue(render().containsAll(List.of("OFF", "074.5 MHz", "0%")));
    }

    @Test
    void job03SneakUseChargesFromTheOffHandBattery() {
        Game game = TestMod.game();
        ServerPlayer player = game.join("Charger", 0, 64, 0);
        // Walkie at 30% with a full battery in the off hand and the player sneaking.
        game.give(player, 0, walkie(100, false, 30));
        game.give(player, Inventory.OFFHAND_SLOT, new ItemStack(ModItems.BATTERY.get()));
        game.holdShift(true);

        game.use(InteractionHand.MAIN_HAND);
        // Worked example: the walkie goes from 30 to 100 and the battery from 100 to 30, so
        // exactly the 70 needed is moved.
        assertEquals(100, data(player.getItemInHand(InteractionHand.MAIN_HAND)).charge());
        assertEquals(30, player.getItemInHand(InteractionHand.OFF_HAND).get(ModDataComponents.BATTERY_CHARGE.get()));
        // The pickup sound plays on the server level only, and a sneak-use opens no screen.
        assertEquals(List.of(SoundEvents.EXPERIENCE_ORB_PICKUP), sounds(game.serverLevel));
        assertTrue(game.clientLevel.playedSounds().isEmpty());
        assertNull(screen());

        // A second walkie at 0 takes the battery's remaining 30, which leaves the off hand empty.
        game.give(player, 0, walkie(100, false, 0));
        game.use(InteractionHand.MAIN_HAND);
        assertTrue(player.getItemInHand(InteractionHand.OFF_HAND).isEmpty());

        // In creative the walkie still fills to 100 but the battery keeps its full 100.
        game.setCreative(true);
        game.give(player, 0, walkie(100, false, 0));
        game.give(player, Inventory.OFFHAND_SLOT, new ItemStack(ModItems.BATTERY.get()));
        game.use(InteractionHand.MAIN_HAND);
        assertEquals(100, data(player.getItemInHand(InteractionHand.MAIN_HAND)).charge());
        assertEquals(100, player.getItemInHand(InteractionHand.OFF_HAND).get(ModDataComponents.BATTERY_CHARGE.get()));
    }

    @Test
    void job04TooltipsShowFrequencyStatusChargeAndHint() {
        ItemStack low = walkie(1234, true, 15);
        // Frequency 1234 in tenths prints as 123.4 MHz; at 15% the charging hint is added.
        assertEquals(List.of("Frequency: 123.4 MHz", "Status: ON", "Charge: 15%", "Sneak-use with a battery in the off hand to charge"), tooltip(low));
        List<Component> lines = new ArrayList<>();
        low.getItem().appendHoverText(low, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        // The charge line, third in the list, is red at 15%.
        assertEquals(ChatFormatting.RED, lines.get(2).getStyle());
        // Frequency 0 prints padded as 000.0, and at 100% no hint line follows.
        assertEquals(List.of("Frequency: 000.0 MHz", "Status: OFF", "Charge: 100%"), tooltip(walkie(0, false, 100)));
        // A fresh battery shows only its charge, starting at 100%.
        assertEquals(List.of("Charge: 100%"), tooltip(new ItemStack(ModItems.BATTERY.get())));
    }

    @Test
    void job05RadioTabStepsTogglesAndTheServerAppliesTheSanitizedUpdate() {
        Game game = TestMod.game();
        ServerPlayer player = holdAndUse(game, "Radio", walkie(100, false, 0));
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);

        // ▶ steps up by one tenth, 100 to 101; with shift held it steps by ten, 101 to 111.
        click("▶");
        assertEquals(101, data(held).frequency());
        game.holdShift(true);
        click("▶");
        game.holdShift(false);
        assertEquals(111, data(held).frequency());

        AbstractWidget down = widget("◀");
        // Pressing ◀, holding for 60 ticks and releasing repeats the step and takes the frequency
        // below 100; five more ticks after release change nothing.
        screen().mouseClicked(down.getX() + 1, down.getY() + 1, 0);
        game.tick(60);
        screen().mouseReleased(down.getX() + 1, down.getY() + 1, 0);
        int afterHold = data(held).frequency();
        assertTrue(afterHold < 100, "holding repeats: " + afterHold);
        game.tick(5);
        assertEquals(afterHold, data(held).frequency());

        // With 0 charge ⏻ leaves the walkie off and plays no client sound.
        click("⏻");
        assertFalse(data(held).powered());
        assertTrue(game.minecraft.getSoundManager().played().isEmpty());
        // ♪ switches the signal beep off.
        click("♪");
        assertFalse(data(held).signalBeepEnabled());
        widget("×");

        // A fresh walkie with 50 charge is reopened, and ⏻ now powers it and plays the power-on
        // sound on the client.
        game.give(player, 0, walkie(100, false, 50));
        game.use(InteractionHand.MAIN_HAND);
        click("⏻");
        assertTrue(data(player.getItemInHand(InteractionHand.MAIN_HAND)).powered());
        assertEquals(ModSounds.POWER_ON.get(), game.minecraft.getSoundManager().played().get(0).sound());

        // Sent straight from the client: the server stores frequency 9999 for the requested 20000,
        // takes the charge of 0 and leaves power off.
        ClientPacketDistributor.sendToServer(new UpdateWalkieDataPayload(InteractionHand.MAIN_HAND, new WalkieTalkieData(20000, true, 0, true)));
        assertEquals(new WalkieTalkieData(9999, false, 0, true), data(player.getItemInHand(InteractionHand.MAIN_HAND)));
    }

    /** Opens an editor with its button and types into its name box, which has the focus. */
    private static void openAndType(String button, String text) {
        click(button);
        type(text);
    }

    @Test
    void job06PresetsAreAddedSelectedScrolledAndRemoved() {
        Game game = TestMod.game();
        ServerPlayer player = holdAndUse(game, "Presets", walkie(100, true, 50));
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);

        // Saves the current frequency 100 as Base, then steps to 101.
        openAndType("⎘", "Base");
        click("✔");
        click("▶");
        // ✕ discards the Gone editor; reopening and saving without a name stores the second preset
        // as CH 2.
        openAndType("⎘", "Gone");
        click("✕");
        click("⎘");
        click("✔");
        click("▶");
        openAndType("⎘", "Third");
        click("✔");
        // Three presets in order of saving, each with the frequency it was saved at.
        assertEquals(List.of(new RadioPresetData.PresetEntry("Base", 100), new RadioPresetData.PresetEntry("CH 2", 101),
                new RadioPresetData.PresetEntry("Third", 102)), held.get(ModDataComponents.RADIO_PRESET_DATA.get()).presets());

        // The preset list sits at x 148..332, y 151..187 on a 480x270 window, in rows of 18; the cross is its right 16 px.
        // Adding Third scrolled the list to it; scrolling up brings Base back.
        assertFalse(render().contains("Base  010.0"));
        // Rows are 18 px from y 151, so y 160 is the first visible row; scrolling up one step
        // brings Base there, and clicking it tunes back to 100, shown as 010.0.
        screen().mouseScrolled(200, 160, 0, 1);
        clickAt(200, 160);
        assertEquals(100, data(held).frequency());
        assertTrue(render().contains("Base  010.0"));
        // Scrolling down shows CH 2 and Third; x 325 lies in the cross at 316..332, so the click
        // removes CH 2 from the first row, leaving Base and Third.
        screen().mouseScrolled(200, 160, 0, -1);
        List<String> shown = render();
        assertFalse(shown.contains("Base  010.0"));
        assertTrue(shown.contains("Third  010.2"));
        clickAt(325, 160);
        assertEquals(List.of("Base", "Third"), held.get(ModDataComponents.RADIO_PRESET_DATA.get()).presets().stream().map(RadioPresetData.PresetEntry::name).toList());
    }

    private static void addStation(String name, String url) {
        openAndType("+", name);
        // The sixth child of the screen is used as the URL box; clicking it moves the focus there
        // from the name box before typing.
        AbstractWidget urlBox = screen().children().get(5);
        clickAt(urlBox.getX() + 1, urlBox.getY() + 1);
        type(url);
        click("✔");
    }

    @Test
    void job07StreamTabEditsThePlaylistAndTheServerGrantsOrRefusesTheBroadcast() {
        Game game = TestMod.game();
        ServerPlayer player = holdAndUse(game, "Streamer", walkie(100, false, 50));
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        // ♫ switches to the stream tab.
        click("♫");

        // An ftp address is refused: nothing is written to the stack and the editor stays open
        // with its ✔ until ✕ closes it.
        addStation("Bad", "ftp://jazz");
        assertFalse(held.has(ModDataComponents.PLAYLIST_DATA.get()));
        widget("✔");
        click("✕");
        // The first valid station is added and becomes the current URL, not broadcasting.
        addStation("Jazz", "http://jazz.test/live");
        assertEquals(new PlaylistData(List.of(new PlaylistData.StationEntry("Jazz", "http://jazz.test/live")), "http://jazz.test/live", false),
                held.get(ModDataComponents.PLAYLIST_DATA.get()));
        // ▶ does not start a broadcast while the walkie is off.
        click("▶");
        assertFalse(held.get(ModDataComponents.PLAYLIST_DATA.get()).broadcasting());

        // After ◎ and ⏻ power the walkie (it holds 50 charge), ▶ on the stream tab starts the
        // broadcast and a ■ button is shown.
        click("◎");
        click("⏻");
        click("♫");
        click("▶");
        assertTrue(held.get(ModDataComponents.PLAYLIST_DATA.get()).broadcasting());
        widget("■");

        addStation("Rock", "https://rock.test");
        addStation("Pop", "https://pop.test");
        addStation("Folk", "https://folk.test");
        // The station list sits at x 148..332, y 89..145 on a 480x270 window, in rows of 18.
        screen().mouseScrolled(200, 98, 0, 1);
        clickAt(200, 98);
        assertEquals("http://jazz.test/live", held.get(ModDataComponents.PLAYLIST_DATA.get()).currentUrl());
        // x 325 hits the top row's cross, removing the current station Jazz, which clears the
        // current URL and stops the broadcast.
        clickAt(325, 98);
        PlaylistData playlist = held.get(ModDataComponents.PLAYLIST_DATA.get());
        assertEquals(List.of("Rock", "Pop", "Folk"), playlist.stations().stream().map(PlaylistData.StationEntry::name).toList());
        assertEquals("", playlist.currentUrl());
        assertFalse(playlist.broadcasting());
        screen().mouseScrolled(200, 98, 0, -1);
        assertTrue(render().contains("Folk"));

        // The server keeps the blank-named source as Source 1, drops the ftp source, clears a
        // current URL that is not in the list and does not broadcast.
        ClientPacketDistributor.sendToServer(new UpdateStreamStatePayload(InteractionHand.MAIN_HAND,
                List.of(new StreamSource(" ", "http://ok.test"), new StreamSource("Bad", "ftp://x")), "http://elsewhere.test", true));
        assertEquals(new PlaylistData(List.of(new PlaylistData.StationEntry("Source 1", "http://ok.test")), "", false),
                held.get(ModDataComponents.PLAYLIST_DATA.get()));
    }

    @Test
    void job08ToggleKeyTogglesTheFirstWalkieFoundAndAnswersInTheActionBar() {
        Game game = TestMod.game();
        ServerPlayer player = game.join("Keys", 0, 64, 0);
        // With no walkie anywhere the answer comes in the action bar.
        pressToggleKey(game, 1);
        assertEquals("No walkie-talkie found", lastMessage(player));
        assertTrue(player.messages().get(0).actionBar());

        // A walkie with no charge in slot 5 is refused and no sound plays.
        game.give(player, 5, walkie(100, false, 0));
        pressToggleKey(game, 1);
        assertEquals("Walkie-talkie has no charge", lastMessage(player));
        assertTrue(game.serverLevel.playedSounds().isEmpty());

        // Slot 4 now holds a charged walkie; it is toggled rather than slot 5 because inventory
        // slots are searched in ascending order, and the empty main hand is passed over.
        game.give(player, 4, walkie(100, false, 40));
        pressToggleKey(game, 1);
        assertEquals("Walkie-talkie on", lastMessage(player));
        assertTrue(data(player.getInventory().getItem(4)).powered());
        assertEquals(List.of(ModSounds.POWER_ON.get()), sounds(game.serverLevel));

        // Messages 0 to 2 came from the earlier presses, so two presses here add off then on at
        // indices 3 and 4.
        pressToggleKey(game, 2);
        assertEquals(List.of("Walkie-talkie off", "Walkie-talkie on"),
                player.messages().subList(3, 5).stream().map(message -> message.text().getString()).toList());
    }

    @Test
    void job09IdleDrainTakesChargeOnceAMinuteAndPowersOffAtZero() {
        Game game = TestMod.game();
        ServerPlayer player = game.join("Idle", 0, 64, 0);
        ServerPlayer creative = game.join("Creative", 0, 64, 0);
        creative.setCreative(true);
        game.give(player, 0, walkie(100, true, 5));
        // Powered at 1% and broadcasting, so one drain step empties it.
        ItemStack broadcasting = walkie(200, true, 1);
        broadcasting.set(ModDataComponents.PLAYLIST_DATA.get(), new PlaylistData(List.of(new PlaylistData.StationEntry("J", "http://j.test")), "http://j.test", true));
        game.give(player, 1, broadcasting);
        game.give(creative, 0, walkie(100, true, 50));

        // Nothing drains for 1199 ticks; the 1200th tick takes one from each walkie, 5 to 4.
        game.tick(1199);
        assertEquals(5, data(player.getInventory().getItem(0)).charge());
        game.tick(1);
        assertEquals(4, data(player.getInventory().getItem(0)).charge());
        // The broadcasting walkie hits 0, powers off and stops broadcasting, with one power-off
        // sound; the creative player's walkie stays at 50.
        assertEquals(new WalkieTalkieData(200, false, 0, true), data(player.getInventory().getItem(1)));
        assertFalse(player.getInventory().getItem(1).get(ModDataComponents.PLAYLIST_DATA.get()).broadcasting());
        assertEquals(List.of(ModSounds.POWER_OFF.get()), sounds(game.serverLevel));
        assertEquals(50, data(creative.getInventory().getItem(0)).charge());
    }

    @Test
    void job13EnergyCapabilityTakesAtMost200PerInsertHolds10000AndGivesNone() {
        ItemStack stack = walkie(100, false, 0);
        EnergyHandler energy = stack.getCapability(Capabilities.Energy.ITEM);
        // An insert of 500 is capped at 200, and 200 energy shows as 2% charge, so every 100
        // energy is 1%.
        assertEquals(200, energy.insert(500));
        assertEquals(2, data(stack).charge());
        // Nothing can be extracted.
        assertEquals(0, energy.extract(100));
        // Inserting until an insert takes nothing fills the stack to 10000, which is 100%.
        while (energy.insert(200) > 0) {
            assertTrue(energy.getAmount() <= 10000);
        }
        assertEquals(10000, stack.get(ModDataComponents.ENERGY.get()));
        assertEquals(100, data(stack).charge());
        // The battery has no energy capability.
        assertNull(new ItemStack(ModItems.BATTERY.get()).getCapability(Capabilities.Energy.ITEM));
    }

    @Test
    @SuppressWarnings("unchecked")
    void job14IndicatorTintFollowsPowerChargeStreamAndBlink() {
        MapCodec<ItemTintSource> codec = (MapCodec<ItemTintSource>) LOADER.tintSources().get(WalkieIndicatorTint.ID);
        // The same codec gives one tint for the screen layer and one for the LED layer.
        ItemTintSource screenTint = codec.codec().decode(Map.of("layer", "screen"));
        ItemTintSource led = codec.codec().decode(Map.of("layer", "led"));
        Game game = TestMod.game();

        // Off shows the off colours; on shows the LED on colour and the radio screen colour, and
        // an active broadcast shows the stream colour.
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_OFF, screenTint.calculate(walkie(1, false, 50), game.clientLevel, null));
        assertEquals(WalkieIndicatorColors.LED_COLOR_OFF, led.calculate(walkie(1, false, 50), game.clientLevel, null));
        assertEquals(WalkieIndicatorColors.LED_COLOR_ON, led.calculate(walkie(1, true, 50), game.clientLevel, null));
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_RADIO, screenTint.calculate(walkie(1, true, 50), game.clientLevel, null));
        ItemStack streaming = walkie(1, true, 50);
        streaming.set(ModDataComponents.PLAYLIST_DATA.get(), new PlaylistData(List.of(), "http://s.test", true));
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_STREAM, screenTint.calculate(streaming, game.clientLevel, null));

        // At 10% the screen shows the off colour at first and the radio colour after 8 more ticks.
        ItemStack low = walkie(1, true, 10);
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_OFF, screenTint.calculate(low, game.clientLevel, null));
        game.tick(8);
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_RADIO, screenTint.calculate(low, game.clientLevel, null));
    }

    @Test
    void job15WalkiesWornInCuriosSlotsCount() {
        Game game = TestMod.game();
        ServerPlayer player = game.join("Wearer", 0, 64, 0);
        ItemStack worn = walkie(100, false, 60);
        // A battery in belt slot 0 comes before the walkie in slot 1; the toggle passes over it
        // and powers the worn walkie.
        CuriosApi.getCuriosInventory(player).orElseThrow().setStackInSlot("belt", 0, new ItemStack(ModItems.BATTERY.get()));
        CuriosApi.getCuriosInventory(player).orElseThrow().setStackInSlot("belt", 1, worn);

        pressToggleKey(game, 1);

        assertEquals("Walkie-talkie on", lastMessage(player));
        assertTrue(data(worn).powered());
    }
}

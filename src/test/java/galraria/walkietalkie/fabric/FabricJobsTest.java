package galraria.walkietalkie.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.trinkets.api.TrinketsApi;

import galraria.walkietalkie.common.client.WalkieIndicatorColors;
import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.config.WalkieRuntimeConfig;
import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.client.screen.FabricWalkieTalkieScreen;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateRadioPresetPayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateStreamStatePayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateWalkieDataPayload;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricItems;
import galraria.walkietalkie.fabric.registry.FabricSounds;
import galraria.walkietalkie.fabric.voicechat.WalkieTalkieFabricVoicechatPlugin;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10401;
import net.minecraft.class_10402;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import standin.fabric.FabricGame;

/**
 * Loading, using, charging, tooltips, the radio tab, presets, the stream tab, the toggle key, idle drain, the indicator
 * tint and accessory slots, played through the Fabric loader stand-in.
 */
class FabricJobsTest extends FabricRun {
    /**
     * Translation key of the power toggle binding, used both to find the binding and to press it.
     */
    private static final String TOGGLE_KEY = "key.walkietalkie.toggle_power";

    /**
     * Builds an identifier in the walkietalkie namespace.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("walkietalkie", path);
    }

    @Test
    void loadingRegistersEverythingAndReadsTheConfig() throws Exception {
        // range = far is read as 500 and streamRange as 80. The multiplier 0.3, drain rate 1 and
        // debug off come from elsewhere, since this config does not set them.
        config("range = far\nstreamRange = 80\n");
        start("voicechat");

        assertEquals(new WalkieRuntimeConfig(500, 0.3, 1, 80, false), WalkieConfigHolder.get());
        assertSame(FabricItems.WALKIE_TALKIE, class_7923.field_41178.get(id("walkie_talkie")));
        assertSame(FabricItems.BATTERY, class_7923.field_41178.get(id("battery")));
        // The four data components and five sounds are registered under the mod's namespace. The
        // tab lists the walkie, then the battery.
        for (String component : List.of("walkie_talkie_data", "playlist_data", "radio_preset_data", "battery_charge")) {
            assertNotNull(class_7923.field_49658.get(id(component)), component);
        }
        for (String sound : List.of("ptt_on", "ptt_off", "power_on", "power_off", "static")) {
            assertEquals(id(sound), class_7923.field_41172.get(id(sound)).id());
        }
        assertEquals(List.of(FabricItems.WALKIE_TALKIE, FabricItems.BATTERY),
                class_7923.field_44687.get(id("walkie_talkie_tab")).displayStacks().stream().map(class_1799::method_7909).toList());
        // A fresh walkie carries the default data and a fresh battery starts at 100.
        assertEquals(WalkieTalkieData.DEFAULT, data(new class_1799(FabricItems.WALKIE_TALKIE)));
        assertEquals(100, new class_1799(FabricItems.BATTERY).method_58694(FabricDataComponents.BATTERY_CHARGE));

        // Four client-to-server payloads each have a server receiver. The only server-to-client
        // payload is the stream sync.
        Set<class_2960> toServer = Set.of(id("update_walkie_data"), id("update_stream_state"),
                id("update_radio_presets"), id("toggle_walkie_power"));
        assertEquals(toServer, PayloadTypeRegistry.playC2S().ids());
        toServer.forEach(payload -> assertTrue(ServerPlayNetworking.hasReceiver(payload), payload.toString()));
        assertEquals(Set.of(id("sync_stream_playback")), PayloadTypeRegistry.playS2C().ids());

        // The first registered binding is the toggle, with code -1.
        class_304 key = KeyBindingHelper.bindings().get(0);
        assertEquals(TOGGLE_KEY, key.translationKey());
        assertEquals(-1, key.code());
        // An indicator tint source is registered. The server gets both voice chat volume
        // categories, and the client gets only the stream one.
        assertTrue(class_10402.field_55235.codecs().containsKey(id("indicator")));
        assertInstanceOf(WalkieTalkieFabricVoicechatPlugin.class, game.voicechat().plugins().get(0));
        assertEquals(List.of("wt_radio", "wt_stream"),
                game.voicechat().serverApi().volumeCategories().stream().map(c -> c.id()).toList());
        assertEquals(List.of("wt_stream"), game.voicechat().clientApi().volumeCategories().stream().map(c -> c.id()).toList());
    }

    @Test
    void usingAWalkieFillsMissingComponentsAndOpensTheScreen() {
        start();
        class_1799 bare = walkie(1234, false, 40);
        // Removes the playlist and preset components, so using the walkie has to add them back.
        bare.method_57379(FabricDataComponents.PLAYLIST_DATA, null);
        bare.method_57379(FabricDataComponents.RADIO_PRESET_DATA, null);
        hold(me, MAIN, bare);

        game.use(MAIN);

        // Both the server stack and the client player's stack gain the empty components and keep
        // the walkie's own data.
        for (class_1799 stack : List.of(me.method_5998(MAIN), game.client().field_1724.method_5998(MAIN))) {
            assertEquals(new WalkieTalkieData(1234, false, 40, true), data(stack));
            assertEquals(PlaylistData.EMPTY, playlist(stack));
            assertEquals(RadioPresetData.EMPTY, presets(stack));
        }
        assertInstanceOf(FabricWalkieTalkieScreen.class, game.screen());
        // Frequency 1234 renders as 123.4 MHz, and charge 40 as 40%.
        assertTrue(game.render().containsAll(List.of("123.4 MHz", "OFF", "40%")));
    }

    @Test
    void sneakUseChargesFromTheOffHandBattery() {
        start();
        // Sneaking with a 70-charge battery in the off hand, the walkie at 40 takes 60 to reach
        // 100 and leaves 10. One sound plays and no screen opens.
        class_1799 battery = new class_1799(FabricItems.BATTERY);
        battery.method_57379(FabricDataComponents.BATTERY_CHARGE, 70);
        hold(me, MAIN, walkie(745, false, 40));
        hold(me, OFF, battery);
        game.sneak(true);

        game.use(MAIN);
        assertEquals(100, data(me.method_5998(MAIN)).charge());
        assertEquals(10, me.method_5998(OFF).method_58694(FabricDataComponents.BATTERY_CHARGE));
        assertEquals(List.of(class_3417.field_14627), sounds(me));
        assertNull(game.screen());

        // The next walkie at 50 takes the remaining 10 and reaches 60. The battery, now at 0, is
        // removed.
        hold(me, MAIN, walkie(745, false, 50));
        game.use(MAIN);
        assertEquals(60, data(me.method_5998(MAIN)).charge());
        assertTrue(me.method_5998(OFF).method_7960(), "an emptied battery is used up");

        // With this ability flag set, the walkie fills to 100 and the battery keeps its 100.
        me.method_31549().field_7477 = true;
        class_1799 creativeBattery = new class_1799(FabricItems.BATTERY);
        hold(me, MAIN, walkie(745, false, 0));
        hold(me, OFF, creativeBattery);
        game.use(MAIN);
        assertEquals(100, data(me.method_5998(MAIN)).charge());
        assertEquals(100, me.method_5998(OFF).method_58694(FabricDataComponents.BATTERY_CHARGE));

        // With the off hand empty, sneak-use leaves the charge alone and opens the screen instead.
        hold(me, OFF, class_1799.field_8037);
        hold(me, MAIN, walkie(745, false, 20));
        game.use(MAIN);
        assertEquals(20, data(me.method_5998(MAIN)).charge());
        assertInstanceOf(FabricWalkieTalkieScreen.class, game.screen());
    }

    @Test
    void tooltipsShowFrequencyStatusChargeAndHint() {
        start();
        // Frequency 745 is padded to 074.5. The hint line appears for the first stack but not the
        // second. A battery without its charge component reads as 100%.
        assertEquals(List.of("Frequency: 123.4 MHz", "Status: ON", "Charge: 15%",
                "Sneak-use with a battery in the off hand to charge"), FabricGame.tooltip(walkie(1234, true, 15)));
        assertEquals(List.of("Frequency: 074.5 MHz", "Status: OFF", "Charge: 100%"), FabricGame.tooltip(walkie(745, false, 100)));
        class_1799 battery = new class_1799(FabricItems.BATTERY);
        battery.method_57379(FabricDataComponents.BATTERY_CHARGE, null);
        assertEquals(List.of("Charge: 100%"), FabricGame.tooltip(battery));
    }

    @Test
    void radioTabStepsHoldsTogglesAndTheServerSanitizes() {
        start();
        // An uncharged, unpowered walkie in the off hand; using it opens the screen.
        hold(me, OFF, walkie(745, false, 0));
        game.use(OFF);

        // ▶ steps 745 to 746, then shift with ◀ steps down 10 to 736.
        game.click(game.button("▶"));
        game.client().shiftDown = true;
        game.click(game.button("◀"));
        game.client().shiftDown = false;
        assertEquals(736, data(me.method_5998(OFF)).frequency());

        // Holding ▶ for 40 ticks repeats steps past 738. After release, 20 more ticks leave the
        // frequency where it stopped.
        class_4185 up = game.button("▶");
        double x = up.method_46426() + 5;
        double y = up.method_46427() + 5;
        game.screen().method_25402(x, y, 0);
        game.tick(40);
        game.screen().method_25406(x, y, 0);
        int held = data(me.method_5998(OFF)).frequency();
        assertTrue(held > 738, "holding repeats: " + held);
        game.tick(20);
        assertEquals(held, data(me.method_5998(OFF)).frequency());

        // Power is refused at charge 0. After the charge is set to 50, a tick passes and the
        // screen is reopened; the same click then powers on and plays one power-on sound on the
        // client.
        game.click(game.button("⏻"));
        assertFalse(data(me.method_5998(OFF)).powered(), "no charge, no power");
        me.method_5998(OFF).method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, data(me.method_5998(OFF)).withCharge(50));
        game.tick();
        game.use(OFF);
        game.click(game.button("⏻"));
        assertTrue(data(me.method_5998(OFF)).powered());
        assertEquals(List.of(FabricSounds.POWER_ON), game.client().method_1483().played().stream().map(class_1109::sound).toList());

        // The note button switches the signal beep off, and the × button is present afterwards.
        game.click(game.button("♪"));
        assertFalse(data(me.method_5998(OFF)).signalBeepEnabled());
        assertNotNull(game.button("×"));

        // A raw payload asking for frequency 12000 and power at charge 0 is stored as 9999 and
        // unpowered.
        ClientPlayNetworking.send(new FabricUpdateWalkieDataPayload(OFF, new WalkieTalkieData(12000, true, 0, true)));
        assertEquals(new WalkieTalkieData(9999, false, 0, true), data(me.method_5998(OFF)));
    }

    @Test
    void presetsAreAddedSelectedScrolledAndRemoved() {
        start();
        hold(me, MAIN, walkie(745, true, 50));
        game.use(MAIN);

        // Saves Base at 745, steps to 746 and saves a nameless preset that becomes CH 2. A third
        // draft named Gone is dropped with ✕.
        game.click(game.button("⎘"));
        game.type("Base");
        game.click(game.button("✔"));
        game.click(game.button("▶"));
        game.click(game.button("⎘"));
        game.click(game.button("✔"));
        game.click(game.button("⎘"));
        game.type("Gone");
        game.click(game.button("✕"));
        assertEquals(List.of(new RadioPresetData.PresetEntry("Base", 745), new RadioPresetData.PresetEntry("CH 2", 746)),
                presets(me.method_5998(MAIN)).presets());

        // Clicking the first list row tunes back to Base's 745.
        game.click(140, 145);
        assertEquals(745, data(me.method_5998(MAIN)).frequency());

        // Three steps from 745 reach 748, saved as Far.
        for (int i = 0; i < 3; i++) {
            game.click(game.button("▶"));
        }
        game.click(game.button("⎘"));
        game.type("Far");
        game.click(game.button("✔"));
        List<String> shown = game.render();
        // With three presets the list shows only part of them. Far is visible and Base appears
        // only after scrolling by 1.
        assertTrue(shown.contains("Far  074.8") && !shown.contains("Base  074.5"), shown.toString());
        game.scroll(140, 145, 1);
        assertTrue(game.render().contains("Base  074.5"));

        // The click at x 297 on the row at y 145, now Base after scrolling, removes that preset.
        game.click(297, 145);
        assertEquals(List.of("CH 2", "Far"), presets(me.method_5998(MAIN)).presets().stream().map(p -> p.name()).toList());

        // A blank name and frequency 20000 sent by the client become CH 1 at 9999.
        ClientPlayNetworking.send(new FabricUpdateRadioPresetPayload(MAIN, List.of(new RadioPreset(" ", 20000))));
        assertEquals(List.of(new RadioPresetData.PresetEntry("CH 1", 9999)), presets(me.method_5998(MAIN)).presets());
    }

    /**
     * Opens the add form, types the name, clicks into the URL field at (200, 146), types the URL
     * and confirms.
     */
    private void addStation(String name, String url) {
        game.click(game.button("+"));
        game.type(name);
        game.click(200, 146);
        game.type(url);
        game.click(game.button("✔"));
    }

    @Test
    void streamTabAddsSelectsBroadcastsAndRemovesStations() {
        start();
        hold(me, MAIN, walkie(745, true, 50));
        game.use(MAIN);
        game.click(game.button("♫"));

        // An ftp URL is not saved, and ✕ is clicked before the next add.
        addStation("Jazz", "ftp://radio.test/jazz");
        assertTrue(playlist(me.method_5998(MAIN)).stations().isEmpty());
        game.click(game.button("✕"));

        addStation("Jazz", "http://radio.test/jazz.mp3");
        addStation("Rock", "https://radio.test/rock.mp3");
        // The empty name gets Source 3, the station's position in the list.
        addStation("", "http://radio.test/talk.mp3");
        addStation("Pop", "http://radio.test/pop.mp3");
        PlaylistData stored = playlist(me.method_5998(MAIN));
        assertEquals(List.of("Jazz", "Rock", "Source 3", "Pop"), stored.stations().stream().map(s -> s.name()).toList());
        // The last station added becomes current, and four stations overflow the list, hiding Jazz
        // until it is scrolled to.
        assertEquals("http://radio.test/pop.mp3", stored.currentUrl());
        assertFalse(game.render().contains("Jazz"));
        game.scroll(140, 80, 1);
        assertTrue(game.render().contains("Jazz"));

        // Selecting Jazz's row and pressing ▶ makes it current and broadcasting.
        game.click(140, 82);
        game.click(game.button("▶"));
        assertEquals(new PlaylistData(stored.stations(), "http://radio.test/jazz.mp3", true), playlist(me.method_5998(MAIN)));

        // Removing the current station leaves the other three, clears the URL and stops
        // broadcasting.
        game.click(297, 82);
        assertEquals(new PlaylistData(stored.stations().subList(1, 4), "", false), playlist(me.method_5998(MAIN)));

        // The server drops the file URL station. The requested URL, not among the stations kept,
        // ends as empty with broadcasting off.
        ClientPlayNetworking.send(new FabricUpdateStreamStatePayload(MAIN,
                List.of(new StreamSource("X", "file:///etc/passwd"), new StreamSource("Y", "http://radio.test/y.mp3")),
                "http://radio.test/elsewhere.mp3", true));
        assertEquals(new PlaylistData(List.of(new PlaylistData.StationEntry("Y", "http://radio.test/y.mp3")), "", false),
                playlist(me.method_5998(MAIN)));
    }

    @Test
    void toggleKeyPowersTheFirstWalkieFoundAndAnswersOnTheActionBar() {
        start();
        // Walkies sit in slots 5 and 6, and the key toggles only slot 5 each time.
        me.method_31548().set(5, walkie(745, false, 50));
        me.method_31548().set(6, walkie(745, false, 50));

        game.press(TOGGLE_KEY);
        game.tick();
        assertTrue(data(me.method_31548().method_5438(5)).powered());
        assertFalse(data(me.method_31548().method_5438(6)).powered());
        assertEquals("[bar] Walkie-talkie on", lastMessage(me));
        game.press(TOGGLE_KEY);
        game.tick();
        assertFalse(data(me.method_31548().method_5438(5)).powered());
        assertEquals("[bar] Walkie-talkie off", lastMessage(me));
        assertEquals(List.of(FabricSounds.POWER_ON, FabricSounds.POWER_OFF), sounds(me));

        // A walkie in the off hand is picked ahead of slot 5, so the answer is the no-charge
        // message.
        hold(me, OFF, walkie(745, false, 0));
        game.press(TOGGLE_KEY);
        game.tick();
        assertEquals("[bar] Walkie-talkie has no charge", lastMessage(me));

        // With no walkie left anywhere, the answer says none was found and the sound count stays
        // at 2.
        hold(me, OFF, class_1799.field_8037);
        me.method_31548().set(5, class_1799.field_8037);
        me.method_31548().set(6, class_1799.field_8037);
        game.press(TOGGLE_KEY);
        game.tick();
        assertEquals("[bar] No walkie-talkie found", lastMessage(me));
        assertEquals(2, sounds(me).size());
    }

    @Test
    void idleDrainOnceAMinuteStopsAnEmptyWalkie() {
        start();
        // A 1-charge walkie in the main hand broadcasts with an empty URL. The builder's walkie is
        // held with the ability flag set.
        hold(me, MAIN, broadcasting(walkie(745, true, 1), ""));
        me.method_31548().set(3, walkie(745, false, 50));
        class_3222 builder = game.join("Builder", 5, 64, 0);
        builder.method_31549().field_7477 = true;
        hold(builder, MAIN, walkie(745, true, 1));

        // The drain lands on tick 1200: at 1199 the charge is still 1.
        game.tick(1199);
        assertEquals(1, data(me.method_5998(MAIN)).charge());
        game.tick();
        // The drain empties the walkie, switches it off, stops its broadcast and plays the
        // power-off sound. The unpowered walkie in slot 3 and the builder's walkie keep their
        // charge.
        assertEquals(new WalkieTalkieData(745, false, 0, true), data(me.method_5998(MAIN)));
        assertFalse(playlist(me.method_5998(MAIN)).broadcasting());
        assertEquals(List.of(FabricSounds.POWER_OFF), sounds(me));
        assertEquals(50, data(me.method_31548().method_5438(3)).charge());
        assertEquals(1, data(builder.method_5998(MAIN)).charge());
    }

    @Test
    void indicatorTintFollowsPowerStreamAndLowChargeBlink() {
        start();
        // Three tint sources are decoded from the model format: screen, led and an unknown layer
        // that the assertions treat like the screen.
        class_10401 screen = class_10402.field_55235.decode(Map.of("type", "walkietalkie:indicator", "layer", "screen"));
        class_10401 led = class_10402.field_55235.decode(Map.of("type", "walkietalkie:indicator", "layer", "led"));
        class_10401 unknown = class_10402.field_55235.decode(Map.of("type", "walkietalkie:indicator", "layer", "glow"));
        var world = game.client().field_1687;

        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_OFF, screen.method_65389(walkie(745, false, 50), world, null));
        assertEquals(WalkieIndicatorColors.LED_COLOR_OFF, led.method_65389(walkie(745, false, 50), world, null));
        assertEquals(WalkieIndicatorColors.LED_COLOR_ON, led.method_65389(walkie(745, true, 50), world, null));
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_RADIO, unknown.method_65389(walkie(745, true, 50), world, null));
        // A non-blank URL while broadcasting tints the screen for a stream. A blank URL keeps the
        // radio color.
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_STREAM,
                screen.method_65389(broadcasting(walkie(745, true, 50), "http://radio.test/a.mp3"), world, null));
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_RADIO,
                screen.method_65389(broadcasting(walkie(745, true, 50), " "), world, null));

        // At charge 10 the screen blinks: off on this tick, radio color 8 ticks later.
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_OFF, screen.method_65389(walkie(745, true, 10), world, null));
        game.tick(8);
        assertEquals(WalkieIndicatorColors.SCREEN_COLOR_RADIO, screen.method_65389(walkie(745, true, 10), world, null));
    }

    @Test
    void walkiesWornInTrinketSlotsCountOnlyWhenTrinketsIsLoaded() {
        // With trinkets loaded, the toggle key finds and powers a walkie on the belt slot.
        start("trinkets");
        TrinketsApi.getTrinketComponent(me).orElseThrow().setStack("belt", walkie(745, false, 50));
        game.press(TOGGLE_KEY);
        game.tick();
        assertEquals("[bar] Walkie-talkie on", lastMessage(me));
        assertTrue(data(TrinketsApi.getTrinketComponent(me).orElseThrow().getStack("belt")).powered());

        // Restarted without trinkets, the game ignores the same belt walkie.
        game.stop();
        start();
        TrinketsApi.getTrinketComponent(me).orElseThrow().setStack("belt", walkie(745, false, 50));
        game.press(TOGGLE_KEY);
        game.tick();
        assertEquals("[bar] No walkie-talkie found", lastMessage(me));
    }
}

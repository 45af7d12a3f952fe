/*
 * Runs a two-tab walkie-talkie screen for one item stack and the hand holding it. The radio tab
 * edits frequency, power, signal beep and named frequency presets, and the stream tab edits a
 * playlist of named URLs and its broadcast flag. Each edit works the same way: WalkieScreenLogic
 * builds a new component value, it is written back onto the stack, and a payload carrying the hand
 * is sent through ClientPlayNetworking. Layout fields are filled when a tab's widgets are built.
 * Rendering re-reads the stack every frame and refreshes widgets only when a signature string
 * changes. Mouse presses on the arrow buttons start a frequency hold that ticks advance and mouse
 * release ends.
 */
package galraria.walkietalkie.fabric.client.screen;

import java.util.List;

import galraria.walkietalkie.common.client.FrequencyHoldMath;
import galraria.walkietalkie.common.client.ScrollMath;
import galraria.walkietalkie.common.client.WalkieScreenLogic;
import galraria.walkietalkie.common.config.WalkieConfigHolder;
import galraria.walkietalkie.common.logic.RadioFormatting;
import galraria.walkietalkie.common.logic.WalkieStatePolicy;
import galraria.walkietalkie.common.logic.WalkieValidation;
import galraria.walkietalkie.common.model.RadioPreset;
import galraria.walkietalkie.common.model.StreamSource;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateRadioPresetPayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateStreamStatePayload;
import galraria.walkietalkie.fabric.network.payload.FabricUpdateWalkieDataPayload;
import galraria.walkietalkie.fabric.registry.FabricDataComponents;
import galraria.walkietalkie.fabric.registry.FabricSounds;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Holds the stack, the hand, a cached copy of the walkie data and the per-tab widgets and list
 * state. Only the active tab's widgets exist at a time, because switchTab rebuilds the screen
 * through method_25426.
 */
public class FabricWalkieTalkieScreen extends class_437 {
    
    /**
     * Panel size in pixels. leftPos and topPos centre it, and all layout below is an offset from
     * those two corners.
     */
    private static final int GUI_WIDTH = 220;
    private static final int GUI_HEIGHT = 236;

    private static final int PADDING = 10;
    private static final int TAB_Y = PADDING;
    private static final int TAB_HEIGHT = 20;
    /**
     * Top of the tab content area, below the tab row (10 + 20) and the 3 px indicator bar drawn at
     * y 34.
     */
    private static final int CONTENT_TOP = 42;
    private static final int BUTTON_HEIGHT = 20;

    private static final int COL_LED_ON = 0xFF3DFF5E;
    private static final int COL_LED_OFF = 0xFF551515;
    private static final int COL_LCD_TEXT_ON = 0xFF9AFF9A;
    private static final int COL_LCD_TEXT_OFF = 0xFF2A4A2A;
    private static final int COL_STATUS_ON = 0xFF55FF55;
    private static final int COL_STATUS_OFF = 0xFFBB3333;
    private static final int COL_BAR_HIGH = 0xFF33CC33;
    private static final int COL_BAR_MID = 0xFFCC9933;
    private static final int COL_BAR_LOW = 0xFFCC3333;
    private static final int COL_BAR_TEXT = 0xFF000000;
    private static final int COL_BAR_TEXT_EMPTY = 0xFFCCCCCC;
    private static final int COL_PANEL_BG = 0xEE101418;
    private static final int COL_PANEL_BORDER = 0xFF3D4A57;
    private static final int COL_SECTION_BG = 0xAA182028;
    private static final int COL_LCD_BG = 0xFF1B2D1B;
    private static final int COL_TAB_ACTIVE = 0x8855AAFF;
    private static final int COL_LABEL = 0xFFD8DEE5;
    private static final int COL_MUTED = 0xFFA3ADB8;
    private static final int COL_LIST_ENTRY = 0xFF111820;
    private static final int COL_LIST_SELECTED = 0xFF264761;

    /**
     * Selects which set of widgets method_25426 builds and which render, click and scroll branches
     * run.
     */
    private enum Tab { RADIO, STREAM }

    private final class_1799 stack;
    private final class_1268 hand;
    /**
     * Cached walkie data that edits replace and then persist. method_25394 overwrites it from the
     * stack every frame, so the stack is the source of truth between frames.
     */
    private WalkieTalkieData data;
    /**
     * Kept across rebuilds, so calling method_25426 again after switchTab builds the newly chosen
     * tab.
     */
    private Tab activeTab = Tab.RADIO;
    
    private class_4185 powerButton;
    private class_4185 signalBeepButton;
    private class_4185 addPresetButton;
    private class_4185 freqDownButton;
    private class_4185 freqUpButton;

    private class_342 stationNameBox;
    private class_342 stationUrlBox;
    private class_4185 addStationButton;
    private class_4185 addConfirmButton;
    private class_4185 addCancelButton;
    private class_4185 streamToggleButton;
    /**
     * Last playlist signature applied to the stream widgets. Unforced syncs compare against it and
     * skip the work when it is equal.
     */
    private String streamUiSignature = "";
    /**
     * True while the name/URL editor row is shown. Render uses it to draw the row's captions.
     */
    private boolean addingSource = false;
    /**
     * Stream list bounds, set in initStreamTab and shared by rendering, hit testing and scrolling.
     */
    private int streamListX, streamListY, streamListW, streamListH;
    /**
     * Index of the first station row drawn. It is adjusted by scrolling and realigned to the
     * selection on every sync.
     */
    private int streamScroll = 0;
    /**
     * Index of the highlighted station row, as reported by findSelectedSourceIndex during the last
     * sync.
     */
    private int streamSelectedIndex = -1;

    private class_342 presetNameBox;
    private class_4185 presetConfirmButton;
    private class_4185 presetCancelButton;
    /**
     * While true, the frequency arrows are hidden and clicks and ticks do not start or advance a
     * frequency hold.
     */
    private boolean addingPreset = false;
    private int radioListX, radioListY, radioListW, radioListH;
    private int radioScroll = 0;
    private String radioUiSignature = "";

    /**
     * -1 or 1 while an arrow is held, 0 otherwise. tickFrequencyHold does nothing when it is 0.
     */
    private int heldFreqDirection = 0;
    private FrequencyHoldMath.HoldState frequencyHoldState = FrequencyHoldMath.idle();

    /**
     * Top-left corner of the centred panel, recomputed on every method_25426 call so a resize
     * recentres it.
     */
    private int leftPos;
    private int topPos;

    public FabricWalkieTalkieScreen(class_1799 stack, class_1268 hand) {
        super(class_2561.method_43471("screen.walkietalkie.main"));
        this.stack = stack;
        this.hand = hand;
        // A stack without the component gets WalkieTalkieData.DEFAULT here. Nothing is written
        // back until the first edit.
        this.data = stack.method_57825(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT);
    }

    @Override
    protected void method_25426() {
        // Centres the panel. For example, a width of 480 gives (480 - 220) / 2 = 130.
        leftPos = (this.field_22789 - GUI_WIDTH) / 2;
        topPos = (this.field_22790 - GUI_HEIGHT) / 2;

        // (220 - 20 - 6) / 2 = 97. The left tab spans x 10..107 and the right tab 113..210, which
        // leaves a 6 px gap between them.
        int tabWidth = (GUI_WIDTH - PADDING * 2 - 6) / 2;
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("◎"), btn -> switchTab(Tab.RADIO))
                .method_46434(leftPos + PADDING, topPos + TAB_Y, tabWidth, TAB_HEIGHT)
                .method_46431()
        );
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("♫"), btn -> switchTab(Tab.STREAM))
                .method_46434(leftPos + GUI_WIDTH - PADDING - tabWidth, topPos + TAB_Y, tabWidth, TAB_HEIGHT)
                .method_46431()
        );

        // Only the active tab's widgets are created. The other tab's widget fields keep whatever
        // they last referenced.
        if (activeTab == Tab.RADIO) {
            initRadioTab();
        } else {
            initStreamTab();
        }
    }

    private void switchTab(Tab tab) {
        // Ends any arrow hold first, so a hold started on the radio tab does not resume stepping
        // when the user comes back to it.
        stopFrequencyHold();
        activeTab = tab;
        // Runs method_37067 and then method_25426, so the tab buttons and the new tab's widgets
        // are built again from scratch.
        this.method_37067();
        method_25426();
    }

    private void initRadioTab() {
        int freqButtonWidth = 36;
        // The arrows sit at contentY1 + 72, which overlaps the preset editor row at contentY1 +
        // 74. setAddPresetEditorVisible therefore hides the arrows whenever that row is shown.
        int freqButtonY = topPos + CONTENT_TOP + 72;
        int minusX = leftPos + PADDING + 8;
        int plusX = leftPos + GUI_WIDTH - PADDING - 8 - freqButtonWidth;
        int powerWidth = 40;
        int contentX1 = leftPos + PADDING;
        int contentX2 = leftPos + GUI_WIDTH - PADDING;
        int contentY1 = topPos + CONTENT_TOP;

        this.freqDownButton = class_4185.method_46430(class_2561.method_43470("◀"), btn -> adjustFrequency(-1))
            .method_46434(minusX, freqButtonY, freqButtonWidth, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(freqDownButton);

        this.freqUpButton = class_4185.method_46430(class_2561.method_43470("▶"), btn -> adjustFrequency(1))
            .method_46434(plusX, freqButtonY, freqButtonWidth, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(freqUpButton);

        this.addPresetButton = class_4185.method_46430(class_2561.method_43470("⎘"), btn -> setAddPresetEditorVisible(true))
            .method_46434(contentX2 - 28, contentY1 + 36, 20, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(addPresetButton);

        this.signalBeepButton = class_4185.method_46430(getSignalBeepText(), btn -> toggleSignalBeep())
            .method_46434(contentX1 + 8, contentY1 + 6, 20, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(signalBeepButton);

        // The preset list is 184 px wide (200 px of content minus 8 px on each side) and 36 px
        // tall, which fits exactly two 18 px rows.
        this.radioListX = contentX1 + 8;
        this.radioListY = contentY1 + 92;
        this.radioListW = contentX2 - contentX1 - 16;
        this.radioListH = 36;

        int presetRowY = contentY1 + 74;
        // Leaves room for the two 20 px icon buttons plus gaps: 184 - 48 = 136. Confirm then sits
        // at +140 and cancel at +164, ending flush at the list's right edge.
        int nameWidth = radioListW - 20 - 20 - 8;

        this.presetNameBox = new class_342(this.field_22793, radioListX, presetRowY, nameWidth, BUTTON_HEIGHT, class_2561.method_43471("label.walkietalkie.stream_name"));
        this.presetNameBox.method_1880(WalkieValidation.MAX_PRESET_NAME_LENGTH);
        this.method_37063(presetNameBox);

        this.presetConfirmButton = class_4185.method_46430(class_2561.method_43470("✔"), btn -> submitAddPreset())
            .method_46434(radioListX + nameWidth + 4, presetRowY, 20, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(presetConfirmButton);

        this.presetCancelButton = class_4185.method_46430(class_2561.method_43470("✕"), btn -> cancelAddPreset())
            .method_46434(radioListX + nameWidth + 28, presetRowY, 20, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(presetCancelButton);

        // Hides the editor row and shows the arrows again before the forced sync. The sync then
        // recomputes the signature, the preset scroll and the beep icon from the stack.
        setAddPresetEditorVisible(false);
        syncRadioWidgetsFromData(true);

        // Created after the sync. syncRadioWidgetsFromData does not touch powerButton, so this
        // order is harmless.
        this.powerButton = class_4185.method_46430(getPowerText(), btn -> togglePower())
            .method_46434(leftPos + (GUI_WIDTH - powerWidth) / 2, topPos + GUI_HEIGHT - 30, powerWidth, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(powerButton);
    }

    private void initStreamTab() {
        int contentX1 = leftPos + PADDING;
        int contentX2 = leftPos + GUI_WIDTH - PADDING;
        int contentY1 = topPos + CONTENT_TOP;

        // The add button and the broadcast toggle share the top-right of the content area, 24 px
        // apart.
        this.addStationButton = class_4185.method_46430(class_2561.method_43470("+"), btn -> setAddSourceEditorVisible(true))
            .method_46434(contentX2 - 52, contentY1 + 6, 20, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(addStationButton);

        this.streamToggleButton = class_4185.method_46430(getStreamToggleIcon(getPlaylist().broadcasting()), btn -> toggleStreamBroadcast())
            .method_46434(contentX2 - 28, contentY1 + 6, 20, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(streamToggleButton);

        this.streamListX = contentX1 + 8;
        this.streamListY = contentY1 + 30;
        this.streamListW = contentX2 - contentX1 - 16;
        // 56 px holds three full 18 px rows and leaves 2 px below them.
        this.streamListH = 56;

        int rowY = contentY1 + 92;
        int nameWidth = 60;
        int iconWidth = 20;
        // 184 - 60 - 20 - 20 - 8 = 76, so the URL box runs from contentX1 + 72 to contentX1 + 148,
        // where the confirm button starts.
        int urlWidth = streamListW - nameWidth - iconWidth - iconWidth - 8;

        this.stationNameBox = new class_342(this.field_22793, contentX1 + 8, rowY, nameWidth, BUTTON_HEIGHT, class_2561.method_43471("label.walkietalkie.stream_name"));
        this.stationNameBox.method_1880(WalkieValidation.MAX_STATION_NAME_LENGTH);
        this.method_37063(stationNameBox);

        this.stationUrlBox = new class_342(this.field_22793, contentX1 + 8 + nameWidth + 4, rowY, urlWidth, BUTTON_HEIGHT, class_2561.method_43471("label.walkietalkie.stream_url"));
        this.stationUrlBox.method_1880(WalkieValidation.MAX_URL_LENGTH);
        this.method_37063(stationUrlBox);

        this.addConfirmButton = class_4185.method_46430(class_2561.method_43470("✔"), btn -> submitAddSource())
            .method_46434(contentX2 - 8 - iconWidth - iconWidth - 4, rowY, iconWidth, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(addConfirmButton);

        this.addCancelButton = class_4185.method_46430(class_2561.method_43470("✕"), btn -> cancelAddSource())
            .method_46434(contentX2 - 8 - iconWidth, rowY, iconWidth, BUTTON_HEIGHT)
            .method_46431();
        this.method_37063(addCancelButton);

        setAddSourceEditorVisible(false);
        // Forced so the toggle icon, its active flag, the selected index and the scroll all
        // reflect the stack right after building.
        syncStreamWidgetsFromPlaylist(true);
    }

    private void submitAddSource() {
        PlaylistData updated = WalkieScreenLogic.addOrReplaceSource(
            getPlaylist(),
            stationNameBox.method_1882(),
            stationUrlBox.method_1882()
        );
        // If the returned playlist is the same instance as the one on the stack, nothing is
        // written or sent and the editor stays open with its text.
        if (updated == getPlaylist()) return;
        applyPlaylistChanges(updated);
        setAddSourceEditorVisible(false);
    }

    private void cancelAddSource() {
        setAddSourceEditorVisible(false);
    }

    private void setAddSourceEditorVisible(boolean visible) {
        addingSource = visible;
        if (stationNameBox != null) stationNameBox.method_1862(visible);
        if (stationUrlBox != null) stationUrlBox.method_1862(visible);
        if (addConfirmButton != null) addConfirmButton.field_22764 = visible;
        if (addCancelButton != null) addCancelButton.field_22764 = visible;
        if (addStationButton != null) addStationButton.field_22764 = !visible;

        if (!visible) {
            // Hiding empties both boxes, so reopening the editor always starts blank.
            if (stationNameBox != null) stationNameBox.method_1852("");
            if (stationUrlBox != null) stationUrlBox.method_1852("");
            this.method_25395(null);
        } else if (stationNameBox != null) {
            this.method_25395(stationNameBox);
        }
    }


    private void removeStation(int index) {
        PlaylistData updated = WalkieScreenLogic.removeSource(getPlaylist(), index);
        // Clears the boxes even if the editor is open, but leaves it visible.
        stationNameBox.method_1852("");
        stationUrlBox.method_1852("");
        applyPlaylistChanges(updated);
    }

    private void selectStation(String url) {
        // Selection is by URL rather than by row index. An unchanged result skips the write and
        // the packet.
        PlaylistData updated = WalkieScreenLogic.selectSource(getPlaylist(), url);
        if (updated == getPlaylist()) return;
        applyPlaylistChanges(updated);
    }

    private void toggleStreamBroadcast() {
        // Passes the walkie data read freshly from the stack, not the cached data field.
        PlaylistData updated = WalkieScreenLogic.toggleStream(
            getPlaylist(),
            stack.method_57825(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT)
        );
        if (updated == getPlaylist()) return;
        applyPlaylistChanges(updated);
    }

    /**
     * Writes the stack first, then sends the same stations, current URL and broadcast flag. The
     * forced sync then stores the new signature, so the next frame's unforced sync does no
     * redundant work.
     */
    private void applyPlaylistChanges(PlaylistData updated) {
        stack.method_57379(FabricDataComponents.PLAYLIST_DATA, updated);
        List<StreamSource> stations = WalkieScreenLogic.fromStations(updated.stations());
        ClientPlayNetworking.send(new FabricUpdateStreamStatePayload(hand, stations, updated.currentUrl(), updated.broadcasting()));
        syncStreamWidgetsFromPlaylist(true);
    }
    private class_2561 getStreamToggleIcon(boolean broadcasting) {
        return class_2561.method_43470(broadcasting ? "■" : "▶");
    }
    private void syncStreamWidgetsFromPlaylist(boolean force) {
        // Returns early on the radio tab, or when no stream widgets have been built yet.
        if (activeTab != Tab.STREAM || streamToggleButton == null) return;

        PlaylistData playlist = getPlaylist();
        // Joins the station list's hashCode, the current URL and the broadcast flag with "|", so a
        // change to any of the three triggers a refresh.
        String signature = playlist.stations().hashCode() + "|" + playlist.currentUrl() + "|" + playlist.broadcasting();
        if (!force && signature.equals(streamUiSignature)) return;

        this.streamSelectedIndex = WalkieScreenLogic.findSelectedSourceIndex(playlist);
        int visible = ScrollMath.visibleRows(this.streamListH, 18);
        // Keeps the scroll offset but moves it so the selected station falls inside the visible
        // rows, given the total station count.
        this.streamScroll = WalkieScreenLogic.alignScrollToSelection(
            this.streamScroll,
            this.streamSelectedIndex,
            visible,
            playlist.stations().size()
        );

        streamToggleButton.method_25355(getStreamToggleIcon(playlist.broadcasting()));
        // The toggle can be pressed when a URL is selected, or while broadcasting, so a running
        // broadcast can always be stopped even with a blank URL.
        streamToggleButton.field_22763 = !playlist.currentUrl().isBlank() || playlist.broadcasting();

        streamUiSignature = signature;
    }

    private void adjustFrequency(int delta) {
        // The third argument is the result of method_25442. An unchanged frequency returns early,
        // so no write or packet is produced.
        int next = WalkieScreenLogic.adjustFrequency(data.frequency(), delta, method_25442());
        if (next == data.frequency()) return;

        data = data.withFrequency(next);
        applyWalkieChanges();
        syncRadioWidgetsFromData(true);
    }

    private void togglePower() {
        boolean wasPowered = data.powered();
        // Turning on requires isOperational(true, charge) to pass. Turning off is always allowed.
        if (!wasPowered && !WalkieStatePolicy.isOperational(true, data.charge())) return;

        data = data.withPowered(!wasPowered);
        applyWalkieChanges();
        if (powerButton != null) {
            powerButton.method_25355(getPowerText());
        }

        // The sound is picked from the state before the toggle: a radio that was on plays
        // POWER_OFF.
        class_310.method_1551().method_1483().method_4873(class_1109.method_4757(
            wasPowered ? FabricSounds.POWER_OFF : FabricSounds.POWER_ON, 1.0f, 0.8f));
    }

    private void toggleSignalBeep() {
        // The icon is refreshed after the change is persisted, so it reads the new flag from data.
        data = WalkieScreenLogic.toggleSignalBeep(data);
        applyWalkieChanges();
        if (signalBeepButton != null) {
            signalBeepButton.method_25355(getSignalBeepText());
        }
    }

private void applyWalkieChanges() {
        // The stack and the server payload both receive the same data object, tagged with the hand
        // that holds the item.
        stack.method_57379(FabricDataComponents.WALKIE_TALKIE_DATA, data);
        ClientPlayNetworking.send(new FabricUpdateWalkieDataPayload(hand, data));
    }

    private class_2561 getPowerText() {
        return class_2561.method_43470("⏻");
    }

    private class_2561 getSignalBeepText() {
        return class_2561.method_43470(data.signalBeepEnabled() ? "♪" : "×");
    }

    private class_2561 getSignalBeepTooltip() {
        // Picks the tooltip key from the same flag that drives the ♪/× icon.
        return class_2561.method_43471(data.signalBeepEnabled()
            ? "tooltip.walkietalkie.signal_beep_on"
            : "tooltip.walkietalkie.signal_beep_off");
    }
    private PlaylistData getPlaylist() {
        // A stack without a playlist reads as PlaylistData.EMPTY.
        return stack.method_57825(FabricDataComponents.PLAYLIST_DATA, PlaylistData.EMPTY);
    }

    private String sanitizeUrl(String input) {
        return WalkieValidation.sanitizeUrl(input);
    }
    private RadioPresetData getRadioPresetData() {
        return stack.method_57825(FabricDataComponents.RADIO_PRESET_DATA, RadioPresetData.EMPTY);
    }

    private void submitAddPreset() {
        // Pairs the typed name with the current frequency. Unlike the stream editor, this path
        // always applies the result and closes the editor.
        applyRadioPresetChanges(WalkieScreenLogic.addOrReplacePreset(
            getRadioPresetData(),
            data.frequency(),
            presetNameBox.method_1882()
        ));
        setAddPresetEditorVisible(false);
    }

    private void cancelAddPreset() {
        setAddPresetEditorVisible(false);
    }

    private void setAddPresetEditorVisible(boolean visible) {
        addingPreset = visible;
        if (presetNameBox != null) presetNameBox.method_1862(visible);
        if (presetConfirmButton != null) presetConfirmButton.field_22764 = visible;
        if (presetCancelButton != null) presetCancelButton.field_22764 = visible;
        if (addPresetButton != null) addPresetButton.field_22764 = !visible;
        // Hides the arrows because the editor row overlaps them, and isInsideButton then ignores
        // them.
        if (freqDownButton != null) freqDownButton.field_22764 = !visible;
        if (freqUpButton != null) freqUpButton.field_22764 = !visible;

        if (visible) {
            // Opening the editor cancels any running hold. tickFrequencyHold also refuses to step
            // while the editor is open.
            stopFrequencyHold();
        }

        if (!visible) {
            if (presetNameBox != null) presetNameBox.method_1852("");
            this.method_25395(null);
        } else if (presetNameBox != null) {
            this.method_25395(presetNameBox);
        }
    }

    private void applyRadioPresetChanges(RadioPresetData dataComponent) {
        // Writes the presets to the stack, sends them as a RadioPreset list with the hand, then
        // forces a radio resync.
        stack.method_57379(FabricDataComponents.RADIO_PRESET_DATA, dataComponent);
        List<RadioPreset> payloadList = WalkieScreenLogic.fromPresets(dataComponent.presets());
        ClientPlayNetworking.send(new FabricUpdateRadioPresetPayload(hand, payloadList));
        syncRadioWidgetsFromData(true);
    }

    private void removePreset(int index) {
        applyRadioPresetChanges(WalkieScreenLogic.removePreset(getRadioPresetData(), index));
    }

    private void selectPreset(int index) {
        // The current frequency is passed as the fallback value. If the result equals the current
        // frequency, nothing is written or sent.
        int freq = WalkieScreenLogic.selectPresetFrequency(getRadioPresetData(), index, data.frequency());
        if (freq == data.frequency()) return;
        data = data.withFrequency(freq);
        applyWalkieChanges();
        syncRadioWidgetsFromData(true);
    }

    /**
     * Does nothing on the stream tab.
     */
    private void syncRadioWidgetsFromData(boolean force) {
        if (activeTab != Tab.RADIO) return;
        RadioPresetData presetData = getRadioPresetData();
        // Combines the presets' hashCode, the frequency and the beep flag, so a change to any of
        // them made through the stack is picked up by the per-frame unforced call.
        String signature = presetData.presets().hashCode() + "|" + data.frequency() + "|" + data.signalBeepEnabled();
        if (!force && signature.equals(radioUiSignature)) return;

        int visible = ScrollMath.visibleRows(this.radioListH, 18);
        int selectedIndex = WalkieScreenLogic.findSelectedPresetIndex(presetData, data.frequency());
        // Realigns the preset scroll so the row whose frequency matches, if any, stays visible.
        this.radioScroll = WalkieScreenLogic.alignScrollToSelection(this.radioScroll, selectedIndex, visible, presetData.presets().size());
        if (signalBeepButton != null) {
            signalBeepButton.method_25355(getSignalBeepText());
        }
        radioUiSignature = signature;
    }

    public void method_57734(float delta) {}

    public void method_48267() {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Dims the whole screen before drawing the panel.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xA0101018);
        // Refreshes data from the stack each frame, so everything drawn below reflects the current
        // component.
        data = stack.method_57825(FabricDataComponents.WALKIE_TALKIE_DATA, WalkieTalkieData.DEFAULT);

        renderFrame(context);

        if (activeTab == Tab.RADIO) {
            // Draws the tab's panels first, then runs the unforced sync, which only acts when the
            // signature has changed.
            renderRadioTab(context);
            syncRadioWidgetsFromData(false);
        } else {
            renderStreamTab(context);
            syncStreamWidgetsFromPlaylist(false);
        }

        // Custom drawing comes before super.method_25394, and the tooltip is drawn after it.
        super.method_25394(context, mouseX, mouseY, delta);

        // Uses isInsideButton, so no tooltip appears while the beep button is hidden or inactive.
        if (activeTab == Tab.RADIO && isInsideButton(signalBeepButton, mouseX, mouseY)) {
            context.method_51438(this.field_22793, getSignalBeepTooltip(), mouseX, mouseY);
        }
}

    private void renderFrame(class_332 context) {
        int x1 = leftPos, y1 = topPos;
        int x2 = leftPos + GUI_WIDTH, y2 = topPos + GUI_HEIGHT;

        // Fills the panel, then draws four 1 px strips along its top, bottom, left and right
        // edges.
        context.method_25294(x1, y1, x2, y2, COL_PANEL_BG);
        context.method_25294(x1, y1, x2, y1 + 1, COL_PANEL_BORDER);
        context.method_25294(x1, y2 - 1, x2, y2, COL_PANEL_BORDER);
        context.method_25294(x1, y1, x1 + 1, y2, COL_PANEL_BORDER);
        context.method_25294(x2 - 1, y1, x2, y2, COL_PANEL_BORDER);

        int tabWidth = (GUI_WIDTH - PADDING * 2 - 6) / 2;
        int activeTabX = activeTab == Tab.RADIO
            ? leftPos + PADDING
            : leftPos + GUI_WIDTH - PADDING - tabWidth;
        // Sits 4 px below the tabs (10 + 20 + 4 = 34). A 1 px divider spans the content width, and
        // a 3 px bar spans only the active tab's width.
        int indicatorY = topPos + TAB_Y + TAB_HEIGHT + 4;

        context.method_25294(leftPos + PADDING, indicatorY,
            leftPos + GUI_WIDTH - PADDING, indicatorY + 1, 0x664A5A6A);
        context.method_25294(activeTabX, indicatorY,
            activeTabX + tabWidth, indicatorY + 3, COL_TAB_ACTIVE);
    }

    private void renderRadioTab(class_332 context) {
        int contentX1 = leftPos + PADDING;
        int contentX2 = leftPos + GUI_WIDTH - PADDING;
        int contentY1 = topPos + CONTENT_TOP;

        // Background for the whole radio section, 160 px tall.
        context.method_25294(contentX1, contentY1, contentX2, contentY1 + 160, COL_SECTION_BG);

        class_2561 statusText = class_2561.method_43471(data.powered() ? "label.walkietalkie.on" : "label.walkietalkie.off");
        int statusColor = data.powered() ? COL_STATUS_ON : COL_STATUS_OFF;
        context.method_27534(this.field_22793, statusText, leftPos + GUI_WIDTH / 2, contentY1 + 8, statusColor);

        int ledColor = data.powered() ? COL_LED_ON : COL_LED_OFF;
        int ledCx = contentX2 - 14, ledCy = contentY1 + 12, ledRadius = 3;
        // Draws a filled circle one pixel at a time inside the 7x7 box around the centre. For
        // example, (2,2) gives 8 ≤ 9 and is drawn, while (3,1) gives 10 and is skipped.
        for (int dy = -ledRadius; dy <= ledRadius; dy++) {
            for (int dx = -ledRadius; dx <= ledRadius; dx++) {
                if (dx * dx + dy * dy <= ledRadius * ledRadius) {
                    context.method_25294(ledCx + dx, ledCy + dy,
                        ledCx + dx + 1, ledCy + dy + 1, ledColor);
                }
            }
        }

        int lcdX1 = contentX1 + 8;
        int lcdY1 = contentY1 + 30;
        int lcdX2 = contentX2 - 8;
        int lcdY2 = lcdY1 + 36;

        context.method_25294(lcdX1, lcdY1, lcdX2, lcdY2, COL_LCD_BG);
        context.method_25294(lcdX1, lcdY1, lcdX2, lcdY1 + 1, 0x994A5D4A);
        context.method_25294(lcdX1, lcdY2 - 1, lcdX2, lcdY2, 0x992A352A);

        String freqText = data.getFrequencyDisplay();
        int lcdColor = data.powered() ? COL_LCD_TEXT_ON : COL_LCD_TEXT_OFF;
        int lcdCx = (lcdX1 + lcdX2) / 2;
        int lcdCy = (lcdY1 + lcdY2) / 2;

        context.method_51448().method_22903();
        float scale = 2.0f;
        // Inside the 2x scaled pose, the LCD centre is divided by the scale. The text's width and
        // height, in unscaled font units, are then halved to centre it. For example, with lcdCx
        // 240 and textW 30: drawX = 120 - 15 = 105, which scales to pixels 210..270, centred on
        // 240.
        context.method_51448().method_22905(scale, scale, 1.0f);
        int textW = this.field_22793.method_1727(freqText);
        int drawX = Math.round(lcdCx / scale) - textW / 2;
        int drawY = Math.round(lcdCy / scale) - this.field_22793.field_1772 / 2;
        context.method_51433(this.field_22793, freqText, drawX, drawY, lcdColor, false);
        context.method_51448().method_22909();

        // The name caption is drawn only while the preset editor is open.
        renderRadioPresetList(context, getRadioPresetData().presets());
        if (addingPreset) {
            context.method_51439(this.field_22793, class_2561.method_43471("label.walkietalkie.stream_name"),
                radioListX, contentY1 + 66, COL_MUTED, false);
        }

        int barX1 = contentX1 + 8;
        int barX2 = contentX2 - 8;
        int barY1 = contentY1 + 136;
        int barY2 = barY1 + 14;

        context.method_25294(barX1, barY1, barX2, barY2, 0xFF1B222B);

        int totalBarW = barX2 - barX1;
        // Fill width is proportional to charge over MAX_CHARGE across the 184 px bar. A charge of
        // half MAX_CHARGE fills 92 px. When filled is 0, no fill rectangle is drawn.
        int filled = Math.round((data.charge() / (float) WalkieValidation.MAX_CHARGE) * totalBarW);
        if (filled > 0) {
            // Thresholds apply to the raw charge value: above 20 is green, 6 to 20 is amber, and 5
            // or less is red.
            int barColor = data.charge() > 20 ? COL_BAR_HIGH
                : (data.charge() > 5 ? COL_BAR_MID : COL_BAR_LOW);
            context.method_25294(barX1, barY1, barX1 + filled, barY2, barColor);
        }

        String chargeText = data.charge() + "%";
        int chargeTextW = this.field_22793.method_1727(chargeText);
        int chargeTextX = (barX1 + barX2) / 2 - chargeTextW / 2;
        int chargeTextY = (barY1 + barY2) / 2 - this.field_22793.field_1772 / 2 + 1;
        // Black text once the fill reaches past the centred label. Before that the label sits on
        // the dark empty bar, so light text is used.
        int chargeTextColor = barX1 + filled >= chargeTextX + chargeTextW ? COL_BAR_TEXT : COL_BAR_TEXT_EMPTY;

        context.method_51433(this.field_22793, chargeText, chargeTextX, chargeTextY,
            chargeTextColor, false);
    }

    /**
     * Rows come from radioScroll onward, and at most two fit in the 36 px list.
     */
    private void renderRadioPresetList(class_332 context, List<RadioPresetData.PresetEntry> presets) {
        context.method_25294(radioListX, radioListY, radioListX + radioListW, radioListY + radioListH, 0xFF0E141B);
        int rowH = 18;
        int visible = Math.max(1, radioListH / rowH);
        for (int i = 0; i < visible; i++) {
            int index = radioScroll + i;
            if (index >= presets.size()) break;
            int y = radioListY + i * rowH;
            RadioPresetData.PresetEntry entry = presets.get(index);
            // Highlighting compares frequencies, so every preset sharing the current frequency is
            // highlighted.
            boolean selected = entry.frequency() == data.frequency();
            int bg = selected ? COL_LIST_SELECTED : COL_LIST_ENTRY;
            context.method_25294(radioListX + 1, y + 1, radioListX + radioListW - 1, y + rowH - 1, bg);
            String label = entry.name() + "  " + RadioFormatting.formatFrequencyShort(entry.frequency());
            context.method_51433(this.field_22793, label, radioListX + 6, y + 5, selected ? 0xFFFFFFFF : COL_LABEL, false);
            // The ✕ is drawn 12 px from the right edge. A click counts as removal anywhere in the
            // last 16 px of the row.
            context.method_51433(this.field_22793, "✕", radioListX + radioListW - 12, y + 5, 0xFFCC6B6B, false);
        }
        if (presets.size() > visible) {
            int trackX = radioListX + radioListW - 4;
            context.method_25294(trackX, radioListY + 1, trackX + 2, radioListY + radioListH - 1, 0xFF253240);
            // The thumb height is proportional to the visible share, with a minimum of 8 px. For
            // example, with 4 presets and 2 visible: thumbH = round(34 × 0.5) = 17 and maxScroll =
            // 2. At scroll 1, t = 0.5 and thumbY = listY + 1 + round(8.5) = listY + 10.
            float ratio = visible / (float) presets.size();
            int thumbH = Math.max(8, Math.round((radioListH - 2) * ratio));
            int maxScroll = Math.max(1, presets.size() - visible);
            float t = radioScroll / (float) maxScroll;
            int thumbY = radioListY + 1 + Math.round((radioListH - 2 - thumbH) * t);
            context.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF5B7EA1);
        }
    }

    private void renderStreamTab(class_332 context) {
        int contentX1 = leftPos + PADDING;
        int contentX2 = leftPos + GUI_WIDTH - PADDING;
        int contentY1 = topPos + CONTENT_TOP;
        context.method_25294(contentX1, contentY1, contentX2, contentY1 + 128, COL_SECTION_BG);

        PlaylistData playlist = getPlaylist();
        // Shows "on" only when the broadcast flag is set and a URL is selected.
        boolean broadcasting = playlist.broadcasting() && !playlist.currentUrl().isBlank();

        class_2561 status = class_2561.method_43469("label.walkietalkie.stream_state",
            class_2561.method_43471(broadcasting ? "label.walkietalkie.on" : "label.walkietalkie.off"));
        context.method_51439(this.field_22793, status, contentX1 + 8, contentY1 + 10,
            broadcasting ? COL_STATUS_ON : COL_STATUS_OFF, false);

        context.method_51439(this.field_22793, class_2561.method_43471("label.walkietalkie.stream_sources"),
            contentX1 + 8, contentY1 + 22, COL_LABEL, false);
        renderStreamSourceList(context, playlist.stations());

        if (addingSource) {
            context.method_51439(this.field_22793, class_2561.method_43471("label.walkietalkie.stream_name"),
                contentX1 + 8, contentY1 + 84, COL_MUTED, false);
            context.method_51439(this.field_22793, class_2561.method_43471("label.walkietalkie.stream_url"),
                contentX1 + 74, contentY1 + 84, COL_MUTED, false);
        }

        // The range shown comes from the global config, not from the stack.
        class_2561 rangeText = class_2561.method_43469("label.walkietalkie.stream_range_compact",
            WalkieConfigHolder.get().streamRange());
        context.method_27534(this.field_22793, rangeText, leftPos + GUI_WIDTH / 2, contentY1 + 116, COL_MUTED);
}

    private void renderStreamSourceList(class_332 context, List<PlaylistData.StationEntry> stations) {
        context.method_25294(streamListX, streamListY, streamListX + streamListW, streamListY + streamListH, 0xFF0E141B);
        int rowH = 18;
        int visible = Math.max(1, streamListH / rowH);
        for (int i = 0; i < visible; i++) {
            int index = streamScroll + i;
            if (index >= stations.size()) break;
            int y = streamListY + i * rowH;
            // Highlights by the index stored at the last sync, rather than comparing URLs each
            // frame.
            boolean selected = index == streamSelectedIndex;
            int bg = selected ? COL_LIST_SELECTED : COL_LIST_ENTRY;
            context.method_25294(streamListX + 1, y + 1, streamListX + streamListW - 1, y + rowH - 1, bg);
            String name = stations.get(index).name();
            context.method_51433(this.field_22793, name, streamListX + 6, y + 5, selected ? 0xFFFFFFFF : COL_LABEL, false);
            context.method_51433(this.field_22793, "✕", streamListX + streamListW - 12, y + 5, 0xFFCC6B6B, false);
        }
        if (stations.size() > visible) {
            int trackX = streamListX + streamListW - 4;
            context.method_25294(trackX, streamListY + 1, trackX + 2, streamListY + streamListH - 1, 0xFF253240);
            float ratio = visible / (float) stations.size();
            int thumbH = Math.max(8, Math.round((streamListH - 2) * ratio));
            // Same thumb arithmetic as the preset list, over the three-row stream list.
            int maxScroll = Math.max(1, stations.size() - visible);
            float t = streamScroll / (float) maxScroll;
            int thumbY = streamListY + 1 + Math.round((streamListH - 2 - thumbH) * t);
            context.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF5B7EA1);
        }
}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Starts a hold only when an arrow is visible and active. The press is not consumed, so it
        // also reaches super.method_25402 below.
        if (activeTab == Tab.RADIO && button == 0 && !addingPreset) {
            if (isInsideButton(freqDownButton, mouseX, mouseY)) {
                startFrequencyHold(-1);
            } else if (isInsideButton(freqUpButton, mouseX, mouseY)) {
                startFrequencyHold(1);
            }
        }

        if (activeTab == Tab.RADIO && button == 0 && isInsideRadioList(mouseX, mouseY)) {
            RadioPresetData presetData = getRadioPresetData();
            // Rows are 18 px tall. For example, mouseY at radioListY + 25 gives row 1, which is
            // preset radioScroll + 1. The 36 px list has no leftover strip, so no row bound check
            // is needed here.
            int localY = (int) mouseY - radioListY;
            int row = localY / 18;
            int index = radioScroll + row;
            if (index >= 0 && index < presetData.presets().size()) {
                int localX = (int) mouseX - radioListX;
                if (localX >= radioListW - 16) {
                    removePreset(index);
                } else {
                    selectPreset(index);
                }
                // A click on an existing row is consumed. A click on an empty row falls through to
                // the widgets.
                return true;
            }
        }
        if (activeTab == Tab.STREAM && button == 0 && isInsideStreamList(mouseX, mouseY)) {
            PlaylistData playlist = getPlaylist();
            int localY = (int) mouseY - streamListY;
            int row = localY / 18;
            int index = streamScroll + row;
            // The 2 px under the last whole row hold no station.
            if (row < ScrollMath.visibleRows(streamListH, 18) && index >= 0 && index < playlist.stations().size()) {
                int localX = (int) mouseX - streamListX;
                if (localX >= streamListW - 16) {
                    removeStation(index);
                } else {
                    selectStation(playlist.stations().get(index).url());
                }
                return true;
            }
        }
        // Widgets receive the click only if no list row handled it.
        boolean handled = super.method_25402(mouseX, mouseY, button);
        // An add button hides itself when its editor opens, so the focus goes back to the name box.
        if (addingSource && method_25399() == addStationButton) this.method_25395(stationNameBox);
        if (addingPreset && method_25399() == addPresetButton) this.method_25395(presetNameBox);
        return handled;
}

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any left-button release ends the hold, including one made away from the arrow.
        if (button == 0) {
            stopFrequencyHold();
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (activeTab == Tab.RADIO && isInsideRadioList(mouseX, mouseY)) {
            RadioPresetData presetData = getRadioPresetData();
            int visible = ScrollMath.visibleRows(radioListH, 18);
            int maxScroll = ScrollMath.maxScroll(presetData.presets().size(), visible);
            if (maxScroll > 0) {
                // Moves one row per event whatever the wheel magnitude, and scrolling up lowers
                // the index. For example, scrollY 2.5 gives signum 1, so the scroll moves back by
                // one row.
                radioScroll = ScrollMath.clampScroll(radioScroll - (int) Math.signum(scrollY), presetData.presets().size(), visible);
            }
            // Consumed inside the list even when there is nothing to scroll.
            return true;
        }
        if (activeTab == Tab.STREAM && isInsideStreamList(mouseX, mouseY)) {
            PlaylistData playlist = getPlaylist();
            int visible = ScrollMath.visibleRows(streamListH, 18);
            int maxScroll = ScrollMath.maxScroll(playlist.stations().size(), visible);
            if (maxScroll > 0) {
                streamScroll = ScrollMath.clampScroll(streamScroll - (int) Math.signum(scrollY), playlist.stations().size(), visible);
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    private boolean isInsideStreamList(double mouseX, double mouseY) {
        // Half-open bounds: the right and bottom edges lie outside the list.
        return mouseX >= streamListX && mouseX < streamListX + streamListW
            && mouseY >= streamListY && mouseY < streamListY + streamListH;
    }

    private boolean isInsideRadioList(double mouseX, double mouseY) {
        return mouseX >= radioListX && mouseX < radioListX + radioListW
            && mouseY >= radioListY && mouseY < radioListY + radioListH;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Advances any active hold once per call, after super.method_25393.
        tickFrequencyHold();
    }

    private void tickFrequencyHold() {
        // Holds are ignored off the radio tab, while the preset editor is open, or when no arrow
        // is held.
        if (activeTab != Tab.RADIO || addingPreset || heldFreqDirection == 0) return;
        FrequencyHoldMath.TickResult result = FrequencyHoldMath.tick(frequencyHoldState);
        // The state is advanced even on ticks that yield no step, so the hold timing keeps running
        // between steps.
        frequencyHoldState = result.state();
        if (result.deltaSteps() == 0) return;
        // A single tick may apply several steps. Each applied change is written to the stack and
        // sent to the server.
        adjustFrequency(result.deltaSteps());
    }

    private void startFrequencyHold(int direction) {
        heldFreqDirection = direction;
        // The direction is stored in two places: heldFreqDirection gates ticking, and the hold
        // state is seeded with it.
        frequencyHoldState = FrequencyHoldMath.start(direction);
    }

    private void stopFrequencyHold() {
        // Resets both hold fields together, so tickFrequencyHold returns at once from the next
        // call onward.
        heldFreqDirection = 0;
        frequencyHoldState = FrequencyHoldMath.idle();
    }

    private boolean isInsideButton(class_4185 button, double mouseX, double mouseY) {
        // A null button, or one whose field_22764 or field_22763 is false, never counts as hit.
        // The rectangle test uses the button's position and size with half-open bounds.
        if (button == null || !button.field_22764 || !button.field_22763) return false;
        return mouseX >= button.method_46426() && mouseX < button.method_46426() + button.method_25368()
            && mouseY >= button.method_46427() && mouseY < button.method_46427() + button.method_25364();
    }
}

/*
 * Client screen for a handheld radio item, with two tabs. The radio tab handles power, the signal
 * beep, frequency stepping (including hold-to-repeat) and a list of named frequency presets. The
 * stream tab manages a list of named stream URLs, which one is selected, and broadcasting. Every
 * user action gets a new value from WalkieScreenLogic, writes it into a data component on the held
 * ItemStack, sends a matching payload to the server tagged with the hand, and then force-resyncs
 * the widgets. Each frame, render reloads the walkie data from the stack and runs the unforced
 * sync methods. Those compare a signature string so layout work happens only when the stored
 * values change. Switching tabs rebuilds every widget through init, so only the active tab's
 * widgets are on screen at any time.
 */
package galraria.walkietalkie.client.screen;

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
import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.item.WalkieTalkieItem;
import galraria.walkietalkie.network.payload.UpdateRadioPresetPayload;
import galraria.walkietalkie.network.payload.UpdateStreamStatePayload;
import galraria.walkietalkie.network.payload.UpdateWalkieDataPayload;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModSounds;
import galraria.walkietalkie.util.WalkieModelAdapters;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class WalkieTalkieScreen extends Screen {
    private enum Tab { RADIO, STREAM }
    /**
     * Fixed panel size in GUI pixels; init centres it on the window, so every widget and drawn
     * element is placed relative to leftPos and topPos.
     */
    private static final int GUI_WIDTH = 220;
    private static final int GUI_HEIGHT = 236;

    private static final int PADDING = 10;
    private static final int TAB_Y = PADDING;
    private static final int TAB_HEIGHT = 20;
    /**
     * Evaluates to 10 + 20 + 12 = 42: the first content row sits 12 px below the bottom of the tab
     * buttons, leaving room for the indicator strip drawn in renderFrame.
     */
    private static final int CONTENT_TOP = TAB_Y + TAB_HEIGHT + 12;
    private static final int BUTTON_HEIGHT = 20;

    /**
     * All colours are ARGB ints; the top byte is alpha, so COL_PANEL_BG and COL_SECTION_BG are
     * partly see-through while the opaque ones use 0xFF.
     */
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

    private final ItemStack stack;
    private final InteractionHand hand;

    /**
     * Working copy of the walkie data. render overwrites it from the stack every frame, so an edit
     * that is not written back through applyWalkieChanges is lost on the next frame.
     */
    private WalkieTalkieData data;

    /**
     * Only the tab chosen here gets its widgets built in init; widget fields of the other tab keep
     * whatever they referenced before the last rebuild.
     */
    private Tab activeTab = Tab.RADIO;

    private Button powerButton;
    private Button signalBeepButton;
    private Button addPresetButton;
    private Button freqDownButton;
    private Button freqUpButton;
    private EditBox stationNameBox;
    private EditBox stationUrlBox;
    private Button addStationButton;
    private Button addConfirmButton;
    private Button addCancelButton;
    private Button streamToggleButton;
    /**
     * Last state the stream widgets were synced to, built from the stations hash, the current URL
     * and the broadcasting flag; an empty value means no sync has run yet.
     */
    private String streamUiSignature = "";
    private boolean addingSource;

    private int streamListX;
    private int streamListY;
    private int streamListW;
    private int streamListH;
    private int streamScroll;
    /**
     * Row index of the playlist's current URL in the station list, or -1 when no row matches; it
     * drives the highlight in renderStreamSourceList.
     */
    private int streamSelectedIndex = -1;
    private EditBox presetNameBox;
    private Button presetConfirmButton;
    private Button presetCancelButton;
    private boolean addingPreset;
    private int radioListX;
    private int radioListY;
    private int radioListW;
    private int radioListH;
    private int radioScroll;
    private String radioUiSignature = "";
    /**
     * 0 when no frequency button is held, otherwise -1 or 1; tickFrequencyHold does nothing while
     * this is 0.
     */
    private int heldFreqDirection = 0;
    private FrequencyHoldMath.HoldState frequencyHoldState = FrequencyHoldMath.idle();

    private int leftPos;
    private int topPos;

    /**
     * Captures the walkie data once so the first layout has values; from then on render keeps the
     * field current.
     */
    public WalkieTalkieScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("screen.walkietalkie.main"));
        this.stack = stack;
        this.hand = hand;
        this.data = stack.getOrDefault(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT);
    }

    public static void open(ItemStack stack, InteractionHand hand) {
        Minecraft.getInstance().setScreen(new WalkieTalkieScreen(stack, hand));
    }

    @Override
    protected void init() {
        // Centres the panel. Integer division rounds down, so an odd leftover width puts one extra
        // pixel on the right.
        this.leftPos = (this.width - GUI_WIDTH) / 2;
        this.topPos = (this.height - GUI_HEIGHT) / 2;

        // Two 97 px tabs at x 10 and 220 - 10 - 97 = 113 relative to the panel, leaving a 6 px gap
        // between them; renderFrame repeats the same width for its underline.
        int tabWidth = 97;
        this.addRenderableWidget(Button.builder(Component.literal("◎"), btn -> switchTab(Tab.RADIO))
                .bounds(leftPos + PADDING, topPos + TAB_Y, tabWidth, TAB_HEIGHT)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("♫"), btn -> switchTab(Tab.STREAM))
                .bounds(leftPos + GUI_WIDTH - PADDING - tabWidth, topPos + TAB_Y, tabWidth, TAB_HEIGHT)
                .build());

        // Builds the active tab's widgets. switchTab calls rebuildWidgets, which clears the
        // widgets and runs this again.
        if (activeTab == Tab.RADIO) {
            initRadioTab();
        } else {
            initStreamTab();
        }
    }

    private void switchTab(Tab tab) {
        // Ends any repeat from a held frequency button, so returning to the radio tab never
        // resumes an old hold.
        stopFrequencyHold();
        activeTab = tab;
        rebuildWidgets();
    }

    private void initRadioTab() {
        int freqButtonWidth = 36;
        // The step buttons sit 72 px into the content area. The preset name row at 74 px overlaps
        // them vertically, which is why setAddPresetEditorVisible hides them while the editor is
        // open.
        int freqButtonY = topPos + CONTENT_TOP + 72;
        int minusX = leftPos + PADDING + 8;
        int plusX = leftPos + GUI_WIDTH - PADDING - 8 - freqButtonWidth;
        int powerWidth = 40;
        int contentX1 = leftPos + PADDING;
        int contentX2 = leftPos + GUI_WIDTH - PADDING;
        int contentY1 = topPos + CONTENT_TOP;

        freqDownButton = Button.builder(Component.literal("◀"), btn -> adjustFrequency(-1))
                .bounds(minusX, freqButtonY, freqButtonWidth, BUTTON_HEIGHT).build();
        this.addRenderableWidget(freqDownButton);
        freqUpButton = Button.builder(Component.literal("▶"), btn -> adjustFrequency(1))
                .bounds(plusX, freqButtonY, freqButtonWidth, BUTTON_HEIGHT).build();
        this.addRenderableWidget(freqUpButton);

        addPresetButton = Button.builder(Component.literal("⎘"), btn -> setAddPresetEditorVisible(true))
                .bounds(contentX2 - 28, contentY1 + 36, 20, BUTTON_HEIGHT).build();
        this.addRenderableWidget(addPresetButton);

        signalBeepButton = Button.builder(getSignalBeepText(), btn -> toggleSignalBeep())
                .bounds(contentX1 + 8, contentY1 + 6, 20, BUTTON_HEIGHT).build();
        this.addRenderableWidget(signalBeepButton);

        // Preset list geometry, which mouseClicked, mouseScrolled and the renderer share. The
        // width is 200 - 16 = 184 px and the height of 36 px fits exactly two 18 px rows.
        radioListX = contentX1 + 8;
        radioListY = contentY1 + 92;
        radioListW = (contentX2 - contentX1) - 16;
        radioListH = 36;

        int presetRowY = contentY1 + 74;
        // 184 - 48 = 136 px for the name box, leaving two 20 px icon buttons with 4 px gaps that
        // end flush with the list's right edge (136 + 28 + 20 = 184).
        int nameWidth = radioListW - 20 - 20 - 8;
        presetNameBox = new EditBox(this.font, radioListX, presetRowY, nameWidth, BUTTON_HEIGHT,
                Component.translatable("label.walkietalkie.stream_name"));
        presetNameBox.setMaxLength(WalkieValidation.MAX_PRESET_NAME_LENGTH);
        this.addRenderableWidget(presetNameBox);
        presetConfirmButton = Button.builder(Component.literal("✔"), btn -> submitAddPreset())
                .bounds(radioListX + nameWidth + 4, presetRowY, 20, BUTTON_HEIGHT).build();
        this.addRenderableWidget(presetConfirmButton);
        presetCancelButton = Button.builder(Component.literal("✕"), btn -> cancelAddPreset())
                .bounds(radioListX + nameWidth + 28, presetRowY, 20, BUTTON_HEIGHT).build();
        this.addRenderableWidget(presetCancelButton);
        // Starts with the editor closed. This has to come after all four editor widgets exist,
        // because it toggles their visibility and clears the name box.
        setAddPresetEditorVisible(false);
        // Forced so the scroll offset and beep icon match the stored data right after a rebuild,
        // even if the signature has not changed.
        syncRadioWidgetsFromData(true);

        powerButton = Button.builder(getPowerText(), btn -> togglePower())
                .bounds(leftPos + (GUI_WIDTH - powerWidth) / 2, topPos + GUI_HEIGHT - 30, powerWidth, BUTTON_HEIGHT).build();
        this.addRenderableWidget(powerButton);
    }

    private void initStreamTab() {
        int contentX1 = leftPos + PADDING;
        int contentX2 = leftPos + GUI_WIDTH - PADDING;
        int contentY1 = topPos + CONTENT_TOP;

        // The "+" button shares its x position with the confirm button of the add row;
        // setAddSourceEditorVisible shows one or the other.
        addStationButton = Button.builder(Component.literal("+"), btn -> setAddSourceEditorVisible(true))
                .bounds(contentX2 - 52, contentY1 + 6, 20, BUTTON_HEIGHT).build();
        this.addRenderableWidget(addStationButton);
        streamToggleButton = Button.builder(getStreamToggleIcon(getPlaylist().broadcasting()), btn -> toggleStreamBroadcast())
                .bounds(contentX2 - 28, contentY1 + 6, 20, BUTTON_HEIGHT).build();
        this.addRenderableWidget(streamToggleButton);

        // Station list geometry: 184 px wide and 56 px high, which is three 18 px rows plus 2
        // spare pixels that mouseClicked treats as outside any row.
        streamListX = contentX1 + 8;
        streamListY = contentY1 + 30;
        streamListW = (contentX2 - contentX1) - 16;
        streamListH = 56;

        int rowY = contentY1 + 92;
        int nameWidth = 60;
        int iconWidth = 20;
        // 184 - 60 - 20 - 20 - 8 = 76 px, so the URL box spans from 72 to 148 px into the content
        // area and ends where the confirm button begins.
        int urlWidth = streamListW - nameWidth - iconWidth - iconWidth - 8;

        stationNameBox = new EditBox(this.font, contentX1 + 8, rowY, nameWidth, BUTTON_HEIGHT,
                Component.translatable("label.walkietalkie.stream_name"));
        stationNameBox.setMaxLength(WalkieValidation.MAX_STATION_NAME_LENGTH);
        this.addRenderableWidget(stationNameBox);
        stationUrlBox = new EditBox(this.font, contentX1 + 8 + nameWidth + 4, rowY, urlWidth, BUTTON_HEIGHT,
                Component.translatable("label.walkietalkie.stream_url"));
        stationUrlBox.setMaxLength(WalkieValidation.MAX_URL_LENGTH);
        this.addRenderableWidget(stationUrlBox);
        addConfirmButton = Button.builder(Component.literal("✔"), btn -> submitAddSource())
                .bounds(contentX2 - 8 - iconWidth - iconWidth - 4, rowY, iconWidth, BUTTON_HEIGHT).build();
        this.addRenderableWidget(addConfirmButton);
        addCancelButton = Button.builder(Component.literal("✕"), btn -> cancelAddSource())
                .bounds(contentX2 - 8 - iconWidth, rowY, iconWidth, BUTTON_HEIGHT).build();
        this.addRenderableWidget(addCancelButton);
        // Hides the add row and clears its boxes on every rebuild; the flag still holds its value
        // from before, so this also resets an editor left open before a tab switch.
        setAddSourceEditorVisible(false);
        syncStreamWidgetsFromPlaylist(true);
    }

    private void submitAddSource() {
        // If WalkieScreenLogic returns the very same playlist instance, nothing was added. The
        // method then returns early, keeping the editor open with the typed text so the user can
        // correct it.
        PlaylistData updated = WalkieScreenLogic.addOrReplaceSource(getPlaylist(), stationNameBox.getValue(), stationUrlBox.getValue());
        if (updated == getPlaylist()) {
            return;
        }
        applyPlaylistChanges(updated);
        setAddSourceEditorVisible(false);
    }

    private void cancelAddSource() {
        setAddSourceEditorVisible(false);
    }

    /**
     * Shows or hides the add row as a group and swaps it with the "+" button. Each null check
     * covers calls made before the stream tab has been built.
     */
    private void setAddSourceEditorVisible(boolean visible) {
        addingSource = visible;
        if (stationNameBox != null) {
            stationNameBox.setVisible(visible);
        }
        if (stationUrlBox != null) {
            stationUrlBox.setVisible(visible);
        }
        if (addConfirmButton != null) {
            addConfirmButton.visible = visible;
        }
        if (addCancelButton != null) {
            addCancelButton.visible = visible;
        }
        if (addStationButton != null) {
            addStationButton.visible = !visible;
        }
        // Closing clears both boxes and focus, so reopening starts empty; opening focuses the name
        // box so typing goes straight into it.
        if (!visible) {
            if (stationNameBox != null) {
                stationNameBox.setValue("");
            }
            if (stationUrlBox != null) {
                stationUrlBox.setValue("");
            }
            setFocused(null);
        } else if (stationNameBox != null) {
            setFocused(stationNameBox);
        }
    }

    /**
     * Clears the add-row boxes whether or not the editor is visible, then stores and sends the
     * playlist with the entry removed.
     */
    private void removeStation(int index) {
        PlaylistData updated = WalkieScreenLogic.removeSource(getPlaylist(), index);
        stationNameBox.setValue("");
        stationUrlBox.setValue("");
        applyPlaylistChanges(updated);
    }

    private void selectStation(String url) {
        // An unchanged instance means the URL was already current or matched nothing, so no
        // payload is sent.
        PlaylistData updated = WalkieScreenLogic.selectSource(getPlaylist(), url);
        if (updated != getPlaylist()) {
            applyPlaylistChanges(updated);
        }
    }

    private void toggleStreamBroadcast() {
        // Passes the walkie data read from the stack along with the playlist, so WalkieScreenLogic
        // can decide the new broadcast state from both.
        PlaylistData updated = WalkieScreenLogic.toggleStream(
                getPlaylist(),
                stack.getOrDefault(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT)
        );
        if (updated != getPlaylist()) {
            applyPlaylistChanges(updated);
        }
    }

    private void applyPlaylistChanges(PlaylistData updated) {
        // The stack is written first so later reads through getPlaylist, including the forced sync
        // below, already see the new playlist.
        stack.set(ModDataComponents.PLAYLIST_DATA.get(), updated);
        PlatformServices.networking().sendToServer(toStreamPayload(updated));
        syncStreamWidgetsFromPlaylist(true);
    }

    private UpdateStreamStatePayload toStreamPayload(PlaylistData playlist) {
        // Converts the stored entries to the network model and sends the full list, the current
        // URL and the flag, so each update replaces the whole stream state.
        List<StreamSource> stations = WalkieModelAdapters.fromPlaylistStations(playlist.stations());
        return new UpdateStreamStatePayload(hand, stations, playlist.currentUrl(), playlist.broadcasting());
    }

    private Component getStreamToggleIcon(boolean broadcasting) {
        return Component.literal(broadcasting ? "■" : "▶");
    }

    /**
     * Skips work unless the stream tab is active and built. With force false it also returns when
     * the signature matches the last sync, which is how render calls it every frame.
     */
    private void syncStreamWidgetsFromPlaylist(boolean force) {
        if (activeTab != Tab.STREAM || streamToggleButton == null) {
            return;
        }
        PlaylistData playlist = getPlaylist();
        // The stations list's hashCode stands in for its contents, so the signature stays short
        // while still changing when entries are added or removed.
        String signature = playlist.stations().hashCode() + "|" + playlist.currentUrl() + "|" + playlist.broadcasting();
        if (!force && signature.equals(streamUiSignature)) {
            return;
        }
        streamSelectedIndex = WalkieScreenLogic.findSelectedSourceIndex(playlist);
        int visible = ScrollMath.visibleRows(streamListH, 18);
        // Moves the scroll offset so the selected row is within the visible rows;
        // alignScrollToSelection also gets the station count so the offset fits the list.
        streamScroll = WalkieScreenLogic.alignScrollToSelection(streamScroll, streamSelectedIndex, visible, playlist.stations().size());
        streamToggleButton.setMessage(getStreamToggleIcon(playlist.broadcasting()));
        // Starting a broadcast needs a selected URL, but stopping is always allowed: the button
        // stays active while broadcasting even if the URL is blank.
        streamToggleButton.active = !playlist.currentUrl().isBlank() || playlist.broadcasting();
        streamUiSignature = signature;
    }

    private void adjustFrequency(int delta) {
        // WalkieScreenLogic gets the current frequency, the step direction and whether Shift is
        // held; an unchanged result sends nothing.
        int next = WalkieScreenLogic.adjustFrequency(data.frequency(), delta, hasShiftDown());
        if (next != data.frequency()) {
            data = data.withFrequency(next);
            applyWalkieChanges();
            syncRadioWidgetsFromData(true);
        }
    }

    private void togglePower() {
        boolean wasPowered = data.powered();
        // Switching on is refused when the policy reports the item would not run at its current
        // charge. Switching off has no such check.
        if (!wasPowered && !WalkieStatePolicy.isOperational(true, data.charge())) {
            return;
        }
        data = data.withPowered(!wasPowered);
        applyWalkieChanges();
        if (powerButton != null) {
            powerButton.setMessage(getPowerText());
        }
        // The sound is chosen by the state before the toggle, so turning off plays POWER_OFF. It
        // goes through the UI sound path rather than being placed in the world.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                wasPowered ? ModSounds.POWER_OFF.get() : ModSounds.POWER_ON.get(), 1.0F, 0.8F));
    }

    private void toggleSignalBeep() {
        data = WalkieScreenLogic.toggleSignalBeep(data);
        applyWalkieChanges();
        if (signalBeepButton != null) {
            signalBeepButton.setMessage(getSignalBeepText());
        }
    }

    private void applyWalkieChanges() {
        // Writes the data component, mirrors the charge through WalkieTalkieItem.setCharge, and
        // sends the whole data record with the hand so the server updates the matching held stack.
        stack.set(ModDataComponents.WALKIE_TALKIE_DATA.get(), data);
        WalkieTalkieItem.setCharge(stack, data.charge());
        PlatformServices.networking().sendToServer(new UpdateWalkieDataPayload(hand, data));
    }

    private Component getPowerText() {
        return Component.literal("⏻");
    }

    private Component getSignalBeepText() {
        return Component.literal(data.signalBeepEnabled() ? "♪" : "×");
    }

    private Component getSignalBeepTooltip() {
        return Component.translatable(data.signalBeepEnabled()
                ? "tooltip.walkietalkie.signal_beep_on"
                : "tooltip.walkietalkie.signal_beep_off");
    }

    private PlaylistData getPlaylist() {
        return stack.getOrDefault(ModDataComponents.PLAYLIST_DATA.get(), PlaylistData.EMPTY);
    }

    private String sanitizeUrl(String input) { return WalkieValidation.sanitizeUrl(input); }

    private RadioPresetData getRadioPresetData() {
        return stack.getOrDefault(ModDataComponents.RADIO_PRESET_DATA.get(), RadioPresetData.EMPTY);
    }

    private void submitAddPreset() {
        // Unlike submitAddSource, there is no identity check here: the result is always stored and
        // sent, and the editor always closes.
        applyRadioPresetChanges(WalkieScreenLogic.addOrReplacePreset(getRadioPresetData(), data.frequency(), presetNameBox.getValue()));
        setAddPresetEditorVisible(false);
    }

    private void cancelAddPreset() {
        setAddPresetEditorVisible(false);
    }

    /**
     * Besides the name row and the "⎘" button, this also hides both frequency step buttons, which
     * share the same vertical band as the editor row.
     */
    private void setAddPresetEditorVisible(boolean visible) {
        addingPreset = visible;
        if (presetNameBox != null) {
            presetNameBox.setVisible(visible);
        }
        if (presetConfirmButton != null) {
            presetConfirmButton.visible = visible;
        }
        if (presetCancelButton != null) {
            presetCancelButton.visible = visible;
        }
        if (addPresetButton != null) {
            addPresetButton.visible = !visible;
        }
        if (freqDownButton != null) {
            freqDownButton.visible = !visible;
        }
        if (freqUpButton != null) {
            freqUpButton.visible = !visible;
        }
        if (visible) {
            // Opening the editor ends a running hold, and tickFrequencyHold also refuses to step
            // while the editor is open.
            stopFrequencyHold();
        }
        if (!visible) {
            if (presetNameBox != null) {
                presetNameBox.setValue("");
            }
            setFocused(null);
        } else if (presetNameBox != null) {
            setFocused(presetNameBox);
        }
    }

    /**
     * Stores the new preset list, sends all presets converted to the network model, then forces a
     * radio resync so the scroll follows the change.
     */
    private void applyRadioPresetChanges(RadioPresetData dataComponent) {
        stack.set(ModDataComponents.RADIO_PRESET_DATA.get(), dataComponent);
        List<RadioPreset> payloadList = WalkieModelAdapters.fromRadioPresets(dataComponent.presets());
        PlatformServices.networking().sendToServer(new UpdateRadioPresetPayload(hand, payloadList));
        syncRadioWidgetsFromData(true);
    }

    private void removePreset(int index) {
        applyRadioPresetChanges(WalkieScreenLogic.removePreset(getRadioPresetData(), index));
    }

    private void selectPreset(int index) {
        // The current frequency is passed as the fallback; if the result equals it, either the
        // index was out of range or the preset is already tuned, and nothing is sent.
        int freq = WalkieScreenLogic.selectPresetFrequency(getRadioPresetData(), index, data.frequency());
        if (freq == data.frequency()) {
            return;
        }
        data = data.withFrequency(freq);
        applyWalkieChanges();
        syncRadioWidgetsFromData(true);
    }

    /**
     * Runs only on the radio tab. The signature includes the beep flag, so an outside change to
     * the beep setting also refreshes the button icon.
     */
    private void syncRadioWidgetsFromData(boolean force) {
        if (activeTab != Tab.RADIO) {
            return;
        }
        RadioPresetData presetData = getRadioPresetData();
        String signature = presetData.presets().hashCode() + "|" + data.frequency() + "|" + data.signalBeepEnabled();
        if (!force && signature.equals(radioUiSignature)) {
            return;
        }
        int visible = ScrollMath.visibleRows(radioListH, 18);
        int selectedIndex = WalkieScreenLogic.findSelectedPresetIndex(presetData, data.frequency());
        // Keeps the preset whose frequency matches the current one within the two visible rows; it
        // is recomputed only when the signature changes.
        radioScroll = WalkieScreenLogic.alignScrollToSelection(radioScroll, selectedIndex, visible, presetData.presets().size());
        if (signalBeepButton != null) {
            signalBeepButton.setMessage(getSignalBeepText());
        }
        radioUiSignature = signature;
    }

    @Override
    public void renderBlurredBackground(float partialTick) {}

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);

        // Refreshes the stored charge from the item's energy before reading the data, so the bar
        // and the LCD show current values every frame.
        WalkieTalkieItem.syncChargeFromEnergy(stack);
        data = stack.getOrDefault(ModDataComponents.WALKIE_TALKIE_DATA.get(), WalkieTalkieData.DEFAULT);

        // Frame
        renderFrame(graphics);

        // Custom drawing comes first, then the unforced sync picks up any stack changes made
        // outside this screen's handlers before widgets are drawn.
        if (activeTab == Tab.RADIO) {
            renderRadioTab(graphics);
            syncRadioWidgetsFromData(false);
        } else {
            renderStreamTab(graphics);
            syncStreamWidgetsFromPlaylist(false);
        }

        // Widgets are drawn after the panel so they sit on top of it, and the tooltip comes last
        // so it covers the widgets.
        super.render(graphics, mouseX, mouseY, partialTick);

        // isInsideButton ignores hidden or inactive buttons, so the beep tooltip only appears over
        // a live button.
        if (activeTab == Tab.RADIO && isInsideButton(signalBeepButton, mouseX, mouseY)) {
            graphics.renderTooltip(this.font, getSignalBeepTooltip(), mouseX, mouseY);
        }
    }

    /**
     * Draws the panel as a filled rectangle plus four 1 px border strips, then a thin full-width
     * rule under the tabs with a 3 px highlight under the active one.
     */
    private void renderFrame(GuiGraphics graphics) {
        int x1 = leftPos;
        int y1 = topPos;
        int x2 = leftPos + GUI_WIDTH;
        int y2 = topPos + GUI_HEIGHT;
        graphics.fill(x1, y1, x2, y2, COL_PANEL_BG);
        graphics.fill(x1, y1, x2, y1 + 1, COL_PANEL_BORDER);
        graphics.fill(x1, y2 - 1, x2, y2, COL_PANEL_BORDER);
        graphics.fill(x1, y1, x1 + 1, y2, COL_PANEL_BORDER);
        graphics.fill(x2 - 1, y1, x2, y2, COL_PANEL_BORDER);

        int tabWidth = 97;
        int activeTabX = activeTab == Tab.RADIO ? leftPos + PADDING : leftPos + GUI_WIDTH - PADDING - tabWidth;
        int indicatorY = topPos + TAB_Y + TAB_HEIGHT + 4;
        graphics.fill(leftPos + PADDING, indicatorY, leftPos + GUI_WIDTH - PADDING, indicatorY + 1, 0x664A5A6A);
        graphics.fill(activeTabX, indicatorY, activeTabX + tabWidth, indicatorY + 3, COL_TAB_ACTIVE);
    }

    private void renderRadioTab(GuiGraphics graphics) {
        int contentX1 = leftPos + PADDING;
        int contentX2 = leftPos + GUI_WIDTH - PADDING;
        int contentY1 = topPos + CONTENT_TOP;
        // The section background is 160 px tall, from 42 to 202 px down the panel, covering the
        // status line, LCD, preset list and charge bar.
        graphics.fill(contentX1, contentY1, contentX2, contentY1 + 160, COL_SECTION_BG);

        Component statusText = Component.translatable(data.powered() ? "label.walkietalkie.on" : "label.walkietalkie.off");
        int statusColor = data.powered() ? COL_STATUS_ON : COL_STATUS_OFF;
        graphics.drawCenteredString(this.font, statusText, leftPos + GUI_WIDTH / 2, contentY1 + 8, statusColor);

        int ledColor = data.powered() ? COL_LED_ON : COL_LED_OFF;
        int ledCx = contentX2 - 14;
        int ledCy = contentY1 + 12;
        int ledRadius = 3;
        // Fills each pixel of the 7×7 box around the centre whose squared distance is at most 9.
        // Rows of 1, 5, 5, 7, 5, 5 and 1 pixels, 29 in all, form a round LED.
        for (int dy = -ledRadius; dy <= ledRadius; dy++) {
            for (int dx = -ledRadius; dx <= ledRadius; dx++) {
                if (dx * dx + dy * dy <= ledRadius * ledRadius) {
                    graphics.fill(ledCx + dx, ledCy + dy, ledCx + dx + 1, ledCy + dy + 1, ledColor);
                }
            }
        }

        int lcdX1 = contentX1 + 8;
        int lcdY1 = contentY1 + 30;
        int lcdX2 = contentX2 - 8;
        int lcdY2 = lcdY1 + 36;
        graphics.fill(lcdX1, lcdY1, lcdX2, lcdY2, COL_LCD_BG);
        graphics.fill(lcdX1, lcdY1, lcdX2, lcdY1 + 1, 0x994A5D4A);
        graphics.fill(lcdX1, lcdY2 - 1, lcdX2, lcdY2, 0x992A352A);

        String freqText = data.getFrequencyDisplay();
        int lcdColor = data.powered() ? COL_LCD_TEXT_ON : COL_LCD_TEXT_OFF;
        int lcdCx = (lcdX1 + lcdX2) / 2;
        int lcdCy = (lcdY1 + lcdY2) / 2;
        // The pose is scaled 2× for large digits, so the LCD centre is divided by the scale before
        // the text is placed, and the text width stays in unscaled font units. popPose restores
        // normal drawing.
        graphics.pose().pushPose();
        float scale = 2.0f;
        graphics.pose().scale(scale, scale, 1.0f);
        int textW = this.font.width(freqText);
        int drawX = Math.round(lcdCx / scale) - textW / 2;
        int drawY = Math.round(lcdCy / scale) - this.font.lineHeight / 2;
        graphics.drawString(this.font, freqText, drawX, drawY, lcdColor, false);
        graphics.pose().popPose();

        renderRadioPresetList(graphics, getRadioPresetData().presets());
        // The label sits above the name box, in the row the step buttons normally use.
        if (addingPreset) {
            graphics.drawString(this.font, Component.translatable("label.walkietalkie.stream_name"), radioListX, contentY1 + 66, COL_MUTED, false);
        }

        int barX1 = contentX1 + 8;
        int barX2 = contentX2 - 8;
        int barY1 = contentY1 + 136;
        int barY2 = barY1 + 14;
        graphics.fill(barX1, barY1, barX2, barY2, 0xFF1B222B);

        int totalBarW = barX2 - barX1;
        // The bar is 200 - 16 = 184 px wide, and the fill is charge divided by MAX_CHARGE times
        // that width, rounded. Half of MAX_CHARGE fills 92 px, and a fill that rounds to 0 draws
        // no coloured part.
        int filled = Math.round((data.charge() / (float) WalkieValidation.MAX_CHARGE) * totalBarW);
        if (filled > 0) {
            // The colour thresholds apply to the raw charge value, not the fill ratio: above 20 is
            // green, above 5 amber, otherwise red.
            int barColor = data.charge() > 20 ? COL_BAR_HIGH : data.charge() > 5 ? COL_BAR_MID : COL_BAR_LOW;
            graphics.fill(barX1, barY1, barX1 + filled, barY2, barColor);
        }

        String chargeText = data.charge() + "%";
        int chargeTextW = this.font.width(chargeText);
        int chargeTextX = (barX1 + barX2) / 2 - chargeTextW / 2;
        int chargeTextY = (barY1 + barY2) / 2 - this.font.lineHeight / 2 + 1;
        // The text is black only once the fill reaches past it. Before that it is light grey for
        // contrast against the dark bar.
        int chargeTextColor = barX1 + filled >= chargeTextX + chargeTextW ? COL_BAR_TEXT : COL_BAR_TEXT_EMPTY;
        graphics.drawString(this.font, chargeText, chargeTextX, chargeTextY, chargeTextColor, false);
    }

    /**
     * Draws up to visible rows starting at radioScroll; with the 36 px height that is two rows.
     * Any preset whose frequency equals the current one is highlighted.
     */
    private void renderRadioPresetList(GuiGraphics graphics, List<RadioPresetData.PresetEntry> presets) {
        graphics.fill(radioListX, radioListY, radioListX + radioListW, radioListY + radioListH, 0xFF0E141B);
        int rowH = 18;
        int visible = Math.max(1, radioListH / rowH);
        for (int i = 0; i < visible; i++) {
            int index = radioScroll + i;
            if (index >= presets.size()) break;
            int y = radioListY + i * rowH;
            RadioPresetData.PresetEntry entry = presets.get(index);
            boolean selected = entry.frequency() == data.frequency();
            int bg = selected ? COL_LIST_SELECTED : COL_LIST_ENTRY;
            graphics.fill(radioListX + 1, y + 1, radioListX + radioListW - 1, y + rowH - 1, bg);
            String label = entry.name() + "  " + RadioFormatting.formatFrequencyShort(entry.frequency());
            graphics.drawString(this.font, label, radioListX + 6, y + 5, selected ? 0xFFFFFFFF : COL_LABEL, false);
            // The ✕ glyph sits 12 px from the right edge, inside the 16 px strip that mouseClicked
            // treats as a delete click.
            graphics.drawString(this.font, "✕", radioListX + radioListW - 12, y + 5, 0xFFCC6B6B, false);
        }
        // The scrollbar appears only when there are more presets than rows. With 5 presets the
        // thumb is max(8, round(34 × 2/5)) = 14 px, and at the last offset, 3, it sits 34 - 14 =
        // 20 px below the track start.
        if (presets.size() > visible) {
            int trackX = radioListX + radioListW - 4;
            graphics.fill(trackX, radioListY + 1, trackX + 2, radioListY + radioListH - 1, 0xFF253240);
            float ratio = visible / (float) presets.size();
            int thumbH = Math.max(8, Math.round((radioListH - 2) * ratio));
            // Floored at 1 so the division below never divides by zero.
            int maxScroll = Math.max(1, presets.size() - visible);
            float t = radioScroll / (float) maxScroll;
            int thumbY = radioListY + 1 + Math.round((radioListH - 2 - thumbH) * t);
            graphics.fill(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF5B7EA1);
        }
    }

    private void renderStreamTab(GuiGraphics graphics) {
        int contentX1 = leftPos + PADDING;
        int contentX2 = leftPos + GUI_WIDTH - PADDING;
        int contentY1 = topPos + CONTENT_TOP;
        graphics.fill(contentX1, contentY1, contentX2, contentY1 + 128, COL_SECTION_BG);

        PlaylistData playlist = getPlaylist();
        // The stream is shown as ON only if the flag is set and a URL is selected, so a set flag
        // with no URL still reads OFF.
        boolean broadcasting = playlist.broadcasting() && !playlist.currentUrl().isBlank();
        Component status = Component.translatable("label.walkietalkie.stream_state",
                Component.translatable(broadcasting ? "label.walkietalkie.on" : "label.walkietalkie.off"));
        graphics.drawString(this.font, status, contentX1 + 8, contentY1 + 10, broadcasting ? COL_STATUS_ON : COL_STATUS_OFF, false);

        graphics.drawString(this.font, Component.translatable("label.walkietalkie.stream_sources"), contentX1 + 8, contentY1 + 22, COL_LABEL, false);
        renderStreamSourceList(graphics, playlist.stations());
        // The two labels line up over the name box at 8 px and the URL box at 72 px, shifted 2 px
        // to the right.
        if (addingSource) {
            graphics.drawString(this.font, Component.translatable("label.walkietalkie.stream_name"), contentX1 + 8, contentY1 + 84, COL_MUTED, false);
            graphics.drawString(this.font, Component.translatable("label.walkietalkie.stream_url"), contentX1 + 74, contentY1 + 84, COL_MUTED, false);
        }

        // The range shown is read from the shared config on every frame, so a config change
        // appears without rebuilding the screen.
        Component rangeText = Component.translatable("label.walkietalkie.stream_range_compact", WalkieConfigHolder.get().streamRange());
        graphics.drawCenteredString(this.font, rangeText, leftPos + GUI_WIDTH / 2, contentY1 + 116, COL_MUTED);
    }

    /**
     * The same row and scrollbar drawing as the preset list, except that the highlight follows
     * streamSelectedIndex from the last sync rather than comparing values. The 56 px height gives
     * three visible rows.
     */
    private void renderStreamSourceList(GuiGraphics graphics, List<PlaylistData.StationEntry> stations) {
        graphics.fill(streamListX, streamListY, streamListX + streamListW, streamListY + streamListH, 0xFF0E141B);
        int rowH = 18;
        int visible = Math.max(1, streamListH / rowH);
        for (int i = 0; i < visible; i++) {
            int index = streamScroll + i;
            if (index >= stations.size()) break;
            int y = streamListY + i * rowH;
            boolean selected = index == streamSelectedIndex;
            int bg = selected ? COL_LIST_SELECTED : COL_LIST_ENTRY;
            graphics.fill(streamListX + 1, y + 1, streamListX + streamListW - 1, y + rowH - 1, bg);
            String name = stations.get(index).name();
            graphics.drawString(this.font, name, streamListX + 6, y + 5, selected ? 0xFFFFFFFF : COL_LABEL, false);
            graphics.drawString(this.font, "✕", streamListX + streamListW - 12, y + 5, 0xFFCC6B6B, false);
        }
        if (stations.size() > visible) {
            int trackX = streamListX + streamListW - 4;
            graphics.fill(trackX, streamListY + 1, trackX + 2, streamListY + streamListH - 1, 0xFF253240);
            float ratio = visible / (float) stations.size();
            int thumbH = Math.max(8, Math.round((streamListH - 2) * ratio));
            int maxScroll = Math.max(1, stations.size() - visible);
            float t = streamScroll / (float) maxScroll;
            int thumbY = streamListY + 1 + Math.round((streamListH - 2 - thumbH) * t);
            graphics.fill(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF5B7EA1);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Arms hold-to-repeat on a left press over a visible step button. The button's own press
        // handler, reached through super.mouseClicked below, makes the first step, and tick takes
        // over while the button is held.
        if (activeTab == Tab.RADIO && button == 0 && !addingPreset) {
            if (isInsideButton(freqDownButton, mouseX, mouseY)) {
                startFrequencyHold(-1);
            } else if (isInsideButton(freqUpButton, mouseX, mouseY)) {
                startFrequencyHold(1);
            }
        }
        // A left click inside the preset list is consumed here, so it never reaches widgets
        // underneath. A click on a row with no preset falls through to the default handling
        // instead.
        if (activeTab == Tab.RADIO && button == 0 && isInsideRadioList(mouseX, mouseY)) {
            RadioPresetData presetData = getRadioPresetData();
            int localY = (int) mouseY - radioListY;
            // The 36 px list holds exactly two 18 px rows, so every pixel inside it maps to row 0
            // or 1 and no partial-row check is needed.
            int row = localY / 18;
            int index = radioScroll + row;
            if (index < 0 || index >= presetData.presets().size()) {
                return super.mouseClicked(mouseX, mouseY, button);
            }
            int localX = (int) mouseX - radioListX;
            // The rightmost 16 px of a row, from 168 to 184 px, deletes the preset; anywhere else
            // tunes to it.
            if (localX >= radioListW - 16) {
                removePreset(index);
            } else {
                selectPreset(index);
            }
            return true;
        }
        if (activeTab == Tab.STREAM && button == 0 && isInsideStreamList(mouseX, mouseY)) {
            PlaylistData playlist = getPlaylist();
            int localY = (int) mouseY - streamListY;
            int row = localY / 18;
            int index = streamScroll + row;
            // The 2 px under the last whole row hold no station.
            if (row >= ScrollMath.visibleRows(streamListH, 18) || index < 0 || index >= playlist.stations().size()) {
                return super.mouseClicked(mouseX, mouseY, button);
            }
            int localX = (int) mouseX - streamListX;
            // Same split as the preset list: the right 16 px strip removes the station, and the
            // rest selects it by its URL.
            if (localX >= streamListW - 16) {
                removeStation(index);
            } else {
                selectStation(playlist.stations().get(index).url());
            }
            return true;
        }
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        // An add button hides itself when its editor opens, so the focus goes back to the name box.
        if (addingSource && getFocused() == addStationButton) setFocused(stationNameBox);
        if (addingPreset && getFocused() == addPresetButton) setFocused(presetNameBox);
        return handled;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            stopFrequencyHold();
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll events over either list are always consumed, even when there is nothing to
        // scroll, so the wheel never reaches other handlers there.
        if (activeTab == Tab.RADIO && isInsideRadioList(mouseX, mouseY)) {
            RadioPresetData presetData = getRadioPresetData();
            int visible = ScrollMath.visibleRows(radioListH, 18);
            int maxScroll = ScrollMath.maxScroll(presetData.presets().size(), visible);
            if (maxScroll > 0) {
                // Scrolling up (positive scrollY) lowers the offset toward the first row, one row
                // per event whatever the wheel delta; clampScroll keeps the result within the
                // list.
                radioScroll = ScrollMath.clampScroll(radioScroll - (int) Math.signum(scrollY), presetData.presets().size(), visible);
            }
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
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * The hit box is half-open, so the pixel at x + width or y + height belongs to the next
     * region, matching the filled rectangle drawn for the list.
     */
    private boolean isInsideStreamList(double mouseX, double mouseY) {
        return mouseX >= streamListX && mouseX < streamListX + streamListW
                && mouseY >= streamListY && mouseY < streamListY + streamListH;
    }

    private boolean isInsideRadioList(double mouseX, double mouseY) {
        return mouseX >= radioListX && mouseX < radioListX + radioListW
                && mouseY >= radioListY && mouseY < radioListY + radioListH;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        tickFrequencyHold();
    }

    private void tickFrequencyHold() {
        // Hold stepping is suspended off the radio tab and while the preset editor is open; it
        // resumes only after a new press starts a hold.
        if (activeTab != Tab.RADIO || addingPreset || heldFreqDirection == 0) {
            return;
        }
        // FrequencyHoldMath decides on which ticks a step fires and how many steps; the state it
        // returns is kept for the next tick, and a result of zero steps changes nothing.
        FrequencyHoldMath.TickResult result = FrequencyHoldMath.tick(frequencyHoldState);
        frequencyHoldState = result.state();
        if (result.deltaSteps() == 0) {
            return;
        }
        // The step count already carries the direction that was passed to start, so it goes
        // straight to adjustFrequency, which stores and sends each change.
        adjustFrequency(result.deltaSteps());
    }

    private void startFrequencyHold(int direction) {
        heldFreqDirection = direction;
        // Resets the hold timing on every press, so a new hold always starts from the beginning.
        frequencyHoldState = FrequencyHoldMath.start(direction);
    }

    private void stopFrequencyHold() {
        heldFreqDirection = 0;
        frequencyHoldState = FrequencyHoldMath.idle();
    }

    /**
     * Null, hidden or inactive buttons never count as hit. This keeps clicks on hidden step
     * buttons from arming a hold and hides the beep tooltip when that button is not shown.
     */
    private boolean isInsideButton(Button button, double mouseX, double mouseY) {
        if (button == null || !button.visible || !button.active) {
            return false;
        }
        return mouseX >= button.getX() && mouseX < button.getX() + button.getWidth()
                && mouseY >= button.getY() && mouseY < button.getY() + button.getHeight();
    }
}

/*
 * Base voice-chat plugin that registers a radio-transmission volume category and a stream volume
 * category, and keeps the voice-chat API handles for later use. The voice-chat library calls
 * initialize and registerEvents. registerEvents wires the server-start and client-connection
 * handlers, then passes the registration to subclasses through registerGameplayEvents. The client
 * API sits in a static field shared by all instances and read through getClientApi, while the
 * server API is an instance field that is set only when the server starts.
 */
package galraria.walkietalkie.common.voicechat;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;

/**
 * Shared voicechat plugin base that registers the walkie-talkie volume categories.
 */
public abstract class CommonVoicechatPlugin implements VoicechatPlugin {
  public static final String PLUGIN_ID = "walkietalkie";
  public static final String WALKIE_CATEGORY = "wt_radio";
  public static final String STREAM_CATEGORY = "wt_stream";

  /**
   * Static so other code can reach it through getClientApi without a plugin instance. Volatile
   * because voice-chat callbacks write it.
   */
  private static volatile VoicechatClientApi clientApi;
  /**
   * Stays null until onServerStarted runs, so subclasses must not use it before the server-start
   * event.
   */
  protected VoicechatServerApi serverApi;

  @Override
  public void initialize(VoicechatApi api) {
    // Only a client API is kept here. A server API reaches the plugin later, through
    // onServerStarted.
    if (api instanceof VoicechatClientApi client) {
      clientApi = client;
    }
  }

  public static VoicechatClientApi getClientApi() {
    return clientApi;
  }

  @Override
  public String getPluginId() {
    return PLUGIN_ID;
  }

  @Override
  public void registerEvents(EventRegistration registration) {
    registration.registerEvent(VoicechatServerStartedEvent.class, this::onServerStarted);
    registration.registerEvent(ClientVoicechatConnectionEvent.class, this::onClientVoicechatConnection);
    registerGameplayEvents(registration);
  }

  /**
   * Override to register gameplay voicechat events.
   */
  protected void registerGameplayEvents(EventRegistration registration) {
  }

  protected void onServerStarted(VoicechatServerStartedEvent event) {
    // Assigned before the categories are registered, so subclasses can rely on it from the
    // server-start event onward.
    this.serverApi = event.getVoicechat();

    VolumeCategory category = this.serverApi
        .volumeCategoryBuilder()
        .setId(WALKIE_CATEGORY)
        .setName("Walkie-Talkie")
        .setDescription("Volume of walkie-talkie radio transmissions")
        .build();
    this.serverApi.registerVolumeCategory(category);

    // Register stream category on the server
    VolumeCategory streamCategory = this.serverApi
        .volumeCategoryBuilder()
        .setId(STREAM_CATEGORY)
        .setName("Walkie-Stream")
        .setDescription("Volume of walkie-talkie radio streams")
        .build();
    this.serverApi.registerVolumeCategory(streamCategory);
  }

  /**
   * Stores the client API and, once connected, registers the stream volume category client-side.
   */
  protected void onClientVoicechatConnection(ClientVoicechatConnectionEvent event) {
    // Assigned even on a disconnect event, so getClientApi returns the handle from the latest
    // connection event.
    clientApi = event.getVoicechat();

    if (!event.isConnected()) {
      return;
    }

    // Any exception thrown while building or registering the client category is swallowed. The
    // stream category then stays unregistered on this client, and the handler still returns
    // normally.
    try {
      VolumeCategory streamCategory = clientApi
          .volumeCategoryBuilder()
          .setId(STREAM_CATEGORY)
          .setName("Walkie-Stream")
          .setDescription("Volume of walkie-talkie radio streams")
          .build();
      clientApi.registerClientVolumeCategory(streamCategory);
    } catch (Exception ignored) {
      // Registration failures are ignored
    }
  }
}

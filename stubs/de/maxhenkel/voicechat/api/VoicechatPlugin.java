// Stand-in for the voice-chat API's VoicechatPlugin, which no registry here serves: what a plugin gives the voice-chat mod.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
  String getPluginId();

  void initialize(VoicechatApi api);

  void registerEvents(EventRegistration registration);
}

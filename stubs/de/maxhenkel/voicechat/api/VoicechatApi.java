// Stand-in for the voice-chat API's VoicechatApi, which no registry here serves: the part server and client APIs share.
package de.maxhenkel.voicechat.api;

import java.util.ArrayList;
import java.util.List;

public abstract class VoicechatApi {
  /** Volume categories registered through this API, in order. */
  protected final List<VolumeCategory> volumeCategories = new ArrayList<>();

  public VolumeCategory.Builder volumeCategoryBuilder() {
    return new VolumeCategory.Builder();
  }

  public List<VolumeCategory> volumeCategories() {
    return volumeCategories;
  }
}

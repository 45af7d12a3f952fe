// Stand-in for the voice-chat API's VolumeCategory, which no registry here serves: a volume slider's id, name, description.
package de.maxhenkel.voicechat.api;

public record VolumeCategory(String id, String name, String description) {
  public static final class Builder {
    private String id;
    private String name;
    private String description;

    public Builder setId(String id) {
      this.id = id;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setDescription(String description) {
      this.description = description;
      return this;
    }

    public VolumeCategory build() {
      if (id == null || name == null) {
        throw new IllegalStateException("A volume category needs an id and a name");
      }
      return new VolumeCategory(id, name, description);
    }
  }
}

/*
 * Constants shared by the networking code: the protocol version string and the identifier paths of
 * the five packet types.
 */
package galraria.walkietalkie.common.network;

public final class NetworkProtocol {

    public static final String VERSION = "5";
    public static final String ID_UPDATE_WALKIE_DATA = "update_walkie_data";
    public static final String ID_UPDATE_STREAM_STATE = "update_stream_state";
    public static final String ID_UPDATE_RADIO_PRESETS = "update_radio_presets";
    public static final String ID_SYNC_STREAM_PLAYBACK = "sync_stream_playback";
    public static final String ID_TOGGLE_WALKIE_POWER = "toggle_walkie_power";

    private NetworkProtocol() {
    }
}

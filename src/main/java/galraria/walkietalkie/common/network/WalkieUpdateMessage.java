/*
 * Network copy of the walkie's four state fields. fromData and toData copy them one to one with no
 * clamping, so the values may be out of range.
 */
package galraria.walkietalkie.common.network;

import galraria.walkietalkie.component.WalkieTalkieData;

public record WalkieUpdateMessage(int frequency, boolean powered, int charge, boolean signalBeepEnabled) {
    public static WalkieUpdateMessage fromData(WalkieTalkieData data) {
        return new WalkieUpdateMessage(data.frequency(), data.powered(), data.charge(), data.signalBeepEnabled());
    }

    public WalkieTalkieData toData() {
        return new WalkieTalkieData(frequency, powered, charge, signalBeepEnabled);
    }
}

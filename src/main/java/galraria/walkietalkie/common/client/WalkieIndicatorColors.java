/*
 * Picks ARGB colors for the walkie screen and LED from power, charge, mode and a blink phase that
 * the caller supplies.
 */
package galraria.walkietalkie.common.client;

public final class WalkieIndicatorColors {
    public static final int SCREEN_COLOR_OFF = 0xFF1D2129;
    public static final int SCREEN_COLOR_RADIO = 0xFF63FF8E;
    public static final int SCREEN_COLOR_STREAM = 0xFF42CFFF;
    public static final int LED_COLOR_OFF = 0xFF2D3138;
    public static final int LED_COLOR_ON = 0xFFA7AFBA;

    private WalkieIndicatorColors() {
    }

    public static int screenColor(boolean powered, int charge, boolean streamMode, boolean blinkPhase) {
        if (!powered) {
            return SCREEN_COLOR_OFF;
        }
        // Below 20 charge the screen goes dark on blink phases, so an alternating phase makes it
        // flash. A charge of 19 blinks; 20 stays lit.
        if (charge < 20 && blinkPhase) {
            return SCREEN_COLOR_OFF;
        }
        return streamMode ? SCREEN_COLOR_STREAM : SCREEN_COLOR_RADIO;
    }

    public static int ledColor(boolean powered, int charge, boolean streamMode, boolean blinkPhase) {
        if (!powered) {
            return LED_COLOR_OFF;
        }
        return LED_COLOR_ON;
    }
}

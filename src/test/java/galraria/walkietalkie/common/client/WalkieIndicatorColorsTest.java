package galraria.walkietalkie.common.client;

import static galraria.walkietalkie.common.client.WalkieIndicatorColors.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WalkieIndicatorColorsTest {

    @Test
    void screenShowsModeWhenPoweredAndBlinksOffWhenLow() {
        assertEquals(SCREEN_COLOR_OFF, screenColor(false, 100, false, false));
        assertEquals(SCREEN_COLOR_RADIO, screenColor(true, 20, false, true));
        assertEquals(SCREEN_COLOR_STREAM, screenColor(true, 19, true, false));
        assertEquals(SCREEN_COLOR_OFF, screenColor(true, 19, true, true));
    }

    @Test
    void ledFollowsPowerOnly() {
        assertEquals(LED_COLOR_ON, ledColor(true, 0, true, true));
        assertEquals(LED_COLOR_OFF, ledColor(false, 100, false, false));
    }
}

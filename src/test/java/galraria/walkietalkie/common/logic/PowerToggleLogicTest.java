/*
 * Checks that toggling power flips the walkie's powered flag, that each toggle reports its
 * outcome, and that switching off ends the stream.
 */
package galraria.walkietalkie.common.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.WalkieTalkieData;
import org.junit.jupiter.api.Test;

class PowerToggleLogicTest {

    @Test
    void toggleFlipsPowerAndTurningOffEndsTheBroadcast() {
        // Reuses the counting stack from the update tests; it starts unpowered with charge 5 and a
        // live playlist.
        ServerStackUpdateRuntimeTest.Stack stack =
                new ServerStackUpdateRuntimeTest.Stack(new WalkieTalkieData(1, false, 5, true), ServerStackUpdateRuntimeTest.LIVE);
        // The second argument may be null.
        assertEquals(PowerToggleLogic.Outcome.POWERED_ON, PowerToggleLogic.toggle(stack, null));
        assertTrue(stack.walkie.powered());
        // The second toggle powers off, reports a power change with its message key, and stops the
        // broadcast.
        PowerToggleLogic.Outcome off = PowerToggleLogic.toggle(stack, null);
        assertEquals(PowerToggleLogic.Outcome.POWERED_OFF, off);
        assertTrue(off.changedPower());
        assertEquals("message.walkietalkie.power_off", off.messageKey());
        assertFalse(stack.playlist.broadcasting());
    }
}

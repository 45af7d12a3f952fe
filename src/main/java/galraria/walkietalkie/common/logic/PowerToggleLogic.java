/*
 * Server-side handling of a power toggle request. It reads the walkie data through a stack
 * accessor and normalizes it. It refuses to switch on when WalkieStatePolicy says the charge is
 * too low; otherwise it writes the flipped powered flag through
 * ServerStackUpdateRuntime.applyWalkieUpdate. The result is reported as an Outcome that carries a
 * translation key for the player message.
 */
package galraria.walkietalkie.common.logic;

import java.util.function.Consumer;

import galraria.walkietalkie.component.WalkieTalkieData;

public final class PowerToggleLogic {

    public enum Outcome {
        POWERED_ON("message.walkietalkie.power_on"),
        POWERED_OFF("message.walkietalkie.power_off"),
        NO_CHARGE("message.walkietalkie.no_charge"),
        NO_WALKIE("message.walkietalkie.no_walkie");

        private final String messageKey;

        Outcome(String messageKey) {
            this.messageKey = messageKey;
        }

        public String messageKey() {
            return messageKey;
        }

        /**
         * This is true only for POWERED_ON and POWERED_OFF, so callers can tell a real state
         * change from a refused or impossible request.
         */
        public boolean changedPower() {
            return this == POWERED_ON || this == POWERED_OFF;
        }
    }

    private PowerToggleLogic() {
    }

    public static Outcome toggle(ServerStackUpdateRuntime.StackAccess access, Consumer<WalkieTalkieData> walkiePostApply) {
        WalkieTalkieData current = WalkieRuntimeLogic.normalize(access.getWalkieData());
        // Only switching on is gated. isOperational is asked whether the walkie would work if it
        // were powered, so a powered walkie can always be switched off, even at zero charge.
        if (!current.powered() && !WalkieStatePolicy.isOperational(true, current.charge())) {
            return Outcome.NO_CHARGE;
        }

        WalkieStateUpdateLogic.WalkieUpdateResult result =
                ServerStackUpdateRuntime.applyWalkieUpdate(access, current.withPowered(!current.powered()), walkiePostApply);
        // The outcome is read from the data that applyWalkieUpdate stored, not from the requested
        // value, so it reports the state actually written.
        return result.walkieData().powered() ? Outcome.POWERED_ON : Outcome.POWERED_OFF;
    }
}

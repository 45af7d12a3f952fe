/*
 * Decides whether one walkie's voice reaches another. The two must share a frequency and both be
 * operational. On an emergency channel the distance test is then skipped. Otherwise the pair must
 * be within a base range, which is scaled when either end is below a height threshold.
 */
package galraria.walkietalkie.common.logic;

/**
 * Pure server-side voice routing logic.
 */
public final class VoiceRouting {
    private VoiceRouting() {}

    public record Rules(
            double baseRange,
            double undergroundRangeMultiplier,
            int undergroundYThreshold
    ) {}

    public record Participant(
            int frequency,
            boolean powered,
            int charge,
            double x,
            double y,
            double z
    ) {}

    public static boolean canDeliver(Participant sender, Participant receiver, Rules rules, boolean emergencyChannel) {
        if (sender.frequency() != receiver.frequency()) {
            return false;
        }
        if (!WalkieStatePolicy.isOperational(sender.powered(), sender.charge())) {
            return false;
        }
        if (!WalkieStatePolicy.isOperational(receiver.powered(), receiver.charge())) {
            return false;
        }
        if (emergencyChannel) {
            return true;
        }

        double effectiveRange = computeRange(sender, receiver, rules);
        double distanceSq = distanceSq(sender.x(), sender.y(), sender.z(), receiver.x(), receiver.y(), receiver.z());
        // A receiver exactly at the boundary counts as in range. Example: base 64, multiplier 0.5,
        // threshold 0. A receiver at y -5 gives range 32, so distances up to 32 (1024 squared)
        // deliver.
        return distanceSq <= (effectiveRange * effectiveRange);
    }

    public static double computeRange(Participant sender, Participant receiver, Rules rules) {
        double range = rules.baseRange();
        // Only one of the two needs to be below the threshold, and the multiplier is applied once
        // even when both are below it.
        if (sender.y() < rules.undergroundYThreshold() || receiver.y() < rules.undergroundYThreshold()) {
            range *= rules.undergroundRangeMultiplier();
        }
        return range;
    }

    private static double distanceSq(double ax, double ay, double az, double bx, double by, double bz) {
        double dx = ax - bx;
        double dy = ay - by;
        double dz = az - bz;
        return dx * dx + dy * dy + dz * dz;
    }
}

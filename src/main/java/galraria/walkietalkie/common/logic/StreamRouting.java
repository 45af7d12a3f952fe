/*
 * Chooses the stream source a listener should hear. Only operational sources on the listener's
 * frequency that are broadcasting a non-blank URL qualify, and the closest one within range wins.
 * Distances are compared as squares, so no square roots are taken.
 */
package galraria.walkietalkie.common.logic;

import java.util.Collection;
import java.util.UUID;

/**
 * Pure routing logic for stream source selection.
 */
public final class StreamRouting {
    private StreamRouting() {}

    public record Listener(
            int frequency,
            boolean powered,
            int charge,
            double x,
            double y,
            double z
    ) {}

    public record Source(
            UUID sourceId,
            int frequency,
            boolean powered,
            int charge,
            boolean broadcasting,
            String url,
            double x,
            double y,
            double z
    ) {}

    public record SourceMatch(UUID sourceId, String url) {}

    public static SourceMatch findBestSource(Listener listener, Collection<Source> sources, double maxRange) {
        // A listener that is not operational hears nothing, whatever sources exist.
        if (!WalkieStatePolicy.isOperational(listener.powered(), listener.charge())) {
            return null;
        }

        // Squaring the range once lets each candidate be compared by its squared distance.
        double maxRangeSq = maxRange * maxRange;
        double bestDistanceSq = Double.MAX_VALUE;
        SourceMatch best = null;

        for (Source source : sources) {
            if (!isSourceCompatible(listener, source)) {
                continue;
            }

            double distanceSq = distanceSq(listener.x(), listener.y(), listener.z(), source.x(), source.y(), source.z());
            // A source exactly at maxRange still counts. Because of >=, a tie keeps the earlier
            // source, so the first-listed source wins at equal distance. Example: with maxRange
            // 10, a source at distance 10 (100 <= 100) is accepted and one at 10.1 (102.01) is
            // not.
            if (distanceSq > maxRangeSq || distanceSq >= bestDistanceSq) {
                continue;
            }

            bestDistanceSq = distanceSq;
            best = new SourceMatch(source.sourceId(), source.url());
        }

        return best;
    }

    public static boolean hasAnySource(Listener listener, Collection<Source> sources, double maxRange) {
        // Runs the full best-source search and reports only whether it found a source.
        return findBestSource(listener, sources, maxRange) != null;
    }

    private static boolean isSourceCompatible(Listener listener, Source source) {
        if (!WalkieStatePolicy.isOperational(source.powered(), source.charge())) {
            return false;
        }
        if (listener.frequency() != source.frequency()) {
            return false;
        }
        // A null or blank URL disqualifies the source even when it is broadcasting.
        return source.broadcasting() && source.url() != null && !source.url().isBlank();
    }

    private static double distanceSq(double ax, double ay, double az, double bx, double by, double bz) {
        double dx = ax - bx;
        double dy = ay - by;
        double dz = az - bz;
        return dx * dx + dy * dy + dz * dz;
    }
}

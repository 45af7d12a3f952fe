/*
 * Scans the candidates in iteration order and returns the first one whose extracted walkie data
 * passes the operational check, paired with that data. It returns null when no candidate passes.
 * An optional callback runs on each candidate before its data is read.
 */
package galraria.walkietalkie.common.logic;

import java.util.function.Consumer;
import java.util.function.Function;

import galraria.walkietalkie.component.WalkieTalkieData;

/**
 * Finds the first walkie candidate that is currently operational.
 */
public final class OperationalWalkieLocator {
    private OperationalWalkieLocator() {}

    public record Match<T>(T candidate, WalkieTalkieData data) {}

    public static <T> Match<T> findFirstOperational(Iterable<T> candidates, Function<T, WalkieTalkieData> dataExtractor) {
        return findFirstOperational(candidates, null, dataExtractor);
    }

    public static <T> Match<T> findFirstOperational(
            Iterable<T> candidates,
            Consumer<T> beforeInspect,
            Function<T, WalkieTalkieData> dataExtractor
    ) {
        for (T candidate : candidates) {
            if (beforeInspect != null) {
                beforeInspect.accept(candidate);
            }
            WalkieTalkieData data = dataExtractor.apply(candidate);
            // A candidate with no data is skipped rather than failing. Scanning stops at the first
            // match, so later candidates are never extracted or passed to the callback.
            if (data != null && WalkieStatePolicy.isOperational(data.powered(), data.charge())) {
                return new Match<>(candidate, data);
            }
        }
        return null;
    }
}

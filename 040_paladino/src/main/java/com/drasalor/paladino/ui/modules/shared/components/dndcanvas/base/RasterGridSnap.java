/*
 * Static snap arithmetic on one axis against lists of grid line coordinates. moveDelta shortens a
 * move so that its leading edge stops on the furthest line it crosses. Resizing first snaps the
 * original coordinate to its nearest line, then steps outward line by line while each next line
 * lies within the proximity of the desired coordinate; the corner variant gives both axes the
 * smaller step count. Non-finite lines are ignored.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Snap calculations against grid lines. */
public final class RasterGridSnap {
    /**
     * Maximum gap between a resize edge and a snap target at which the target
     * is already engaged.
     */
    public static final double RESIZE_SNAP_PROXIMITY = 5.0;

    /**
     * Slack for every comparison, so rounding noise neither makes nor misses a crossing.
     */
    private static final double EPSILON = 0.0001;

    private RasterGridSnap() {
    }

    public static double moveDelta(final double start, final double size, final double movement, final List<Double> lines) {
        if (lines == null || lines.isEmpty() || Math.abs(movement) <= EPSILON) {
            return movement;
        }
        // The edge facing the movement leads: start + size when moving forward, start when moving
        // backward.
        final double edge = movement > 0 ? start + size : start;
        return reachedCoordinate(edge, movement, lines) - edge;
    }

    public static double resizeCoordinate(final double original, final double desired, final List<Double> lines) {
        return resizeCoordinate(original, desired, lines, RESIZE_SNAP_PROXIMITY);
    }

    public static double resizeCoordinate(final double original, final double desired, final List<Double> lines, final double proximity) {
        if (lines == null || lines.isEmpty()) {
            return desired;
        }
        final var snap = calculateAxisResizeSnap(original, desired, lines, proximity);
        return snap.coordinateAt(snap.approachedSteps());
    }

    /**
     * Computes a corner snap in which both axes advance by the same number of
     * grid steps. If lines are missing for either axis, each axis is snapped
     * on its own.
     */
    public static ResizeCoordinates resizeCornerCoordinates(final double originalHorizontal, final double desiredHorizontal, final List<Double> verticalLines,
            final double originalVertical, final double desiredVertical, final List<Double> horizontalLines, final double proximity) {
        if (verticalLines == null || verticalLines.isEmpty() || horizontalLines == null || horizontalLines.isEmpty()) {
            return new ResizeCoordinates(resizeCoordinate(originalHorizontal, desiredHorizontal, verticalLines, proximity),
                    resizeCoordinate(originalVertical, desiredVertical, horizontalLines, proximity));
        }
        final var x = calculateAxisResizeSnap(originalHorizontal, desiredHorizontal, verticalLines, proximity);
        final var y = calculateAxisResizeSnap(originalVertical, desiredVertical, horizontalLines, proximity);
        // If x approached 2 lines and y only 1, both axes stop one line past their anchors.
        final var commonSteps = Math.min(x.approachedSteps(), y.approachedSteps());
        return new ResizeCoordinates(x.coordinateAt(commonSteps), y.coordinateAt(commonSteps));
    }

    public record ResizeCoordinates(double horizontal, double vertical) {
    }

    private static AxisResizeSnap calculateAxisResizeSnap(final double original, final double desired, final List<Double> lines, final double proximity) {
        final var sortedLines = sortedFiniteLines(lines);
        if (sortedLines.isEmpty()) {
            return new AxisResizeSnap(List.of(original), 0);
        }
        final var anchor = nearestCoordinate(original, sortedLines);
        final var movement = desired - original;
        final var targets = directionalTargets(anchor, movement, sortedLines);
        final var approachedSteps = countApproachedTargets(desired, movement, targets, proximity);
        return new AxisResizeSnap(targets, approachedSteps);
    }

    /**
     * Snap result for one resize axis. {@code targets[0]} is the resize
     * anchor: the line nearest to the starting coordinate. Subsequent values
     * are the further lines in the movement direction.
     */
    private record AxisResizeSnap(List<Double> targets, int approachedSteps) {
        /**
         * The step is clamped to the last target.
         */
        double coordinateAt(final int step) {
            return targets.get(Math.min(step, targets.size() - 1));
        }
    }

    /**
     * Sorts ascending and skips any value within EPSILON of the last kept one, so 10.0 and
     * 10.00005 leave only 10.0.
     */
    private static List<Double> sortedFiniteLines(final List<Double> lines) {
        final var sortedLines = lines.stream().filter(Double::isFinite).sorted(Comparator.naturalOrder()).toList();
        final var uniqueLines = new ArrayList<Double>(sortedLines.size());
        for (final var line : sortedLines) {
            if (uniqueLines.isEmpty() || Math.abs(uniqueLines.getLast() - line) > EPSILON) {
                uniqueLines.add(line);
            }
        }
        return uniqueLines;
    }

    private static double nearestCoordinate(final double original, final List<Double> lines) {
        var nearest = lines.getFirst();
        var nearestDistance = Math.abs(nearest - original);
        for (final var line : lines) {
            final var distance = Math.abs(line - original);
            if (distance < nearestDistance - EPSILON || Math.abs(distance - nearestDistance) <= EPSILON && line < nearest) {
                nearest = line;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * The anchor comes first, then lines running outward from it: ascending for forward movement,
     * descending for backward. A negligible movement leaves only the anchor.
     */
    private static List<Double> directionalTargets(final double anchor, final double movement, final List<Double> lines) {
        final var targets = new ArrayList<Double>();
        targets.add(anchor);
        if (movement > EPSILON) {
            lines.stream().filter(line -> line > anchor + EPSILON).forEach(targets::add);
        } else if (movement < -EPSILON) {
            lines.reversed().stream().filter(line -> line < anchor - EPSILON).forEach(targets::add);
        }
        return targets;
    }

    /**
     * Returns the index of the last consecutively approached target, stopping at the first one
     * beyond desired plus proximity, where proximity is clamped to at least 0. A negligible
     * movement gives 0, which resolves to the anchor.
     */
    private static int countApproachedTargets(final double desired, final double movement, final List<Double> targets,
            final double proximity) {
        if (Math.abs(movement) <= EPSILON) {
            return 0;
        }
        final var acceptedProximity = Math.max(0.0, proximity);
        var approachedSteps = 0;
        for (var index = 1; index < targets.size(); index++) {
            final var target = targets.get(index);
            final var approached = movement > 0 ? target <= desired + acceptedProximity + EPSILON : target >= desired - acceptedProximity - EPSILON;
            if (!approached) {
                break;
            }
            approachedSteps = index;
        }
        return approachedSteps;
    }

    /**
     * Keeps the furthest finite line strictly past original and within original + movement, both
     * with EPSILON slack; returns original if no line qualifies.
     */
    private static double reachedCoordinate(final double original, final double movement, final List<Double> lines) {
        var reached = original;
        for (final var line : lines) {
            if (!Double.isFinite(line)) {
                continue;
            }
            if (movement > 0 && line > original + EPSILON && line <= original + movement + EPSILON) {
                reached = Math.max(reached, line);
            } else if (movement < 0 && line < original - EPSILON && line >= original + movement - EPSILON) {
                reached = Math.min(reached, line);
            }
        }
        return reached;
    }
}

package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.paladino.ui.common.enums.DndCanvasMouseEventType;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.RasterGridSnap;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.SnapConfiguration;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PrelayoutDndCanvas extends DndCanvas {

    private enum ManipulationMode {
        NONE,
        MOVE,
        RESIZE
    }

    private List<String> lastValidDropZoneIds = List.of();
    private DragOverResult lastRasterDragOverResult = DragOverResult.NONE;
    private Rect lastRasterMoveBounds;
    private DnDDragCorner lastRasterManipulationCorner = DnDDragCorner.MOVE;
    private transient IGraphicComponentId rasterToSelectAfterMove;

    static Rect snapResizedFeedbackBoundsToReachedRasterGrid(final Rect resizedBounds, final BoundingBox sourceBounds, final DnDDragCorner dragCorner, final List<DropZone> rasterFields) {
        return snapResizedFeedbackBoundsToReachedGridLines(new RasterResizeGridSnapRequest(
                resizedBounds,
                sourceBounds,
                dragCorner,
                new RasterFeedbackGridLines(
                        collectVerticalGridLines(rasterFields),
                        collectHorizontalGridLines(rasterFields))));
    }

    static Rect snapResizedFeedbackBoundsToReachedGridLines(final RasterResizeGridSnapRequest request) {
        Rect resizedBounds = request.resizedBounds();
        BoundingBox sourceBounds = request.sourceBounds();
        DnDDragCorner dragCorner = request.dragCorner();
        RasterFeedbackGridLines gridLines = request.gridLines();
        List<Double> verticalGridLines = gridLines.vertical();
        List<Double> horizontalGridLines = gridLines.horizontal();
        // Returns the input unchanged when either bounds object is missing or there are no lines
        // on any axis.
        if (resizedBounds == null || sourceBounds == null || !hasGridLines(verticalGridLines, horizontalGridLines)) {
            return resizedBounds;
        }

        // Horizontal resizing moves x edges, so it needs the vertical lines, which hold x
        // positions. Vertical resizing likewise needs the horizontal lines, which hold y
        // positions.
        boolean resizeHorizontal = (resizesLeft(dragCorner) || resizesRight(dragCorner))
                && verticalGridLines != null
                && !verticalGridLines.isEmpty();
        boolean resizeVertical = (resizesTop(dragCorner) || resizesBottom(dragCorner))
                && horizontalGridLines != null
                && !horizontalGridLines.isEmpty();
        // Both axes are snapped together only when each dragged axis has lines to snap to.
        // Otherwise each axis is handled on its own, and an axis without lines is left as dragged.
        if (resizeHorizontal && resizeVertical) {
            return snapCornerResizeFeedback(request);
        }

        return snapSingleAxisResizeFeedback(request, resizeHorizontal, resizeVertical);
    }

    private static Rect snapCornerResizeFeedback(final RasterResizeGridSnapRequest request) {
        Rect resizedBounds = request.resizedBounds();
        BoundingBox sourceBounds = request.sourceBounds();
        DnDDragCorner dragCorner = request.dragCorner();
        double originalHorizontal = resizesLeft(dragCorner) ? sourceBounds.getLeft() : sourceBounds.getRight();
        double desiredHorizontal = resizesLeft(dragCorner) ? resizedBounds.getLeft() : resizedBounds.getRight();
        double originalVertical = resizesTop(dragCorner) ? sourceBounds.getTop() : sourceBounds.getBottom();
        double desiredVertical = resizesTop(dragCorner) ? resizedBounds.getTop() : resizedBounds.getBottom();

        RasterGridSnap.ResizeCoordinates coordinates = RasterGridSnap.resizeCornerCoordinates(
                originalHorizontal,
                desiredHorizontal,
                request.gridLines().vertical(),
                originalVertical,
                desiredVertical,
                request.gridLines().horizontal(),
                request.proximity());

        // In the corner path, edges that are not dragged come from sourceBounds, not from
        // resizedBounds.
        double left = resizesLeft(dragCorner) ? coordinates.horizontal() : sourceBounds.getLeft();
        double right = resizesRight(dragCorner) ? coordinates.horizontal() : sourceBounds.getRight();
        double top = resizesTop(dragCorner) ? coordinates.vertical() : sourceBounds.getTop();
        double bottom = resizesBottom(dragCorner) ? coordinates.vertical() : sourceBounds.getBottom();
        return new Rect(left, top, right - left, bottom - top);
    }

    private static Rect snapSingleAxisResizeFeedback(final RasterResizeGridSnapRequest request, final boolean resizeHorizontal, final boolean resizeVertical) {
        Rect resizedBounds = request.resizedBounds();
        BoundingBox sourceBounds = request.sourceBounds();
        DnDDragCorner dragCorner = request.dragCorner();
        // In the single-axis path, edges that are not dragged keep their resizedBounds values. A
        // MOVE corner or an axis without lines therefore passes those edges through unsnapped.
        double left = resizedBounds.getLeft();
        double top = resizedBounds.getTop();
        double right = resizedBounds.getRight();
        double bottom = resizedBounds.getBottom();

        if (resizeHorizontal && resizesLeft(dragCorner)) {
            left = RasterGridSnap.resizeCoordinate(
                    sourceBounds.getLeft(),
                    resizedBounds.getLeft(),
                    request.gridLines().vertical(),
                    request.proximity());
        } else if (resizeHorizontal) {
            right = RasterGridSnap.resizeCoordinate(
                    sourceBounds.getRight(),
                    resizedBounds.getRight(),
                    request.gridLines().vertical(),
                    request.proximity());
        }
        if (resizeVertical && resizesTop(dragCorner)) {
            top = RasterGridSnap.resizeCoordinate(
                    sourceBounds.getTop(),
                    resizedBounds.getTop(),
                    request.gridLines().horizontal(),
                    request.proximity());
        } else if (resizeVertical) {
            bottom = RasterGridSnap.resizeCoordinate(
                    sourceBounds.getBottom(),
                    resizedBounds.getBottom(),
                    request.gridLines().horizontal(),
                    request.proximity());
        }

        return new Rect(left, top, right - left, bottom - top);
    }

    private static boolean hasGridLines(final List<Double> verticalGridLines, final List<Double> horizontalGridLines) {
        return (verticalGridLines != null && !verticalGridLines.isEmpty())
                || (horizontalGridLines != null && !horizontalGridLines.isEmpty());
    }

    static Rect snapResizedBoundsToRasterGrid(final Rect resizedBounds, final BoundingBox sourceBounds, final DnDDragCorner dragCorner, final List<DropZone> rasterFields) {
        if (resizedBounds == null || sourceBounds == null || rasterFields == null || rasterFields.isEmpty()) {
            return resizedBounds;
        }

        double left = resizedBounds.getLeft();
        double top = resizedBounds.getTop();
        double right = resizedBounds.getRight();
        double bottom = resizedBounds.getBottom();

        List<Double> verticalGridLines = collectVerticalGridLines(rasterFields);
        List<Double> horizontalGridLines = collectHorizontalGridLines(rasterFields);

        // Left takes precedence over right, and top over bottom, so at most one edge per axis is
        // snapped. The other edges keep their resizedBounds values.
        if (resizesLeft(dragCorner)) {
            left = sourceBounds.getLeft() + snapResizeDeltaToRasterGrid(
                    sourceBounds.getLeft(),
                    left - sourceBounds.getLeft(),
                    verticalGridLines);
        } else if (resizesRight(dragCorner)) {
            right = sourceBounds.getRight() + snapResizeDeltaToRasterGrid(
                    sourceBounds.getRight(),
                    right - sourceBounds.getRight(),
                    verticalGridLines);
        }

        if (resizesTop(dragCorner)) {
            top = sourceBounds.getTop() + snapResizeDeltaToRasterGrid(
                    sourceBounds.getTop(),
                    top - sourceBounds.getTop(),
                    horizontalGridLines);
        } else if (resizesBottom(dragCorner)) {
            bottom = sourceBounds.getBottom() + snapResizeDeltaToRasterGrid(
                    sourceBounds.getBottom(),
                    bottom - sourceBounds.getBottom(),
                    horizontalGridLines);
        }

        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * The item size is passed as trailing minus leading edge, so the delta can align either edge
     * with a line.
     */
    static double snapMoveDeltaToRasterGrid(final double leadingEdge, final double trailingEdge, final double delta, final List<Double> gridLines) {
        if (isZeroAxisDelta(delta)) {
            return delta;
        }
        return RasterGridSnap.moveDelta(leadingEdge, trailingEdge - leadingEdge, delta, gridLines);
    }

    /**
     * Returns the snapped delta relative to the edge, not a coordinate. For example, with edge
     * 100, delta 30 and lines [120, 140, 160], the target is 130. The nearest line in the positive
     * direction is 140, so the result is 40.
     */
    static double snapResizeDeltaToRasterGrid(final double edge, final double delta, final List<Double> gridLines) {
        if (isZeroAxisDelta(delta) || gridLines == null || gridLines.isEmpty()) {
            return delta;
        }
        double snappedEdge = snapCoordinateToGrid(edge + delta, gridLines, delta);
        return snappedEdge - edge;
    }

    /**
     * Deltas below 1e-6 count as no movement, so floating-point noise never triggers a snap.
     */
    private static boolean isZeroAxisDelta(final double delta) {
        return Math.abs(delta) < 1e-6;
    }

    private static boolean resizesLeft(final DnDDragCorner dragCorner) {
        return dragCorner == DnDDragCorner.LEFT
                || dragCorner == DnDDragCorner.TOP_LEFT
                || dragCorner == DnDDragCorner.BOTTOM_LEFT;
    }

    private static boolean resizesRight(final DnDDragCorner dragCorner) {
        return dragCorner == DnDDragCorner.RIGHT
                || dragCorner == DnDDragCorner.TOP_RIGHT
                || dragCorner == DnDDragCorner.BOTTOM_RIGHT;
    }

    private static boolean resizesTop(final DnDDragCorner dragCorner) {
        return dragCorner == DnDDragCorner.TOP
                || dragCorner == DnDDragCorner.TOP_LEFT
                || dragCorner == DnDDragCorner.TOP_RIGHT;
    }

    private static boolean resizesBottom(final DnDDragCorner dragCorner) {
        return dragCorner == DnDDragCorner.BOTTOM
                || dragCorner == DnDDragCorner.BOTTOM_LEFT
                || dragCorner == DnDDragCorner.BOTTOM_RIGHT;
    }

    private static List<Double> collectVerticalGridLines(final List<DropZone> rasterFields) {
        if (rasterFields == null || rasterFields.isEmpty()) {
            // Returns a new mutable list rather than List.of(), so callers can add further lines
            // to it.
            return new ArrayList<>();
        }
        List<Double> gridLines = new ArrayList<>(rasterFields.size() * 2);
        for (DropZone rasterField : rasterFields) {
            // Each field contributes its left and right edge as x positions, deduplicated within
            // 2.0.
            addUniqueSnapPosition(gridLines, rasterField.x());
            addUniqueSnapPosition(gridLines, rasterField.x() + rasterField.width());
        }
        return gridLines;
    }

    private static List<Double> collectHorizontalGridLines(final List<DropZone> rasterFields) {
        if (rasterFields == null || rasterFields.isEmpty()) {
            return new ArrayList<>();
        }
        List<Double> gridLines = new ArrayList<>(rasterFields.size() * 2);
        for (DropZone rasterField : rasterFields) {
            // Each field contributes its top and bottom edge as y positions, deduplicated within
            // 2.0.
            addUniqueSnapPosition(gridLines, rasterField.y());
            addUniqueSnapPosition(gridLines, rasterField.y() + rasterField.height());
        }
        return gridLines;
    }

    private static void addSnapConfigurationGridLines(final List<Double> verticalGridLines, final List<Double> horizontalGridLines, final SnapConfiguration snapConfig, final Rect referenceBounds) {
        // Fixed grid lines are added only when snapping is on and not set to snap to other
        // components. Both target lists must be mutable.
        if (snapConfig == null || !snapConfig.snap || snapConfig.snapToOtherComponents) {
            return;
        }
        addLineCoordinates(verticalGridLines, snapConfig.gridLinesFor(referenceBounds, true), true);
        addLineCoordinates(horizontalGridLines, snapConfig.gridLinesFor(referenceBounds, false), false);
    }

    private static void addLineCoordinates(final List<Double> gridLines, final List<Line> lines, final boolean verticalLine) {
        if (gridLines == null || lines == null || lines.isEmpty()) {
            return;
        }
        for (Line line : lines) {
            if (line == null) {
                continue;
            }
            // Vertical lines contribute their x and horizontal lines their y. Lines that are
            // neither are ignored, and null entries are skipped.
            if (verticalLine && line.isVertical()) {
                addUniqueSnapPosition(gridLines, line.begin.x);
            } else if (!verticalLine && line.isHorizontal()) {
                addUniqueSnapPosition(gridLines, line.begin.y);
            }
        }
    }

    private static List<Double> collectSnapPositions(final List<Double> gridLines, final double size) {
        List<Double> positions = new ArrayList<>(gridLines.size() * 2);
        for (double gridLine : gridLines) {
            addUniqueSnapPosition(positions, gridLine);
            // Each line also yields line - size, the leading position at which an item of that
            // size ends exactly on the line. For example, line 200 and size 50 give 200 and 150.
            addUniqueSnapPosition(positions, gridLine - size);
        }
        return positions;
    }

    private static void addUniqueSnapPosition(final List<Double> positions, final double value) {
        if (!Double.isFinite(value)) {
            return;
        }
        // Positions within 2.0 of one already stored are dropped, and the first one stored wins.
        // For example, adding 100.0 and then 101.5 keeps only 100.0. Non-finite values are never
        // stored.
        boolean existingPosition = positions.stream()
                .anyMatch(position -> Math.abs(position - value) <= 2.0);
        if (!existingPosition) {
            positions.add(value);
        }
    }

    /**
     * Prefers the nearest position on the side the edge is moving toward, then the nearest
     * position on either side. With no positions it returns the value unchanged. There is no
     * distance limit here, so any line in range of the list can win.
     */
    private static double snapCoordinateToGrid(final double value, final List<Double> snapPositions, final double movementDelta) {
        double directedSnapPosition = findClosestSnapPositionInMovementDirection(value, snapPositions, movementDelta);
        if (Double.isFinite(directedSnapPosition)) {
            return directedSnapPosition;
        }
        double fallbackSnapPosition = findClosestSnapPosition(value, snapPositions);
        return Double.isFinite(fallbackSnapPosition) ? fallbackSnapPosition : value;
    }

    private static double findClosestSnapPosition(final double value, final List<Double> snapPositions) {
        double bestPosition = Double.NaN;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (double snapPosition : snapPositions) {
            double distance = Math.abs(snapPosition - value);
            if (isCloserSnapCandidate(snapPosition, distance, bestDistance)) {
                bestPosition = snapPosition;
                bestDistance = distance;
            }
        }
        return bestPosition;
    }

    private static double findClosestSnapPositionInMovementDirection(final double value, final List<Double> snapPositions, final double movementDelta) {
        // A zero delta has no direction, so NaN sends the caller to the undirected search.
        if (movementDelta == 0) {
            return Double.NaN;
        }

        double bestPosition = Double.NaN;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (double snapPosition : snapPositions) {
            double distance = Math.abs(snapPosition - value);
            if (isSnapPositionInMovementDirection(value, snapPosition, movementDelta)
                    && isCloserSnapCandidate(snapPosition, distance, bestDistance)) {
                bestPosition = snapPosition;
                bestDistance = distance;
            }
        }
        return bestPosition;
    }

    /**
     * The candidate must beat the current best by more than 2.0, so near-ties keep the earlier
     * position in list order. For example, with a best distance of 5, a candidate at 3.5 is
     * rejected and one at 2.9 is accepted. The first finite candidate always wins against the
     * infinite start value.
     */
    private static boolean isCloserSnapCandidate(final double candidate, final double distance, final double bestDistance) {
        return Double.isFinite(candidate) && distance < bestDistance - 2.0;
    }

    private static boolean isSnapPositionInMovementDirection(final double value, final double candidate, final double movementDelta) {
        if (!Double.isFinite(candidate)) {
            return false;
        }
        if (movementDelta > 0) {
            return candidate >= value;
        }
        if (movementDelta < 0) {
            return candidate <= value;
        }
        // Only reached with a zero delta, which the caller already filters out.
        return true;
    }

    /**
     * Entscheidet, ob eine Liste von DropZones ein gefülltes, lückenloses Rechteck
     * bildet.
     *
     * Kriterien:
     * - Mindestens eine Zone
     * - Keine Überlappungen (außer Touch)
     * - Summe der Zonenflächen == Fläche der Bounding-Box (± Toleranz)
     * - Bounding-Box hat positive Breite/Höhe
     *
     * @param dropZones Liste von {@link DropZone}
     * @param eps       absolute Toleranz für float-/layoutbedingte Rundungsrauschen
     * @return {@code true}, wenn die Zonen ein gefülltes Rechteck bilden, sonst
     *         {@code false}
     */
    private static boolean isRectangle(final List<DropZone> dropZones, final double eps) {
        if (dropZones == null || dropZones.isEmpty()) {
            return false;
        }
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double totalArea = 0.0;

        // zunächst: sehr schnelle Checks und Sammeln von bounds etc.
        List<Rect> rects = new ArrayList<>(dropZones.size());
        for (DropZone dz : dropZones) {
            Rect r = dz.toRect();
            double w = r.getWidth();
            double h = r.getHeight();
            // A zone with zero or negative width or height rules out a filled rectangle
            // immediately.
            if (w <= 0 || h <= 0) {
                return false; // ungültige Zone
            }
            rects.add(r);
            minX = Math.min(minX, r.getLeft());
            minY = Math.min(minY, r.getTop());
            maxX = Math.max(maxX, r.getRight());
            maxY = Math.max(maxY, r.getBottom());
            totalArea += w * h;
        }

        double bboxW = maxX - minX;
        double bboxH = maxY - minY;
        // Guards against a degenerate bounding box even when every zone has positive size.
        if (bboxW <= 0 || bboxH <= 0) {
            return false;
        }

        // Überlappungsprüfung (schnell) über alle Paare von Zonen
        for (int i = 0; i < rects.size(); i++) {
            Rect a = rects.get(i);
            double ax1 = a.getLeft(), ay1 = a.getTop();
            double ax2 = ax1 + a.getWidth(), ay2 = ay1 + a.getHeight();
            for (int j = i + 1; j < rects.size(); j++) {
                Rect b = rects.get(j);
                double bx1 = b.getLeft(), by1 = b.getTop();
                double bx2 = bx1 + b.getWidth(), by2 = by1 + b.getHeight();

                // Overlap auf X-Achse und Y-Achse (negativ, wenn getrennt)
                double ox = Math.clamp(ax2 - bx1, Double.NEGATIVE_INFINITY, bx2 - ax1);
                double oy = Math.clamp(ay2 - by1, Double.NEGATIVE_INFINITY, by2 - ay1);
                if (ox > eps && oy > eps) {
                    // positive Fläche Überlappung -> kein lückenloses Rechteck
                    return false;
                }
            }
        }

        // Am Ende Prüfung der Flächensumme (davor verhindert die Überlappungsprüfung
        // Doppelzählung)
        double bboxArea = bboxW * bboxH;
        // The area tolerance scales with the bounding-box area, with a floor of 1.0. For example,
        // a 100 x 50 box with eps 0.01 allows an area difference of 50.
        double tolerance = eps * Math.clamp(bboxArea, 1.0, Double.POSITIVE_INFINITY);

        return Math.abs(totalArea - bboxArea) <= tolerance;
    }

    public void removeDragData() {
        final DragNDropManager dndManager = DragNDropManager.getInstance();
        final UUID clipboard = dndManager.getClipboard();
        if (clipboard != null) {
            dndManager.removeDragNDropData(clipboard);
        }
        // These reset values match the field initialisers, so the canvas returns to its idle
        // raster drag state.
        lastValidDropZoneIds = List.of();
        lastRasterDragOverResult = DragOverResult.NONE;
        lastRasterMoveBounds = null;
        lastRasterManipulationCorner = DnDDragCorner.MOVE;
    }

    public void handleSuccessfulNativeDropEnd(final DragData dragData) {
        // The selection event and the clearing of drag data follow this branch in both outcomes.
        // Drag data is always removed last.
        if (isGlobalRasterMoveDrop(dragData)) {
            restoreGlobalRasterMoveSourceSelection();
        } else {
            finishGlobalRasterMoveCanvasState();
            forceModelRefresh();
        }
        selectMovedRasterIfNeeded(dragData);
        removeDragData();
    }

    private void selectMovedRasterIfNeeded(final DragData dragData) {
        // The pending selection is consumed before any check, so it fires at most once and is
        // discarded when the drop does not qualify.
        IGraphicComponentId rasterId = rasterToSelectAfterMove;
        rasterToSelectAfterMove = null;
        // The raster is only selected after a successful global raster move whose source ids
        // contain its debug id.
        if (rasterId == null
                || !isGlobalRasterMoveDrop(dragData)
                || !dragData.isDropSucceeded()
                || dragData.getSourceIds() == null
                || !dragData.getSourceIds().contains(rasterId.getDebugId())) {
            return;
        }
        fireComponentClickedEvent(DndCanvasMouseEventType.MOUSE_UP.getId(), rasterId, -1, -1, false);
    }

    public void handleUnsuccessfulNativeDropEnd() {
        // A failed drop never selects the moved raster, so the pending id is dropped before the
        // state is restored.
        rasterToSelectAfterMove = null;
        restoreGlobalRasterMoveSourceSelection();
        forceModelRefresh();
        removeDragData();
    }

    /**
     * vertical holds x coordinates of vertical lines, and horizontal holds y coordinates of
     * horizontal lines.
     */
    record RasterFeedbackGridLines(List<Double> vertical, List<Double> horizontal) {
    }

    private record RasterManipulationBounds(Rect raw, BoundingBox source, DnDDragCorner corner) {
    }

    private record RasterMovementDelta(double x, double y) {
    }

    private record RasterFeedbackSnapRequest(RasterManipulationBounds bounds, List<DropZone> rasterFields,
            RasterFeedbackGridLines gridLines, RasterMovementDelta movement, double tolerance) {
    }

    private record RasterFeedbackBounds(Rect outer, List<Rect> items, List<Line> guideLines, Rect livePointerPageBounds) {
    }

    record RasterPointerPosition(double x, double y) {
    }

    record RasterPointerHotspot(double x, double y) {
    }

    private record RasterResizeDeltas(double left, double right, double top, double bottom) {
    }

    record RasterDropZoneEvaluation(List<DropZone> dropZones, Set<String> ignoredDropZoneIds, double positionTolerance) {
    }

    record RasterDragMode(DnDDragCorner dragCorner, boolean swapCandidate) {
    }

    record RasterDragOverEvaluationRequest(Rect draggedBounds, RasterDropZoneEvaluation dropZoneEvaluation,
            RasterDragMode dragMode) {
    }

    record RasterResizeGridSnapRequest(Rect resizedBounds, BoundingBox sourceBounds, DnDDragCorner dragCorner,
            RasterFeedbackGridLines gridLines, double proximity) {
        // Uses the default snap proximity of 5 pixels.
        RasterResizeGridSnapRequest(final Rect resizedBounds, final BoundingBox sourceBounds,
                final DnDDragCorner dragCorner, final RasterFeedbackGridLines gridLines) {
            this(resizedBounds, sourceBounds, dragCorner, gridLines, 5.0);
        }
    }

    private record RasterResizeSourceItem(String sourceId, Rect bounds) {
    }

}

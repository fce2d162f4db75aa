package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

public class PrelayoutDndCanvas extends DndCanvas {

    private Map<String, DndComponent> visibleDndComponentsMap = new HashMap<>();
    /**
     * Keyed by the same source ids as the map above, so a drag source can be found in both.
     */
    private final transient Map<String, IGraphicComponent> visibleComponentsMap = new HashMap<>();
    private List<String> lastValidDropZoneIds = List.of();
    
    private DragOverResult lastRasterDragOverResult = DragOverResult.NONE;
    private Rect lastRasterMoveBounds;

    /** The drag corner from the last raster manipulation, used to decide whether to show the resize guide. */
    private DnDDragCorner lastRasterManipulationCorner = DnDDragCorner.MOVE;

    record RasterFeedbackGridLines(List<Double> vertical, List<Double> horizontal) {
    }

    private record RasterManipulationBounds(Rect raw, BoundingBox source, DnDDragCorner corner) {
    }

    private record RasterFeedbackSnapRequest(
        RasterManipulationBounds bounds,
        List<DropZone> rasterFields,
        RasterFeedbackGridLines gridLines,
        RasterMovementDelta movement,
        double tolerance) {
    }

    /**
     * Only outer is needed to send feedback. Items, guide lines and the live pointer page are
     * optional.
     */
    private record RasterFeedbackBounds(
        Rect outer,
        List<Rect> items,
        List<Line> guideLines,
        Rect livePointerPageBounds) {
    }

    record RasterDropZoneEvaluation(List<DropZone> dropZones, Set<String> ignoredDropZoneIds, double positionTolerance) {
    }

    record RasterDragMode(DnDDragCorner dragCorner, boolean swapCandidate) {
    }

    record RasterDragOverEvaluationRequest(Rect draggedBounds, RasterDropZoneEvaluation dropZoneEvaluation, RasterDragMode dragMode) {
    }

    /**
     * Wraps a single rect as outer bounds with no items, guide lines or live pointer page. A null
     * rect sends null bounds.
     */
    private void sendDragOverFeedback(final String targetContextId, final DragOverResult status, final Rect rectOrNull, final double zoomFactor) {
        sendDragOverFeedback(
                targetContextId,
                status,
                rectOrNull == null ? null : new RasterFeedbackBounds(rectOrNull, List.of(), List.of(), null),
                zoomFactor);
    }

    private void sendDragOverFeedback(
            final String targetContextId,
            final DragOverResult status,
            final RasterFeedbackBounds feedbackBounds,
            final double zoomFactor) {
        // The cursor is updated even when no UI is attached and no script is sent.
        updateDragFeedbackCursor(status);
        // Feedback without outer bounds is sent as a null rect.
        final var rectJson = feedbackBounds == null || feedbackBounds.outer() == null ? null : toFeedbackJsonRect(feedbackBounds);
        // The script looks up the manager on the top window when the canvas is framed. If the
        // manager is absent, the call is a no-op.
        getUI().ifPresent(ui ->
                ui.getPage().executeJs(
                        "(window.top||window).CanvasGlobalDragManager && " +
                        "(window.top||window).CanvasGlobalDragManager.showDragFeedback($0, $1, $2, $3);",
                        targetContextId, status.getValue(), rectJson, zoomFactor));
    }

    private static ObjectNode toJsonRect(final Rect rect) {
        final var o = new ObjectMapper().createObjectNode();
        o.put("x", rect.getLeft());
        o.put("y", rect.getTop());
        o.put("w", rect.getWidth());
        o.put("h", rect.getHeight());
        return o;
    }

    private ObjectNode toFeedbackJsonRect(final RasterFeedbackBounds feedbackBounds) {
        final var jsonRect = toJsonRect(feedbackBounds.outer());
        // Guide fields are added only during a resize manipulation.
        final Rect resizeGuideBounds = resolveResizeGuideBounds(feedbackBounds.outer());
        if (resizeGuideBounds != null) {
            jsonRect.put("guideX", resizeGuideBounds.getLeft());
            jsonRect.put("guideY", resizeGuideBounds.getTop());
            jsonRect.put("guideW", resizeGuideBounds.getWidth());
            jsonRect.put("guideH", resizeGuideBounds.getHeight());
        }
        appendFeedbackItems(jsonRect, feedbackBounds.items());
        appendFeedbackGuideLines(jsonRect, feedbackBounds.guideLines());
        appendLivePointerPageBounds(jsonRect, feedbackBounds.livePointerPageBounds());
        // Snap target lines are sent only together with live pointer page bounds.
        if (feedbackBounds.livePointerPageBounds() != null) {
            final var targets = new ObjectMapper().createArrayNode();
            final List<Line> snapTargets = createRasterSnapTargets(feedbackBounds.livePointerPageBounds());
            for (int index = 0; index < snapTargets.size(); index++) {
                targets.add(toJsonLine(snapTargets.get(index)));
            }
            jsonRect.set("snapGuideLines", targets);
        }
        return jsonRect;
    }

    private static void appendLivePointerPageBounds(final ObjectNode jsonRect, final Rect pageBounds) {
        if (pageBounds == null) {
            return;
        }
        jsonRect.put("livePointerPageX", pageBounds.getLeft());
        jsonRect.put("livePointerPageY", pageBounds.getTop());
        jsonRect.put("livePointerPageW", pageBounds.getWidth());
        jsonRect.put("livePointerPageH", pageBounds.getHeight());
    }

    private static void appendFeedbackItems(final ObjectNode jsonRect, final List<Rect> itemBounds) {
        if (itemBounds == null || itemBounds.isEmpty()) {
            return;
        }
        final var items = new ObjectMapper().createArrayNode();
        for (int index = 0; index < itemBounds.size(); index++) {
            items.add(toJsonRect(itemBounds.get(index)));
        }
        jsonRect.set("items", items);
    }

    private static void appendFeedbackGuideLines(final ObjectNode jsonRect, final List<Line> guideLines) {
        if (guideLines == null || guideLines.isEmpty()) {
            return;
        }
        final var lines = new ObjectMapper().createArrayNode();
        for (int index = 0; index < guideLines.size(); index++) {
            lines.add(toJsonLine(guideLines.get(index)));
        }
        jsonRect.set("guideLines", lines);
    }

    private static ObjectNode toJsonLine(final Line line) {
        final var o = new ObjectMapper().createObjectNode();
        o.put("x1", line.begin.x);
        o.put("y1", line.begin.y);
        o.put("x2", line.end.x);
        o.put("y2", line.end.y);
        return o;
    }

    /**
     * Resolves the bounds rectangle of the layout page to use as the resize guide.
     * Only returns a non-null value when a resize (non-move) drag corner is active.
     * Prefers the page whose bounds best overlap and whose center is nearest the
     * resize preview; falls back to a rectangle at origin using nominal dimensions.
     */
    private Rect resolveResizeGuideBounds(final Rect feedbackBounds) {
        if (!isResizeGuideRequired(feedbackBounds)) {
            return null;
        }

        // A resize preview dragged past its opposite edge can have its sides swapped. Sorting the
        // edges keeps the overlap and center math meaningful.
        final Rect normalizedFeedbackBounds = normalizeRect(feedbackBounds);
        Rect bestPageBounds = null;
        // Starting at -1 rather than 0 lets a page with no overlap still become the first
        // candidate.
        double bestOverlapArea = -1;
        double bestDistance = Double.MAX_VALUE;

        for (final var graphicComponent : visibleComponentsMap.values()) {
            // Only layout pages with positive width and height are candidates.
            if (!IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE.equals(graphicComponent.getComponentType()) ||
                !isUsableRect(toRect(graphicComponent))) {
                continue;
            }

            final Rect pageBounds = toRect(graphicComponent);
            final double overlapArea = calculateOverlapArea(normalizedFeedbackBounds, pageBounds);
            final double distance = calculateSquaredCenterDistance(normalizedFeedbackBounds, pageBounds);
            if (isBetterResizeGuidePage(overlapArea, distance, bestOverlapArea, bestDistance)) {
                bestPageBounds = pageBounds;
                bestOverlapArea = overlapArea;
                bestDistance = distance;
            }
        }

        // With no usable page, the guide falls back to the nominal canvas size at the origin.
        return bestPageBounds != null
            ? bestPageBounds
            : new Rect(0, 0, canvasNominalWidth, canvasNominalHeight);
    }

    /**
     * Only resize corners show a guide. Moves and a null corner never do.
     */
    private boolean isResizeGuideRequired(final Rect feedbackBounds) {
        return feedbackBounds != null
            && lastRasterManipulationCorner != null
            && lastRasterManipulationCorner.isResizeOption();
    }

    private static Rect toRect(final IGraphicComponent graphicComponent) {
        return new Rect(
            graphicComponent.getPosX(),
            graphicComponent.getPosY(),
            graphicComponent.getWidth(),
            graphicComponent.getHeight());
    }

    private static boolean isUsableRect(final Rect rect) {
        return rect != null && rect.getWidth() > 0 && rect.getHeight() > 0;
    }

    /**
     * Rebuilds the rect from its sorted edges, so width and height are never negative.
     */
    private static Rect normalizeRect(final Rect rect) {
        final double left = Math.min(rect.getLeft(), rect.getRight());
        final double top = Math.min(rect.getTop(), rect.getBottom());
        final double right = Math.max(rect.getLeft(), rect.getRight());
        final double bottom = Math.max(rect.getTop(), rect.getBottom());
        return new Rect(left, top, right - left, bottom - top);
    }

    private static double calculateOverlapArea(final Rect a, final Rect b) {
        final double overlapWidth = Math.min(a.getRight(), b.getRight()) - Math.max(a.getLeft(), b.getLeft());
        final double overlapHeight = Math.min(a.getBottom(), b.getBottom()) - Math.max(a.getTop(), b.getTop());
        return Math.max(0, overlapWidth) * Math.max(0, overlapHeight);
    }

    private static double calculateSquaredCenterDistance(final Rect a, final Rect b) {
        final double dx = getCenterX(a) - getCenterX(b);
        final double dy = getCenterY(a) - getCenterY(b);
        return dx * dx + dy * dy;
    }

    private static double getCenterX(final Rect rect) {
        return rect.getLeft() + rect.getWidth() / 2.0;
    }

    private static double getCenterY(final Rect rect) {
        return rect.getTop() + rect.getHeight() / 2.0;
    }

    /**
     * Overlap counts first, but only when it beats the best by more than 2 area units. Within that
     * band, the nearer center wins. Because the start value is -1, the first usable page is always
     * taken: 0 is not above -1 + 2 = 1, but |0 - (-1)| = 1 <= 2 and any distance is below
     * MAX_VALUE.
     */
    private static boolean isBetterResizeGuidePage(
            final double overlapArea,
            final double distance,
            final double bestOverlapArea,
            final double bestDistance) {
        return overlapArea > bestOverlapArea + 2.0
            || (Math.abs(overlapArea - bestOverlapArea) <= 2.0 && distance < bestDistance);
    }

    private void updateLastRasterDragOverEvaluation(final DragOverEvaluation eval, final Rect draggedBounds) {
        lastRasterDragOverResult = eval.result();
        // An invalid hover puts the live previews of the dragged sources back to their stored
        // geometry. This keeps a rejected preview from staying on screen.
        if (eval.result() == DragOverResult.INVALID) {
            getActiveDragData().ifPresent(dragData -> restoreRasterPreviewGeometry(dragData.getSourceIds()));
        }
        if (eval.result() == DragOverResult.SWAP || eval.result() == DragOverResult.VALID) {
            // Zone ids are stored as debug ids, and only for SWAP or VALID. Every other result
            // clears them. Both lists are unmodifiable.
            lastValidDropZoneIds = eval.validZones().stream().map(DropZone::getId).map(IGraphicComponentId::getDebugId).toList();
        } else {
            lastValidDropZoneIds = List.of();
        }
        // Move bounds are kept only for free-manipulation results. Otherwise they are null.
        lastRasterMoveBounds = isFreeRasterManipulationResult(eval.result()) ? draggedBounds : null;
    }

    /** Restores live raster preview components to their graphic baseline after an invalid drag-over. */
    private void restoreRasterPreviewGeometry(final Set<String> sourceIds) {
        if (sourceIds == null) {
            return;
        }
        // Both visible maps are looked up by the same source id. The repaint runs once, after all
        // sources are restored.
        for (final String sourceId : sourceIds) {
            applyGraphicComponentGeometryToDndComponent(visibleDndComponentsMap.get(sourceId), visibleComponentsMap.get(sourceId));
        }
        repaintLiveRasterResizeComponents();
    }

    public List<String> getLastValidZoneIds() {
        return lastValidDropZoneIds;
    }

    // ==== Helpers ============================================================================

    private static Rect unionDropZones(final List<DropZone> zones) {
        return Rect.union(zones.stream().map(DropZone::toRect).toList());
    }

    /**
     * Position and size use separate tolerances. A null side never matches.
     */
    private static boolean equalsPlacement(final Rect a, final Rect b, final double epsPos, final double epsSize) {
        if (a == null || b == null) {
            return false;
        }
        return Math.abs(a.getLeft() - b.getLeft()) <= epsPos
            && Math.abs(a.getTop() - b.getTop()) <= epsPos
            && Math.abs(a.getWidth() - b.getWidth()) <= epsSize
            && Math.abs(a.getHeight() - b.getHeight()) <= epsSize;
    }

    /**
     * Both overlap extents must strictly exceed the tolerance. Edges that only touch, or an
     * overlap of exactly 2.0 with tolerance 2.0, do not count. A negative tolerance is treated as
     * 0.
     */
    private static boolean overlaps(final Rect outer, final Rect zone, final double tolerance) {
        final double safeTolerance = Math.max(tolerance, 0);
        final double ox = Math.min(outer.getRight(), zone.getRight()) - Math.max(outer.getLeft(), zone.getLeft());
        final double oy = Math.min(outer.getBottom(), zone.getBottom()) - Math.max(outer.getTop(), zone.getTop());
        return ox > safeTolerance && oy > safeTolerance;
    }

    /**
     * Returns the fraction of the zone's own area that is covered, not the dragged area's.
     * Example: a 100x50 zone with 95x50 covered gives 0.95, which passes 0.9. Zero-area zones
     * never pass.
     */
    private static boolean overlapsEnough(final Rect outer, final Rect zone, final double minFrac, final double tolerance) {
        final double safeTolerance = Math.max(tolerance, 0);
        final double outerLeft = outer.getLeft() - safeTolerance;
        final double outerTop = outer.getTop() - safeTolerance;
        final double outerRight = outer.getRight() + safeTolerance;
        final double outerBottom = outer.getBottom() + safeTolerance;
        final double ox = Math.min(outerRight, zone.getRight()) - Math.max(outerLeft, zone.getLeft());
        final double oy = Math.min(outerBottom, zone.getBottom()) - Math.max(outerTop, zone.getTop());
        if (ox <= 0 || oy <= 0) {
            return false;
        }
        final double overlapArea = ox * oy;
        final double zoneArea = zone.getWidth() * zone.getHeight();
        return zoneArea > 0 && (overlapArea / zoneArea) >= minFrac;
    }

    static DragOverEvaluation evaluateDragOver(final Rect draggedBounds, final List<DropZone> dropZones, final double positionTolerance) {
        return evaluateDragOver(draggedBounds, dropZones, Set.of(), positionTolerance);
    }

    /**
     * Classifies a dragged rectangle against raster fields. A null list is INVALID, and an empty
     * list is VALID because there is nothing to collide with. Touching no field is a free MOVE.
     * SWAP needs every touched field to be at least 90% covered, the covered fields to form a
     * rectangle, and their union to match the dragged bounds. Any other case is INVALID. With a
     * non-empty list, VALID is never returned.
     */
    static DragOverEvaluation evaluateDragOver(
            final Rect draggedBounds,
            final List<DropZone> dropZones,
            final Set<String> ignoredDropZoneIds,
            final double positionTolerance) {

        if (dropZones == null) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }
        if (dropZones.isEmpty()) {
            return new DragOverEvaluation(DragOverResult.VALID, List.of()); // no fields -> always valid
        }

        // Negative tolerances are clamped here. overlapsEnough clamps its own copy.
        final double epsPos = Math.max(positionTolerance, 0);
        final double tolOriginal = 2.0;
        final double tolOverlapMargin = positionTolerance;

        final List<DropZone> overlaps = new ArrayList<>();
        final List<DropZone> hit = new ArrayList<>();

        for (final var dz : dropZones) {
            if (isIgnoredDropZone(dz, ignoredDropZoneIds)) {
                continue;
            }
            final Rect zone = dz.toRect();
            if (overlaps(draggedBounds, zone, tolOriginal)) {
                overlaps.add(dz);
            }
            // The dragged bounds are grown by the tolerance on each side before the covered
            // fraction of the zone is measured.
            if (overlapsEnough(draggedBounds, zone, 0.9, tolOverlapMargin)) {
                hit.add(dz);
            }
        }

        if (overlaps.isEmpty()) {
            return new DragOverEvaluation(DragOverResult.MOVE, List.of());
        }
        if (hit.isEmpty()) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }
        if (!isRectangle(hit, tolOriginal)) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }

        // The union must match the dragged bounds: position within the drop tolerance, size within
        // 2.
        final Rect union = unionDropZones(hit);
        if (!equalsPlacement(union, draggedBounds, epsPos, tolOriginal)) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }

        // A field that is touched but not 90% covered means the drop would cut it partly. This
        // holds even when the covered fields already match the bounds exactly.
        if (overlaps.size() != hit.size()) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }

        return new DragOverEvaluation(DragOverResult.SWAP, hit);
    }

    static DragOverEvaluation evaluateRasterManipulationDragOver(final RasterDragOverEvaluationRequest request) {
        final RasterDropZoneEvaluation dropZoneEvaluation = request.dropZoneEvaluation();
        final RasterDragMode dragMode = request.dragMode();
        final DragOverEvaluation eval = evaluateDragOver(
                request.draggedBounds(),
                dropZoneEvaluation.dropZones(),
                dropZoneEvaluation.ignoredDropZoneIds(),
                dropZoneEvaluation.positionTolerance());
        return resolveDragOverEvaluation(
                eval,
                resolveRasterDragOverResult(eval.result(), dragMode.dragCorner(), dragMode.swapCandidate()));
    }

    private static DragOverEvaluation evaluateRasterManipulationDragOver(
            final RasterFeedbackBounds feedbackBounds,
            final RasterDropZoneEvaluation dropZoneEvaluation,
            final RasterDragMode dragMode) {
        final DnDDragCorner dragCorner = dragMode.dragCorner();
        // Resize previews are judged on all their evaluation bounds. A move is judged on the outer
        // rect only, which is null when there are no feedback bounds.
        if (dragCorner != null && dragCorner.isResizeOption()) {
            return evaluateRasterResizeManipulationDragOver(
                    getFeedbackEvaluationBounds(feedbackBounds),
                    dropZoneEvaluation.dropZones(),
                    dropZoneEvaluation.ignoredDropZoneIds(),
                    dropZoneEvaluation.positionTolerance());
        }
        return evaluateRasterManipulationDragOver(new RasterDragOverEvaluationRequest(
                feedbackBounds == null ? null : feedbackBounds.outer(),
                dropZoneEvaluation,
                dragMode));
    }

    /** Resize previews are invalid when any resized bound is unusable or would land on (or partly cover) a raster field. */
    static DragOverEvaluation evaluateRasterResizeManipulationDragOver(
            final List<Rect> resizedBounds,
            final List<DropZone> dropZones,
            final Set<String> ignoredDropZoneIds,
            final double positionTolerance) {
        if (resizedBounds == null || resizedBounds.isEmpty()) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }
        DragOverResult validResult = DragOverResult.MOVE;
        for (final Rect resizedBound : resizedBounds) {
            if (!isUsableRect(resizedBound)) {
                return new DragOverEvaluation(DragOverResult.INVALID, List.of());
            }
            final DragOverEvaluation eval = evaluateDragOver(resizedBound, dropZones, ignoredDropZoneIds, positionTolerance);
            if (DragOverResult.INVALID == eval.result() || DragOverResult.SWAP == eval.result()) {
                return new DragOverEvaluation(DragOverResult.INVALID, List.of());
            }
            if (DragOverResult.VALID == eval.result()) {
                validResult = DragOverResult.VALID;
            }
        }
        return new DragOverEvaluation(validResult, List.of());
    }

    /**
     * Zones are matched by debug id. A null zone, a null id or a null set is never ignored.
     */
    private static boolean isIgnoredDropZone(final DropZone dropZone, final Set<String> ignoredDropZoneIds) {
        return dropZone != null
            && dropZone.getId() != null
            && ignoredDropZoneIds != null
            && ignoredDropZoneIds.contains(dropZone.getId().getDebugId());
    }

    /**
     * Keeps a constant tolerance of 3 at the current zoom, expressed in unzoomed units. Example:
     * zoom 1.5 gives 2.0. Zoom is floored at 0.0001 so zero or negative zoom cannot divide by zero
     * or flip the sign. Zoom 0 gives 30000.
     */
    static double computeNominalRasterDropPositionTolerance(final double zoomFactor) {
        final double safeZoom = Math.max(zoomFactor, 0.0001);
        return 3.0 / safeZoom;
    }

    /**
     * Only left and top are snapped, and the size is kept. Null or empty input returns the same
     * instance unchanged.
     */
    static Rect snapDraggedBoundsToRasterGrid(
            final Rect draggedBounds,
            final List<DropZone> rasterFields,
            final double movementDeltaX,
            final double movementDeltaY) {
        if (draggedBounds == null || rasterFields == null || rasterFields.isEmpty()) {
            return draggedBounds;
        }
        final var verticalGridLines = collectVerticalGridLines(rasterFields);
        final var horizontalGridLines = collectHorizontalGridLines(rasterFields);
        final double snappedLeft = snapCoordinateToGrid(
                draggedBounds.getLeft(),
                collectSnapPositions(verticalGridLines, draggedBounds.getWidth()),
                movementDeltaX);
        final double snappedTop = snapCoordinateToGrid(
                draggedBounds.getTop(),
                collectSnapPositions(horizontalGridLines, draggedBounds.getHeight()),
                movementDeltaY);
        return new Rect(
                snappedLeft,
                snappedTop,
                draggedBounds.getWidth(),
                draggedBounds.getHeight());
    }

    static Rect snapRasterManipulationBoundsToRasterGrid(final RasterFeedbackSnapRequest request) {
        final RasterManipulationBounds bounds = request.bounds();
        final DnDDragCorner dragCorner = bounds.corner();
        // Resize corners snap against the source bounds and corner. Moves snap by position and
        // need a non-null movement delta.
        if (dragCorner != null && dragCorner.isResizeOption()) {
            return snapResizedBoundsToRasterGrid(
                    bounds.raw(),
                    bounds.source(),
                    dragCorner,
                    request.rasterFields());
        }
        return snapDraggedBoundsToRasterGrid(
                bounds.raw(),
                request.rasterFields(),
                request.movement().x(),
                request.movement().y());
    }

    /**
     * Without usable grid lines, the given instance is returned. Otherwise each axis snaps
     * independently and the size is kept.
     */
    static Rect snapDraggedBoundsToRasterGrid(final Rect draggedBounds, final RasterFeedbackGridLines gridLines) {
        if (draggedBounds == null
                || gridLines == null
                || !hasGridLines(gridLines.vertical(), gridLines.horizontal())) {
            return draggedBounds;
        }
        return new Rect(
                nearestGridAlignedLeadingEdge(draggedBounds.getLeft(), draggedBounds.getWidth(), gridLines.vertical()),
                nearestGridAlignedLeadingEdge(draggedBounds.getTop(), draggedBounds.getHeight(), gridLines.horizontal()),
                draggedBounds.getWidth(),
                draggedBounds.getHeight());
    }

    private static double nearestGridAlignedLeadingEdge(final double requested, final double size, final List<Double> gridLines) {
        return nearestGridAlignedLeadingEdge(
                requested,
                size,
                gridLines,
                Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY);
    }

    /**
     * Each grid line offers two leading edges: on the line, or one size before it so the trailing
     * edge sits on the line. Example: line 100, size 30 gives candidates 100 and 70, so a
     * requested 75 snaps to 70. Candidates outside [minimum, maximum] are skipped. If none is
     * left, the clamped request is returned. On equal distance the earlier candidate stays.
     */
    private static double nearestGridAlignedLeadingEdge(
            final double requested,
            final double size,
            final List<Double> gridLines,
            final double minimum,
            final double maximum) {
        // Math.clamp throws IllegalArgumentException when minimum > maximum, so callers must pass
        // an ordered range.
        double best = Math.clamp(requested, minimum, maximum);
        double bestDistance = Double.POSITIVE_INFINITY;
        for (final double gridLine : gridLines) {
            for (final double candidate : new double[] { gridLine, gridLine - size }) {
                if (candidate < minimum || candidate > maximum) {
                    continue;
                }
                final double distance = Math.abs(candidate - requested);
                if (distance < bestDistance) {
                    best = candidate;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

}

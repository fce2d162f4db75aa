package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.paladino.ui.modules.shared.NativeDndEventUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.webservices.common.transfers.enums.Operation;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import tools.jackson.databind.node.ObjectNode;

/**
 * This class is to handle Drag and Drop functionality in the whiteboard.
 */
public class PrelayoutDndCanvas extends DndCanvas {

    private final transient Map<String, IGraphicComponent> visibleComponentsMap = new HashMap<>();

    /**
     * Starts empty, so the first swap check falls back to the targets carried by the drag data.
     */
    private List<String> lastValidDropZoneIds = List.of();

    /** Nominal outer bounds of the last raster manipulation. */
    private Rect lastRasterMoveBounds;

    /** Manipulation corner from the last raster drag-over; fallback when {@link #dragCorner} is unset. */
    private DnDDragCorner lastRasterManipulationCorner = DnDDragCorner.MOVE;

    private record RasterFeedbackBounds(Rect outer, List<Rect> items, List<Line> guideLines,
            Rect livePointerPageBounds) {
    }

    /** Pointer position in nominal whiteboard coordinates. */
    record RasterPointerPosition(double x, double y) {
    }

    /** Pointer-to-box offset in nominal whiteboard units. */
    record RasterPointerHotspot(double x, double y) {
    }

    /** Stable raster target set and thresholds used by a drag-over evaluation. */
    record RasterDropZoneEvaluation(List<DropZone> dropZones, Set<String> ignoredDropZoneIds, double positionTolerance) {
    }

    /** Drag interaction mode used when mapping overlap scores to move/swap/resize feedback. */
    record RasterDragMode(DnDDragCorner dragCorner, boolean swapCandidate) {
    }

    /** Raster geometry and policy inputs for a drag-over evaluation step. */
    record RasterDragOverEvaluationRequest(Rect draggedBounds, RasterDropZoneEvaluation dropZoneEvaluation,
            RasterDragMode dragMode) {
    }

    private boolean correctGlobalRasterDropBounds(final DragData dragData) {
        if (!isValidGlobalRasterMoveData(dragData)) {
            dragData.setValid(false);
            return false;
        }

        final BoundingBox boundingBox = dragData.getBoundingBox();
        final DnDDragCorner dragCorner = getCurrentGlobalRasterManipulationCorner();
        final Point release = dragData.getDropLocation();
        // For a plain move the release point is the new top-left with the source size kept. A
        // resize cannot be rebuilt from one point, so it reuses the bounds from the last
        // drag-over.
        final Rect rawBounds =
                dragCorner == DnDDragCorner.MOVE && release != null
                        ? new Rect(release.x, release.y, boundingBox.getWidth(), boundingBox.getHeight())
                        : lastRasterMoveBounds;

        if (rawBounds == null) {
            return false;
        }

        final Rect corrected = snapRasterReleaseBounds(rawBounds, boundingBox, dragCorner, dragData.getSourceIds());

        // A rejected release clears both valid and succeeded, and any move already shown is
        // restored.
        if (corrected == null || !isValidRasterReleaseBounds(dragData, corrected, dragCorner)) {
            dragData.setValid(false);
            dragData.setDropSucceeded(false);
            restoreRejectedGlobalRasterMoveIfNeeded(dragData);
            return false;
        }

        // Remembered so the resize delta and later drops work from the snapped box, not the raw
        // pointer box.
        lastRasterMoveBounds = corrected;
        dragData.setDropLocation(new Point(corrected.getLeft(), corrected.getTop()));
        return true;
    }

    /**
     * Returns null when no delta can be derived. For a move, a drop at (120, 80) of a source at
     * left 100, top 50 gives (20, 30). For a resize, only the dragged edge on each axis moves, so
     * each axis takes its delta from that edge alone.
     */
    private Point2D calculateGlobalRasterManipulationDelta(
            final DragData dragData,
            final BoundingBox sourceBounds,
            final DnDDragCorner dragCorner) {
        if (dragCorner == DnDDragCorner.MOVE) {
            final Point dropLocation = dragData.getDropLocation();
            if (dropLocation == null) {
                return null;
            }

            return new Point2D.Double(
                    dropLocation.x - sourceBounds.getLeft(),
                    dropLocation.y - sourceBounds.getTop());
        }

        if (dragCorner != null && dragCorner.isResizeOption()) {
            final Rect targetBounds = lastRasterMoveBounds;
            if (targetBounds == null) {
                return null;
            }

            double deltaX = 0.0;
            double deltaY = 0.0;

            // The else-if means a corner moves at most one horizontal edge; an axis the corner
            // does not touch keeps a delta of 0.
            if (resizesLeft(dragCorner)) {
                deltaX = targetBounds.getLeft() - sourceBounds.getLeft();
            } else if (resizesRight(dragCorner)) {
                deltaX = targetBounds.getRight() - sourceBounds.getRight();
            }

            if (resizesTop(dragCorner)) {
                deltaY = targetBounds.getTop() - sourceBounds.getTop();
            } else if (resizesBottom(dragCorner)) {
                deltaY = targetBounds.getBottom() - sourceBounds.getBottom();
            }

            return new Point2D.Double(deltaX, deltaY);
        }

        return null;
    }

    private boolean isValidGlobalRasterMoveData(final DragData dragData) {
        // A resize needs bounds from a previous drag-over, because the drop location alone does
        // not describe the resized box.
        return isGlobalRasterMoveDrop(dragData)
                && dragData.isValid()
                && dragData.getDropLocation() != null
                && isUsableBoundingBox(dragData.getBoundingBox())
                && (!isGlobalRasterResizeDrop() || lastRasterMoveBounds != null);
    }

    private boolean isGlobalRasterResizeDrop() {
        final DnDDragCorner dragCorner = getCurrentGlobalRasterManipulationCorner();
        return dragCorner != null && dragCorner.isResizeOption();
    }

    /**
     * An explicit corner wins, then the corner seen on the last drag-over, then MOVE. NONE is
     * never returned.
     */
    private DnDDragCorner getCurrentGlobalRasterManipulationCorner() {
        if (dragCorner != null && dragCorner != DnDDragCorner.NONE) {
            return dragCorner;
        }
        if (lastRasterManipulationCorner != null && lastRasterManipulationCorner != DnDDragCorner.NONE) {
            return lastRasterManipulationCorner;
        }
        return DnDDragCorner.MOVE;
    }

    private void validateDrop(final DragData dragData) {
        final DndCanvasState state = getState();
        final LayoutMode layoutMode = state.getLayoutMode();
        // Layout modes other than RASTER and ASSIGNMENT leave the valid flag unchanged.
        if (LayoutMode.RASTER.equals(layoutMode)) {
            dragData.setValid(isDragValidForRasterMode(dragData));
        } else if (LayoutMode.ASSIGNMENT.equals(layoutMode)) {
            dragData.setValid(isDragValidForAssignmentMode(dragData));
        }
    }

    /**
     * In RASTER mode document pages and raster fields can be dropped.
     */
    private boolean isDragValidForRasterMode(final DragData dragData) {
        final LagoDbObjType dragType = dragData.getDragType();
        if (dragType == null) {
            return false;
        }
        return switch (dragType) {
            case DBOBJTYPE_DPG, DBOBJTYPE_RFA -> true;
            default -> false;
        };
    }

    /**
     * In ASSIGNMENT mode document pages, raster fields and {@code DBOBJTYPE_PRO} objects can be dropped.
     */
    private boolean isDragValidForAssignmentMode(final DragData dragData) {

        final LagoDbObjType dragType = dragData.getDragType();
        if (dragType == null) {
            return false;
        }
        return switch (dragType) {
            case DBOBJTYPE_DPG, DBOBJTYPE_RFA, DBOBJTYPE_PRO -> true;
            default -> false;
        };
    }

    /**
     * Returns false when the drop must not be processed further. Drop data of a non-swap candidate
     * is removed from the manager.
     */
    private boolean prepareChangeRasterLayoutAndContentIfNeeded(final DragData dragData) {
        if (dragData.getOperation() != Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT) {
            return true;
        }

        if (!dragData.isRasterSwapCandidate()) {
            DragNDropManager.getInstance().removeDragNDropData(dragData.getId());
            return false;
        }

        // A swap onto exactly the dragged fields is not a change, so it is marked invalid while
        // the target list is still set.
        if (lastValidDropZoneIds != null && !lastValidDropZoneIds.isEmpty()) {
            final Set<String> sourceIds = Set.copyOf(dragData.getSourceIds());
            final Set<String> validTargetIds = Set.copyOf(lastValidDropZoneIds);
            dragData.setValid(!sourceIds.equals(validTargetIds));
            dragData.setTargetIds(lastValidDropZoneIds);
            return true;
        }

        // Otherwise only zones already named as targets by the drag data and not among its sources
        // are kept, and the drop stays invalid.
        final List<String> targetIds = getDropZones().stream()
                .filter(zone -> !isIgnoredDropZone(zone, dragData.getSourceIds()))
                .map(zone -> zone.getId().getDebugId())
                .filter(dragData.getTargetIds()::contains)
                .toList();

        dragData.setValid(false);
        dragData.setTargetIds(targetIds);

        // With no target left the operation falls back to a plain move or resize, and the rejected
        // move is restored.
        if (targetIds.isEmpty()) {
            dragData.setOperation(Operation.MOVE_OR_RESIZE_RASTER_FIELDS);
            restoreRejectedGlobalRasterMoveIfNeeded(dragData);
            return false;
        }

        return true;
    }

    private static boolean isInvalidRasterLayoutAndContentChangeDrop(final DragData dragData) {
        return dragData != null
                && Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT == dragData.getOperation()
                && dragData.isRasterSwapCandidate()
                && !dragData.isValid();
    }

    private void resolveDropTargetComponentId(final DragData dragData) {

        final LagoDbObjType dragType = dragData.getDragType();
        final Point dropLocation = dragData.getDropLocation();

        // A target component already chosen for a move to a page is kept and not overwritten by a
        // position lookup.
        if (Operation.MOVE_RASTER_LAYOUT_AND_CONTENT_TO_PAGE == dragData.getOperation()
                && StringUtils.isNotBlank(dragData.getTargetComponentId())) {
            return;
        }

        if (dropLocation == null) {
            return;
        }

        final int x = dropLocation.getX();
        final int y = dropLocation.getY();

        final IGraphicComponent target = resolveTargetComponent(dragType, x, y);

        if (target != null) {
            dragData.setTargetComponentId(target.getComponentId().getDebugId());
        }
    }

    /**
     * Resolves the target component for a drop based on drag type and position.
     * Returns null if no matching component is found.
     */
    private IGraphicComponent resolveTargetComponent(
            final LagoDbObjType dragType,
            final int x,
            final int y) {

        // Raster fields and PRO objects prefer a raster field under the pointer and fall back to
        // the page. Other types never resolve a target.
        if (dragType == LagoDbObjType.DBOBJTYPE_DPG) {
            return getComponentAtPos(
                    x,
                    y,
                    IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);
        } else if (dragType == LagoDbObjType.DBOBJTYPE_RFA || dragType == LagoDbObjType.DBOBJTYPE_PRO) {
            final IGraphicComponent cmp = getComponentAtPos(x, y, IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD);
            if (cmp != null)
                return cmp;
            return getComponentAtPos(x, y, IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);
        }
        return null;
    }

    private void notifyObjectDropped(final DragData dragData) {
        for (final GraphicBoardListener listener : graphicBoardListeners) {
            listener.objectDropped(dragData);
        }
    }

    public Optional<IGraphicComponent> getGraphicComponent(final String id) {
        return Optional.ofNullable(visibleComponentsMap.get(id));
    }

    @Override
    protected void onGlobalDragOver(final ObjectNode payload) {
        // A null payload sends no feedback at all, not even a no-target response.
        if (payload == null) {
            return;
        }

        final String targetContextId = NativeDndEventUtil.getTargetId(payload);
        final double localX = NativeDndEventUtil.getLocalX(payload);
        final double localY = NativeDndEventUtil.getLocalY(payload);

        final DndCanvasState state = getState();
        final LayoutMode layoutMode = state.getLayoutMode();

        // Drag-over feedback exists only in RASTER and ASSIGNMENT modes.
        if (layoutMode != LayoutMode.RASTER && layoutMode != LayoutMode.ASSIGNMENT) {
            return;
        }

        final Optional<DragData> activeDragData = getActiveDragData();
        final DragData dragData = activeDragData.orElse(null);
        final boolean rasterManipulation =
                layoutMode == LayoutMode.RASTER
                        && dragData != null
                        && dragData.getDragType() == LagoDbObjType.DBOBJTYPE_RFA;

        // A raster field drag in RASTER mode keeps negative local coordinates so a box dragged
        // past the top or left edge is still evaluated. Any other drag treats them as no target.
        // Missing or non-finite coordinates always mean no target.
        final boolean noTarget =
                StringUtils.isBlank(targetContextId)
                        || !payload.has("localX")
                        || !payload.has("localY")
                        || !Double.isFinite(localX)
                        || !Double.isFinite(localY)
                        || (!rasterManipulation && (localX < 0.0 || localY < 0.0));

        final double zoomFactor = getState().getZoomFactor();
        if (noTarget) {
            sendNoDragOverFeedback(targetContextId, zoomFactor);
            return;
        }

        // Dividing by the zoom converts screen pixels to nominal units, e.g. localX 300 at zoom
        // 1.5 gives 200. The floor of 1E-4 keeps a zero or negative zoom from dividing by zero or
        // flipping signs.
        final double localXNominal = localX / Math.max(zoomFactor, 1E-4);
        final double localYNominal = localY / Math.max(zoomFactor, 1E-4);
        // Without active drag data, feedback is derived from the payload alone.
        if (dragData == null) {
            sendMissingRasterMoveFeedbackFromPayload(targetContextId, payload, localXNominal, localYNominal, zoomFactor);
            return;
        }

        // Only non-page drags in RASTER mode get raster geometry feedback. Everything else is
        // handled as an assignment-style drag.
        if (!LayoutMode.ASSIGNMENT.equals(layoutMode) && !isPageDrag(dragData)) {
            final BoundingBox boundingBox = dragData.getBoundingBox();
            if (!isUsableBoundingBox(boundingBox)) {
                sendMissingRasterMoveFeedbackFromPayload(targetContextId, payload, localXNominal, localYNominal, zoomFactor);
                return;
            }

            final double hx = dragData.getHotspotXNominal();
            final double hy = dragData.getHotspotYNominal();

            final DnDDragCorner dragCorner = resolveRasterManipulationCorner(payload);
            // Remembered so the drop can still use the corner when the drag corner is unset by
            // then.
            lastRasterManipulationCorner = dragCorner;
            final Rect rawDraggedBounds =
                    createRasterManipulationBounds(
                            boundingBox,
                            dragCorner,
                            new RasterPointerPosition(localXNominal, localYNominal),
                            new RasterPointerHotspot(hx, hy));
            final List<DropZone> rasterFields = getDropZones();
            final double positionTolerance = computeNominalRasterDropPositionTolerance(zoomFactor);
            // The snapped box drives evaluation. The raw box is also passed so guide lines follow
            // the pointer before snapping.
            final Rect draggedBounds = snapGlobalRasterManipulationBounds(rawDraggedBounds, boundingBox, dragCorner);
            final RasterFeedbackBounds feedbackBounds =
                    withLivePointerPageBounds(
                            withRasterPointerGuides(
                                    createRasterFeedbackBounds(
                                            draggedBounds,
                                            boundingBox,
                                            dragCorner,
                                            dragData.getSourceIds(),
                                            rasterFields),
                                    rawDraggedBounds,
                                    boundingBox,
                                    dragCorner,
                                    dragData.getSourceIds(),
                                    rasterFields),
                            dragCorner,
                            localXNominal,
                            localYNominal);

            // Any invalid state also resets the operation and clears the targets, so a drop from
            // here is neither a swap nor aimed at stale fields.
            if (isResizeOutsideSourceContext(dragCorner, targetContextId, payload)) {
                final DragOverEvaluation eval = new DragOverEvaluation(DragOverResult.INVALID, List.of());
                updateLastRasterDragOverEvaluation(eval, draggedBounds);
                dragData.setOperation(Operation.MOVE_OR_RESIZE_RASTER_FIELDS);
                dragData.setTargetIds(List.of());
                dragData.setValid(false);
                sendDragOverFeedback(targetContextId, eval.result(), feedbackBounds, zoomFactor);
                return;
            }

            if (!isInsideRasterTargetBounds(feedbackBounds, dragCorner, positionTolerance)) {
                final DragOverEvaluation eval = new DragOverEvaluation(DragOverResult.INVALID, List.of());
                updateLastRasterDragOverEvaluation(eval, draggedBounds);
                dragData.setOperation(Operation.MOVE_OR_RESIZE_RASTER_FIELDS);
                dragData.setTargetIds(List.of());
                dragData.setValid(false);
                sendDragOverFeedback(targetContextId, eval.result(), feedbackBounds, zoomFactor);
                return;
            }

            DragOverEvaluation resolvedEval = evaluateRasterManipulationDragOver(
                    feedbackBounds,
                    new RasterDropZoneEvaluation(rasterFields, dragData.getSourceIds(), positionTolerance),
                    new RasterDragMode(dragCorner, dragData.isRasterSwapCandidate()));
            resolvedEval = validateRasterPreviewInModel(
                    resolvedEval,
                    dragData,
                    feedbackBounds,
                    dragCorner);
            final DragOverResult result = resolvedEval.result();

            updateLastRasterDragOverEvaluation(resolvedEval, draggedBounds);
            updateLiveRasterResizeComponentsIfNeeded(dragData, dragCorner, resolvedEval, feedbackBounds);

            // Only a plain move collects targets. A zone counts when it overlaps the snapped box
            // beyond a 2.0 tolerance and is not one of the dragged fields.
            final List<String> targetIds =
                    dragCorner == DnDDragCorner.MOVE
                            ? rasterFields.stream()
                            .filter(zone -> !isIgnoredDropZone(zone, dragData.getSourceIds()))
                            .filter(zone -> overlaps(draggedBounds, zone.toRect(), 2.0))
                            .map(zone -> zone.getId().getDebugId())
                            .toList()
                            : List.of();
            dragData.setTargetIds(targetIds);
            dragData.setOperation(resolveRasterMoveOperation(result, !targetIds.isEmpty()));
            dragData.setValid(result.isValidDrop());
            sendDragOverFeedback(targetContextId, result, feedbackBounds, zoomFactor);
            return;
        }

        handleAssignmentStyleDragOver(targetContextId, localXNominal, localYNominal, zoomFactor, dragData);
    }

    /**
     * Maps SWAP to INVALID unless it is a plain move of a swap candidate. Other results pass
     * through.
     */
    private static DragOverResult resolveRasterDragOverResult(
            final DragOverResult result,
            final DnDDragCorner dragCorner,
            final boolean swapCandidate) {

        // A swap is only allowed for a plain move of a swap candidate.
        if (DragOverResult.SWAP == result && (dragCorner != DnDDragCorner.MOVE || !swapCandidate)) {
            return DragOverResult.INVALID;
        }

        return result;
    }

    /**
     * Keeps the evaluation when the result is unchanged. Otherwise its zone list belonged to the
     * old result and is dropped.
     */
    private static DragOverEvaluation resolveDragOverEvaluation(
            final DragOverEvaluation evaluation,
            final DragOverResult result) {

        if (evaluation.result() == result) {
            return evaluation;
        }

        return new DragOverEvaluation(result, List.of());
    }

    private void sendMissingRasterMoveFeedbackFromPayload(
            final String targetContextId,
            final ObjectNode payload,
            final double localXNominal,
            final double localYNominal,
            final double zoomFactor) {
        if (!isGlobalRasterMovePointerPayload(payload)) {
            sendNoDragOverFeedback(targetContextId, zoomFactor);
            return;
        }

        final Rect rawDraggedBounds = createRasterMoveBoundsFromPointerPayload(payload, localXNominal, localYNominal, zoomFactor);
        if (rawDraggedBounds == null) {
            sendNoDragOverFeedback(targetContextId, zoomFactor);
            return;
        }

        final List<DropZone> rasterFields = getDropZones();
        final DnDDragCorner dragCorner = resolveRasterManipulationCorner(payload);
        lastRasterManipulationCorner = dragCorner;
        // Dragged components count as sources only when the pointer is over the context the drag
        // started in. Elsewhere no zone is excluded.
        final Set<String> sourceIds =
                targetContextId.equals(NativeDndEventUtil.getString(payload, "sourceContextId", ""))
                        ? getDraggedDndComponents().stream()
                        .filter(Objects::nonNull)
                        .map(DndComponent::getId)
                        .collect(Collectors.toSet())
                        : Set.<String>of();

        // A zero-size box at the dragged box's center tests whether that center lies on an
        // assigned raster grid.
        final double overlayCenterX = rawDraggedBounds.getLeft() + rawDraggedBounds.getWidth() / 2.0;
        final double overlayCenterY = rawDraggedBounds.getTop() + rawDraggedBounds.getHeight() / 2.0;
        final Rect overlayReference = new Rect(overlayCenterX, overlayCenterY, 0.0, 0.0);
        // Over an assigned grid the box snaps to the grid around its center. Elsewhere it snaps to
        // alignment with other fields.
        final Rect draggedBounds = hasAssignedRasterGrid(overlayReference)
                ? snapGlobalRasterMoveBounds(rawDraggedBounds, overlayCenterX, overlayCenterY)
                : snapRasterAlignmentBounds(rawDraggedBounds, null, dragCorner, sourceIds);
        final double positionTolerance = computeNominalRasterDropPositionTolerance(zoomFactor);
        final DragOverEvaluation eval = isInsideRasterTargetBounds(draggedBounds, positionTolerance)
                ? evaluateRasterManipulationDragOver(new RasterDragOverEvaluationRequest(
                draggedBounds,
                new RasterDropZoneEvaluation(rasterFields, sourceIds, positionTolerance),
                new RasterDragMode(dragCorner, false)))
                : new DragOverEvaluation(DragOverResult.INVALID, List.of());

        updateLastRasterDragOverEvaluation(eval, draggedBounds);
        // Guide lines are computed from the raw box, not the snapped one. Without page bounds no
        // guides are drawn.
        final Rect pageBounds = resolveRasterGuidePageBounds(rawDraggedBounds, null, dragCorner);
        final List<Line> guideLines =
                pageBounds == null
                        ? List.of()
                        : CanvasUtil.snapRasterBoundsToAlignmentGuides(
                        rawDraggedBounds,
                        rasterAlignmentReferenceBounds(sourceIds, rasterFields),
                        pageBounds,
                        dragCorner).guideLines();

        sendDragOverFeedback(
                targetContextId,
                eval.result(),
                withLivePointerPageBounds(
                        new RasterFeedbackBounds(draggedBounds, List.of(), guideLines, null),
                        dragCorner,
                        localXNominal,
                        localYNominal),
                zoomFactor);
    }

    private static boolean isGlobalRasterMovePointerPayload(final ObjectNode payload) {
        return "global-raster-moveover".equals(NativeDndEventUtil.getString(payload, "type", ""));
    }

    /**
     * Builds the dragged box from the pointer alone. Preview size and hotspot arrive in screen
     * pixels and are scaled like the pointer, e.g. previewW 150, hotspotX 30, local x 400 nominal
     * at zoom 0.5 gives width 300 and left 400 - 60 = 340. A missing or non-positive preview size
     * yields null, which callers treat as no feedback.
     */
    static Rect createRasterMoveBoundsFromPointerPayload(final ObjectNode payload, final double localXNominal, final double localYNominal,
                                                         final double zoomFactor) {
        final double safeZoomFactor = Math.max(zoomFactor, 1E-4);
        final double width = NativeDndEventUtil.getDouble(payload, "previewW", -1.0) / safeZoomFactor;
        final double height = NativeDndEventUtil.getDouble(payload, "previewH", -1.0) / safeZoomFactor;
        if (width <= 0.0 || height <= 0.0) {
            return null;
        }

        final double hotspotX = NativeDndEventUtil.getDouble(payload, "hotspotX", 0.0) / safeZoomFactor;
        final double hotspotY = NativeDndEventUtil.getDouble(payload, "hotspotY", 0.0) / safeZoomFactor;
        return new Rect(
                localXNominal - hotspotX,
                localYNominal - hotspotY,
                width,
                height);
    }

}

package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvasWorker;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.RasterGridSnap;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.webservices.common.transfers.enums.Operation;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Canvas for prelayout pages that handles raster field drags, including global raster moves that
 * can carry a raster layout to another page.
 */
public class PrelayoutDndCanvas extends DndCanvas {

    /**
     * Visible drag components by id; after each geometry change they are kept equal to the entries
     * of visibleComponentsMap with the same id.
     */
    private Map<String, DndComponent> visibleDndComponentsMap = new HashMap<>();
    private final transient Map<String, IGraphicComponent> visibleComponentsMap = new HashMap<>();
    /**
     * A free result here is required before a global raster move can become a move of layout and
     * content to another page.
     */
    private DragOverResult lastRasterDragOverResult = DragOverResult.NONE;
    /**
     * True after a raster release was rejected.
     */
    private boolean rasterReleaseRejected;
    /**
     * Top-left of these bounds becomes the drop location, and they take precedence over the drop
     * location when resolving the target page.
     */
    private Rect lastRasterMoveBounds;
    /**
     * A global raster drop is only finished on this canvas while this is set.
     */
    private boolean globalRasterMoveOverlayActive;

    private record RasterFeedbackBounds(
        Rect outer,
        List<Rect> items,
        List<Line> guideLines,
        Rect livePointerPageBounds
    ) {
    }

    record RasterPointerPosition(double x, double y) {
    }

    record RasterPointerHotspot(double x, double y) {
    }

    record RasterDropZoneEvaluation(List<DropZone> dropZones,
        Set<String> ignoredDropZoneIds, double positionTolerance) {
    }

    record RasterDragMode(DnDDragCorner dragCorner, boolean swapCandidate) {
    }

    private record RasterResizeSourceItem(String sourceId, Rect bounds) {
    }

    private enum ManipulationMode {
        NONE,
        MOVE,
        RESIZE
    }

    /**
     * The isEmpty check is needed because allMatch is true on an empty stream.
     */
    private boolean isRawRasterResizeDelta() {
        final DndCanvasState state = getState();
        return (state.getLayoutMode() == LayoutMode.RASTER
            || state.getLayoutMode() == LayoutMode.ASSIGNMENT)
            && !state.getDraggedComponents().isEmpty()
            && state.getDraggedComponents().stream().allMatch(this::isRasterDndComponent);
    }

    /**
     * Snaps the final raster delta to the grid. Returns null and marks the
     * release as rejected when the snapped bounds are unusable or overlap.
     */
    private Point2D snapFinalRasterManipulationDeltaToGuides(
        final List<DndComponent> draggedDndComponents,
        final ManipulationMode manipulationMode,
        final Point2D rawDelta
    ) {
        // Null deltas and selections with any non-raster component pass through unsnapped and are
        // never rejected.
        if (rawDelta == null
            || hasNoDraggedComponents(draggedDndComponents)
            || !draggedDndComponents.stream().allMatch(this::isRasterDndComponent)) {
            return rawDelta;
        }
        final Set<String> sourceIds = draggedDndComponents.stream()
            .map(DndComponent::getId)
            .collect(Collectors.toSet());
        // The union of these rects is the group's source bounds, e.g. (10,10,20,20) and
        // (40,5,10,10) give left 10, top 5, right 50, bottom 30, so Rect(10,5,40,25).
        final List<Rect> originals = resolveRasterResizeSourceItemBounds(sourceIds);
        if (originals.isEmpty()) {
            return rawDelta;
        }
        final double left = originals.stream().mapToDouble(Rect::getLeft).min().orElseThrow();
        final double top = originals.stream().mapToDouble(Rect::getTop).min().orElseThrow();
        final double right = originals.stream().mapToDouble(Rect::getRight).max().orElseThrow();
        final double bottom = originals.stream().mapToDouble(Rect::getBottom).max().orElseThrow();
        final Rect bounds = new Rect(left, top, right - left, bottom - top);
        final BoundingBox sourceBounds = new BoundingBox(
            bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom());
        // The pointer is the dragged edge plus the raw delta with a zero hotspot, so the target
        // bounds are the source bounds moved or resized by the raw delta; resizing right from
        // right 50 by 7 puts the pointer at 57.
        final Rect targetBounds = createRasterManipulationBounds(sourceBounds, dragCorner,
            new RasterPointerPosition(
                (resizesRight(dragCorner) ? bounds.getRight() : bounds.getLeft()) + rawDelta.getX(),
                (resizesBottom(dragCorner) ? bounds.getBottom() : bounds.getTop())
                    + rawDelta.getY()),
            new RasterPointerHotspot(0, 0));
        // Only a move with grid snapping required snaps to reached grid lines; resizes and
        // unsnapped moves use the release snapping instead.
        final Rect snapped = manipulationMode == ManipulationMode.MOVE
            && DndCanvasWorker.isRasterGridSnapRequired(getState())
            ? snapDraggedBoundsToReachedGridLines(bounds, targetBounds,
                collectRasterFeedbackGridLines(bounds), getState().snapConfig.pageBoundsFor(bounds))
            : snapRasterReleaseBounds(targetBounds, sourceBounds, dragCorner, sourceIds);
        if (snapped == null) {
            rasterReleaseRejected = true;
            return null;
        }
        // Each item is checked separately, because group bounds can be usable while one resized
        // item collapses or two items overlap.
        final Map<String, Rect> proposed = createFinalRasterPreviewBounds(sourceIds, originals,
            sourceBounds, snapped, manipulationMode);
        if (proposed.values().stream().anyMatch(rect -> !isUsableRect(rect))
            || hasRasterPreviewOverlap(proposed)) {
            rasterReleaseRejected = true;
            return null;
        }
        // The result is the raw delta plus the correction on the dragged edge, e.g. target right
        // 57 snapped to 60 gives delta x 7 + 3 = 10.
        return new Point2D.Double(
            rawDelta.getX() + (resizesRight(dragCorner)
                ? snapped.getRight() - targetBounds.getRight()
                : snapped.getLeft() - targetBounds.getLeft()),
            rawDelta.getY() + (resizesBottom(dragCorner)
                ? snapped.getBottom() - targetBounds.getBottom()
                : snapped.getTop() - targetBounds.getTop()));
    }

    /**
     * Returns per-item bounds in source order: a move shifts every item by the top-left offset of
     * the snapped group, a resize takes the feedback item bounds.
     */
    private Map<String, Rect> createFinalRasterPreviewBounds(
        final Set<String> sourceIds,
        final List<Rect> originals,
        final BoundingBox sourceBounds,
        final Rect snapped,
        final ManipulationMode manipulationMode
    ) {
        // Insertion order keeps each source id next to its position in the resized list.
        final Map<String, Rect> proposed = new LinkedHashMap<>();
        final double moveX = snapped.getLeft() - sourceBounds.getLeft();
        final double moveY = snapped.getTop() - sourceBounds.getTop();
        final List<Rect> resized = manipulationMode == ManipulationMode.RESIZE
            ? createRasterResizeFeedbackItemBounds(originals, sourceBounds, snapped, dragCorner)
            : List.of();
        // The resized list is read by position, so it must hold one entry per source item in the
        // same order as resolveRasterResizeSourceItems.
        int index = 0;
        for (final RasterResizeSourceItem item : resolveRasterResizeSourceItems(sourceIds)) {
            proposed.put(item.sourceId(), manipulationMode == ManipulationMode.MOVE
                ? new Rect(item.bounds().getLeft() + moveX, item.bounds().getTop() + moveY,
                    item.bounds().getWidth(), item.bounds().getHeight())
                : resized.get(index++));
        }
        return proposed;
    }

    /** Rounds only a non-zero resize axis to the reached grid guide. */
    static double snapFinalRasterResizeDeltaToGrid(
        final double edge,
        final double delta,
        final List<Double> gridLines
    ) {
        // An untouched axis stays zero so that edge never jumps to a grid line.
        if (isZeroAxisDelta(delta)) {
            return delta;
        }
        // Snaps the absolute edge and converts back to a delta, e.g. edge 100, delta 13 reaching
        // line 110 gives 10.
        return RasterGridSnap.resizeCoordinate(edge, edge + delta, gridLines) - edge;
    }

    private boolean isZeroDelta(final Point2D delta) {
        // Both axes below 1e-06 count as no movement.
        return Math.abs(delta.getX()) < 1e-06
            && Math.abs(delta.getY()) < 1e-06;
    }

    /**
     * Applies the same delta to every dragged component and returns only the ids whose geometry
     * actually changed; components not visible are skipped.
     */
    private List<IGraphicComponentId> applyGroupManipulation(
            final List<DndComponent> draggedDndComponents,
            final DnDDragCorner dragCorner,
            final double deltaX,
            final double deltaY) {
        final List<IGraphicComponentId> changedIds = new ArrayList<>();
        for (final DndComponent draggedComponent : draggedDndComponents) {
            addChangedComponentIdIfGeometryChanged(
                changedIds, draggedComponent, dragCorner, deltaX, deltaY);
        }
        return changedIds;
    }

    private void addChangedComponentIdIfGeometryChanged(
            final List<IGraphicComponentId> changedIds,
            final DndComponent draggedComponent,
            final DnDDragCorner dragCorner,
            final double deltaX,
            final double deltaY) {
        final IGraphicComponent graphicComponent = visibleComponentsMap.get(draggedComponent.getId());
        if (graphicComponent == null) {
            return;
        }
        // The graphic component is changed first and is the source of the geometry copied back
        // into the drag components.
        final boolean geometryChanged = graphicComponent.changeGeometry(dragCorner, deltaX, deltaY);
        if (geometryChanged) {
            synchronizeDndComponentGeometry(draggedComponent, graphicComponent);
            changedIds.add(graphicComponent.getComponentId());
        }
    }

    private void synchronizeDndComponentGeometry(
            final DndComponent draggedComponent,
            final IGraphicComponent graphicComponent
    ) {
        if (draggedComponent == null || graphicComponent == null) {
            return;
        }
        applyGraphicComponentGeometryToDndComponent(draggedComponent, graphicComponent);
        final DndComponent visibleDndComponent = visibleDndComponentsMap.get(draggedComponent.getId());
        // The dragged component can be a different instance than the visible one with the same id;
        // both get the new geometry, and the identity check avoids writing twice.
        if (visibleDndComponent != draggedComponent) {
            applyGraphicComponentGeometryToDndComponent(visibleDndComponent, graphicComponent);
        }
    }

    private static void applyGraphicComponentGeometryToDndComponent(
            final DndComponent dndComponent,
            final IGraphicComponent graphicComponent
    ) {
        if (dndComponent == null || graphicComponent == null) {
            return;
        }
        dndComponent.setPosX(graphicComponent.getPosX());
        dndComponent.setPosY(graphicComponent.getPosY());
        dndComponent.setWidth(graphicComponent.getWidth());
        dndComponent.setHeight(graphicComponent.getHeight());
    }

    /**
     * Every id must belong to a visible component, since the lookup result is dereferenced without
     * a null check.
     */
    public void setDragData(final List<String> dragIds, final boolean isRasterDragAndDropMode) {
        final List<IGraphicComponentId> draggedGraphicComponents = dragIds.stream()
            .map(visibleComponentsMap::get)
            .map(IGraphicComponent::getComponentId)
            .toList();
        for (final GraphicBoardListener listener : graphicBoardListeners) {
            listener.setDragData(draggedGraphicComponents, isRasterDragAndDropMode);
        }
    }

    public void drop(final DragData dragData) {
        if (dragData == null) {
            return;
        }
        // The page move check must run first: it changes the operation, after which the drop is no
        // longer a global raster move and takes the regular path.
        if (prepareRasterLayoutMoveToFreeTargetPageIfNeeded(dragData)
            || !isGlobalRasterMoveDrop(dragData)) {
            if (!prepareChangeRasterLayoutAndContentIfNeeded(dragData)) {
                return;
            }
            // Invalid layout and content drops still notify listeners but skip target resolution
            // and validation.
            if (isInvalidRasterLayoutAndContentChangeDrop(dragData)) {
                notifyObjectDropped(dragData);
                return;
            }
            resolveDropTargetComponentId(dragData);
            validateDrop(dragData);
            notifyObjectDropped(dragData);
            return;
        }
        // global raster move on this canvas
        if (!dragData.isValid()) {
            dragData.setDropSucceeded(false);
            restoreRejectedGlobalRasterMoveIfNeeded(dragData);
            return;
        }
        if (globalRasterMoveOverlayActive) {
            finishGlobalRasterMoveIfNeeded(dragData);
        }
    }

    private static boolean isGlobalRasterMoveDrop(final DragData dragData) {
        return dragData != null
            && Operation.MOVE_OR_RESIZE_RASTER_FIELDS == dragData.getOperation()
            && LagoDbObjType.DBOBJTYPE_RFA == dragData.getDragType();
    }

    /**
     * Turns a valid global raster move onto another page into a move of the
     * raster layout and content to that page.
     */
    private boolean prepareRasterLayoutMoveToFreeTargetPageIfNeeded(final DragData dragData) {
        // Only a valid global move, not a resize, can become a page move.
        if (!isGlobalRasterMoveDrop(dragData)
            || !dragData.isValid()
            || getCurrentGlobalRasterManipulationCorner() != DnDDragCorner.MOVE) {
            return false;
        }
        if (!isFreeRasterManipulationResult(lastRasterDragOverResult)) {
            return false;
        }
        IGraphicComponent targetPage = resolveGlobalRasterMoveTargetPage(dragData);
        if (targetPage == null) {
            return false;
        }
        final String targetPageId = targetPage.getComponentId().getDebugId();
        final String sourcePageId = resolveGlobalRasterMoveSourcePageId(dragData);
        if (StringUtils.isBlank(targetPageId)
            || StringUtils.isBlank(sourcePageId)
            || targetPageId.equals(sourcePageId)) {
            return false;
        }
        // The target page is resolved again after the correction and must still differ from the
        // source page.
        if (!correctGlobalRasterDropBounds(dragData)) {
            return false;
        }
        targetPage = resolveGlobalRasterMoveTargetPage(dragData);
        if (targetPage == null || sourcePageId.equals(targetPage.getComponentId().getDebugId())) {
            return false;
        }
        dragData.setTargetComponentId(targetPage.getComponentId().getDebugId());
        dragData.setOperation(Operation.MOVE_RASTER_LAYOUT_AND_CONTENT_TO_PAGE);
        return true;
    }

    private IGraphicComponent resolveGlobalRasterMoveTargetPage(final DragData dragData) {
        // Release bounds are matched to a page with a zoom-dependent tolerance; the page under the
        // drop location is only the fallback.
        final Rect bounds = lastRasterMoveBounds;
        if (bounds != null) {
            return resolveDocumentPageContainingBounds(bounds,
                computeNominalRasterDropPositionTolerance(getState().getZoomFactor()));
        }
        final Point dropLocation = dragData.getDropLocation();
        if (dropLocation == null) {
            return null;
        }
        return getComponentAtPos(
            dropLocation.getX(), dropLocation.getY(), IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);
    }

    private String resolveGlobalRasterMoveSourcePageId(final DragData dragData) {
        if (dragData == null || dragData.getSourceIds().isEmpty()) {
            return null;
        }
        // While the overlay is shown, the source page is the visible page holding the dragged
        // bounds; otherwise it is the model parent of the first source id.
        if (globalRasterMoveOverlayActive && isUsableBoundingBox(dragData.getBoundingBox())) {
            final BoundingBox sourceBounds = dragData.getBoundingBox();
            final Rect sourceRect = new Rect(sourceBounds.getLeft(), sourceBounds.getTop(),
                sourceBounds.getWidth(), sourceBounds.getHeight());
            final IGraphicComponent visibleSourcePage = resolveDocumentPageContainingBounds(sourceRect,
                computeNominalRasterDropPositionTolerance(getState().getZoomFactor()));
            if (visibleSourcePage != null) {
                return visibleSourcePage.getComponentId().getDebugId();
            }
        }
        if (dragData.getSourceModel() == null) {
            return null;
        }
        // Only the first source id is looked at, so all sources are taken to share one page.
        final String sourceId = dragData.getSourceIds().iterator().next();
        if (dragData.getSourceModel().getMappedObject(sourceId)
            instanceof final PrelayoutRasterField rasterField
            && rasterField.getParent() != null) {
            return ((PrelayoutPage) rasterField.getParent()).getUniqueId();
        }
        return null;
    }

    /** Prepares the drop location of a global raster drop. */
    public void prepareGlobalRasterMoveDropLocation(
        final DragData dragData,
        final Point fallbackLocation
    ) {
        if (dragData == null) {
            return;
        }
        // With the overlay shown, usable release bounds turn the drop into a valid move at their
        // top-left; unusable bounds invalidate a global move and clear its location.
        if (globalRasterMoveOverlayActive
            && LagoDbObjType.DBOBJTYPE_RFA == dragData.getDragType()
            && fallbackLocation != null) {
            final Rect releaseBounds = resolveGlobalRasterMoveDropBounds(
                dragData, fallbackLocation);
            if (releaseBounds != null) {
                lastRasterDragOverResult = DragOverResult.MOVE;
                lastRasterMoveBounds = releaseBounds;
                dragData.setOperation(Operation.MOVE_OR_RESIZE_RASTER_FIELDS);
                dragData.setValid(true);
                dragData.setDropLocation(new Point(
                    releaseBounds.getLeft(), releaseBounds.getTop()));
                return;
            }
            if (isGlobalRasterMoveDrop(dragData)) {
                dragData.setValid(false);
                dragData.setDropLocation((Point) null);
                return;
            }
        }
        // Without the overlay, unusable bounds invalidate the move but leave the drop location
        // unchanged.
        if (isGlobalRasterMoveDrop(dragData)) {
            final Rect moveBounds = resolveGlobalRasterMoveDropBounds(
                dragData, fallbackLocation);
            if (moveBounds != null) {
                lastRasterMoveBounds = moveBounds;
                dragData.setDropLocation(new Point(
                    moveBounds.getLeft(), moveBounds.getTop()));
            } else {
                dragData.setValid(false);
            }
            return;
        }
        if (fallbackLocation != null) {
            dragData.setDropLocation(fallbackLocation.getX(), fallbackLocation.getY());
        }
    }

    /**
     * Supplies a drop location for a valid global move released on this canvas that has none yet.
     */
    public void prepareMissingSameCanvasRasterMoveDrop(
        final DragData dragData,
        final Point releasePosition
    ) {
        if (!globalRasterMoveOverlayActive
            || !isGlobalRasterMoveDrop(dragData)
            || !dragData.isValid()
            || dragData.getDropLocation() != null
            || releasePosition == null) {
            return;
        }
        final Rect releaseBounds = resolveGlobalRasterMoveDropBounds(dragData, releasePosition);
        if (releaseBounds == null) {
            return;
        }
        final IGraphicComponent page = getComponentAtPos(
            releasePosition.getX(), releasePosition.getY(), IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);
        // A release outside every page is accepted only when the reference has no assigned raster
        // grid, snapping changes the bounds, and the snapped bounds fall inside a page with zero
        // tolerance.
        if (page == null) {
            final DnDDragCorner corner = getCurrentGlobalRasterManipulationCorner();
            final Rect reference = rasterGridReference(dragData.getBoundingBox(), corner,
                releaseBounds.getLeft() + releaseBounds.getWidth() / 2,
                releaseBounds.getTop() + releaseBounds.getHeight() / 2);
            final Rect corrected = snapRasterReleaseBounds(
                releaseBounds, dragData.getBoundingBox(), corner, dragData.getSourceIds());
            if (hasAssignedRasterGrid(reference)
                || Objects.equals(releaseBounds, corrected)
                || resolveDocumentPageContainingBounds(corrected, 0) == null) {
                return;
            }
        }
        // The unsnapped release bounds are stored, not the snapped ones.
        lastRasterMoveBounds = releaseBounds;
        dragData.setDropLocation(new Point(
            releaseBounds.getLeft(), releaseBounds.getTop()));
    }

    private Rect resolveGlobalRasterMoveDropBounds(
        final DragData dragData,
        final Point fallbackLocation
    ) {
        final BoundingBox boundingBox = dragData.getBoundingBox();
        if (fallbackLocation == null || !isUsableBoundingBox(boundingBox)) {
            return null;
        }
        final DnDDragCorner corner = getCurrentGlobalRasterManipulationCorner();
        final Rect rawBounds = createRasterManipulationBounds(boundingBox, corner,
            new RasterPointerPosition(fallbackLocation.x, fallbackLocation.y),
            new RasterPointerHotspot(
                dragData.getHotspotXNominal(), dragData.getHotspotYNominal()));
        final Rect corrected = snapRasterReleaseBounds(
            rawBounds, boundingBox, corner, dragData.getSourceIds());
        // Snapping only validates here; the raw bounds are returned so later correction starts
        // from the pointer position.
        return corrected != null && isValidRasterReleaseBounds(dragData, corrected, corner)
            ? rawBounds : null;
    }

    /**
     * Valid only if the feedback stays inside the target bounds within tolerance and the
     * model-checked drag-over result is free.
     */
    private boolean isValidRasterReleaseBounds(
        final DragData dragData,
        final Rect bounds,
        final DnDDragCorner corner
    ) {
        final BoundingBox sourceBounds = dragData.getBoundingBox();
        final List<DropZone> dropZones = getDropZones();
        final double tolerance =
            computeNominalRasterDropPositionTolerance(getState().getZoomFactor());
        final RasterFeedbackBounds feedback = createRasterFeedbackBounds(
            bounds, sourceBounds, corner, dragData.getSourceIds(), dropZones);
        if (!isInsideRasterTargetBounds(feedback, corner, tolerance)) {
            return false;
        }
        final DragOverEvaluation evaluation = validateRasterPreviewInModel(
            evaluateRasterManipulationDragOver(feedback,
                new RasterDropZoneEvaluation(
                    dropZones, dragData.getSourceIds(), tolerance),
                new RasterDragMode(
                    corner, dragData.isRasterSwapCandidate())),
            dragData, feedback, corner);
        return isFreeRasterManipulationResult(evaluation.result());
    }

    /**
     * Applies a global raster drop to the visible components and fires a
     * geometry changed event for the changed ones.
     */
    public boolean finishGlobalRasterMoveIfNeeded(final DragData dragData) {
        // A drop already marked succeeded returns true at once, so repeated calls apply the delta
        // only once.
        if (dragData != null && dragData.isDropSucceeded()) {
            return true;
        }
        if (!isValidGlobalRasterMoveData(dragData)) {
            return false;
        }
        final BoundingBox boundingBox = dragData.getBoundingBox();
        final DnDDragCorner dragCorner = getCurrentGlobalRasterManipulationCorner();
        if (!correctGlobalRasterDropBounds(dragData)) {
            return false;
        }
        final Point2D delta =
            calculateGlobalRasterManipulationDelta(dragData, boundingBox, dragCorner);
        if (delta == null) {
            return false;
        }
        final double deltaX = delta.getX();
        final double deltaY = delta.getY();
        // A zero delta restores the preview and counts as success without firing a geometry event.
        if (Math.abs(deltaX) < 1e-06 && Math.abs(deltaY) < 1e-06) {
            restoreRasterPreviewGeometry(dragData.getSourceIds());
            dragData.setDropSucceeded(true);
            return true;
        }
        // Source ids without a visible component are dropped here.
        final List<DndComponent> movedComponents = dragData.getSourceIds().stream()
            .map(visibleDndComponentsMap::get)
            .filter(Objects::nonNull)
            .toList();
        final List<IGraphicComponentId> changedIds = applyGroupManipulation(
            movedComponents, dragCorner, deltaX, deltaY);
        // If nothing changed, the drop stays unmarked and no event is fired.
        if (changedIds.isEmpty()) {
            return false;
        }
        dragData.setDropSucceeded(true);
        fireGeometryChangedEvent(null, changedIds);
        return dragData.isDropSucceeded();
    }

}

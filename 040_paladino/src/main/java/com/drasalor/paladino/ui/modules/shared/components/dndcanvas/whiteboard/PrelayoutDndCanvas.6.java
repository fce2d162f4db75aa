package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.paladino.ui.modules.shared.NativeDndEventUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.SnapConfiguration;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import tools.jackson.databind.node.ObjectNode;

public class PrelayoutDndCanvas extends DndCanvas {
    private PushAwayMode pushAwayMode;

    /** Model used to reject raster preview/drop positions that would overlap another raster field. */
    private transient IWhiteboardPrelayoutInteractionModel rasterBoundsValidationModel;

    /** Currently visible components, keyed by component id. */
    private final transient Map<String, IGraphicComponent> visibleComponentsMap = new HashMap<>();

    /**
     * livePointerPageBounds stays null unless withLivePointerPageBounds fills it.
     */
    private record RasterFeedbackBounds(Rect outer, List<Rect> items, List<Line> guideLines,
                                        Rect livePointerPageBounds) {
    }

    record RasterPointerPosition(double x, double y) {
    }

    record RasterPointerHotspot(double x, double y) {
    }

    private record RasterResizeDeltas(double left, double right, double top, double bottom) {
    }

    private record RasterResizeSourceItem(String sourceId, Rect bounds) {
    }

    /**
     * A null source yields null. A move keeps the source size and places the top-left at the
     * pointer minus the hotspot. For example, pointer (120, 80) with hotspot (20, 10) and a 50x30
     * source gives Rect(100, 70, 50, 30).
     */
    static Rect createRasterManipulationBounds(final BoundingBox sourceBounds,
                                               final DnDDragCorner dragCorner,
                                               final RasterPointerPosition pointer,
                                               final RasterPointerHotspot hotspot) {
        if (sourceBounds == null) {
            return null;
        }

        if (dragCorner != null && dragCorner.isResizeOption()) {
            return createRasterResizeBounds(sourceBounds, dragCorner, pointer, hotspot);
        }

        return new Rect(
                pointer.x() - hotspot.x(),
                pointer.y() - hotspot.y(),
                sourceBounds.getWidth(),
                sourceBounds.getHeight()
        );
    }

    /**
     * Only the dragged edges follow the pointer, here offset by plus the hotspot. Left wins over
     * right and top over bottom. For example, source right 110 with pointer x 150 and hotspot x 5
     * moves right to 155.
     */
    static Rect createRasterResizeBounds(final BoundingBox sourceBounds,
                                         final DnDDragCorner dragCorner,
                                         final RasterPointerPosition pointer,
                                         final RasterPointerHotspot hotspot) {
        double left = sourceBounds.getLeft();
        double top = sourceBounds.getTop();
        double right = sourceBounds.getRight();
        double bottom = sourceBounds.getBottom();

        if (resizesLeft(dragCorner)) {
            left = pointer.x() + hotspot.x();
        } else if (resizesRight(dragCorner)) {
            right = pointer.x() + hotspot.x();
        }

        if (resizesTop(dragCorner)) {
            top = pointer.y() + hotspot.y();
        } else if (resizesBottom(dragCorner)) {
            bottom = pointer.y() + hotspot.y();
        }

        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * Registers the prelayout model used to reject raster previews that would overlap another raster field.
     *
     * @param model active prelayout model
     */
    public void setRasterBoundsValidationModel(final IWhiteboardPrelayoutInteractionModel model) {
        this.rasterBoundsValidationModel = model;
    }

    /**
     * Returns whether a complete raster preview would overlap another visible raster field.
     *
     * @param proposedBounds proposed geometry keyed by PrelayoutRasterField DebugId
     * @return {@code true} if at least one proposed raster field overlaps another raster field
     */
    public boolean hasRasterPreviewOverlap(final Map<String, Rect> proposedBounds) {
        return hasRasterPreviewOverlap(this.rasterBoundsValidationModel, proposedBounds);
    }

    private boolean hasRasterPreviewOverlap(final IWhiteboardPrelayoutInteractionModel model,
                                            final Map<String, Rect> proposedBounds) {
        // The overlap check is skipped whenever a push-away mode other than NONE is set; a null
        // mode counts as NONE. An empty proposal or a missing model also reports no overlap.
        if (model == null || proposedBounds.isEmpty()
                || (this.pushAwayMode != null && !PushAwayMode.NONE.equals(this.pushAwayMode))) {
            return false;
        }

        final Map<String, LayoutRect> mappedBounds = new LinkedHashMap<>();
        for (final Map.Entry<String, Rect> entry : proposedBounds.entrySet()) {
            final IGraphicComponent visible = this.visibleComponentsMap.get(entry.getKey());
            // Entries that are not visible raster fields, or that the model does not map to a
            // PrelayoutRasterField, are left out of the check.
            if (!isRasterField(visible)
                    || !(model.getMappedObject(entry.getKey()) instanceof final PrelayoutRasterField raster)) {
                continue;
            }

            final MRasterField field = raster.getRasterField();
            final Rect bounds = entry.getValue();
            // Translates canvas geometry into raster field coordinates by adding the proposed
            // offset from the visible component's position to the field origin. For example, a
            // field at x 200, drawn at posX 50 and proposed at left 70, maps to x 220. Width and
            // height pass through unchanged.
            mappedBounds.put(entry.getKey(), new LayoutRect(
                    field.getX() + bounds.getLeft() - visible.getPosX(),
                    field.getY() + bounds.getTop() - visible.getPosY(),
                    bounds.getWidth(), bounds.getHeight()));
        }

        // If no entry could be mapped, there is nothing to compare, so no overlap is reported.
        return !mappedBounds.isEmpty() && model.hasRasterFieldBoundsOverlap(mappedBounds);
    }

    private DragOverEvaluation validateRasterPreviewInModel(final DragOverEvaluation evaluation,
                                                            final DragData dragData,
                                                            final RasterFeedbackBounds feedbackBounds,
                                                            final DnDDragCorner corner) {
        // Only free raster manipulation results are validated; every other result passes through
        // as is.
        if (!isFreeRasterManipulationResult(evaluation.result())) {
            return evaluation;
        }

        // A move whose outer bounds land on a different page than the source page is returned
        // unchanged, without an overlap check. If no page is found, the check still runs.
        if (corner == DnDDragCorner.MOVE) {
            final var targetPage = resolveDocumentPageContainingBounds(
                    feedbackBounds.outer(), computeNominalRasterDropPositionTolerance(getState().getZoomFactor()));
            if (targetPage != null
                    && !targetPage.getComponentId().getDebugId().equals(resolveGlobalRasterMoveSourcePageId(dragData))) {
                return evaluation;
            }
        }

        final var dropZones = resolveRasterResizeSourceItems(dragData.getSourceIds());
        final var previewBounds = createRasterPreviewBounds(
                dropZones, feedbackBounds, corner, dragData.getBoundingBox());
        if (previewBounds.isEmpty()) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }
        // The model carried in the drag payload takes precedence over the registered one.
        final var model = dragData.getSourceModel() != null
                ? dragData.getSourceModel()
                : this.rasterBoundsValidationModel;
        return hasRasterPreviewOverlap(model, previewBounds.orElseThrow())
                ? new DragOverEvaluation(DragOverResult.INVALID, List.of()) : evaluation;
    }

    private static Optional<Map<String, Rect>> createRasterPreviewBounds(final List<RasterResizeSourceItem> dropZones,
                                                                         final RasterFeedbackBounds feedbackBounds,
                                                                         final DnDDragCorner corner,
                                                                         final BoundingBox sourceBounds) {
        final List<Rect> itemBounds = feedbackBounds.items();
        final Map<String, Rect> previews = new LinkedHashMap<>();
        // With no drop zones this returns an empty map, and the overlap check then reports no
        // overlap, so the evaluation stands.
        for (int i = 0; i < dropZones.size(); i++) {
            final RasterResizeSourceItem dropZone = dropZones.get(i);
            if (corner != null && corner.isResizeOption()) {
                // A missing or differently sized item list makes the whole preview unusable, and
                // the caller turns that into INVALID.
                if (itemBounds == null || itemBounds.size() != dropZones.size()) {
                    return Optional.empty();
                }
                // Resize previews pair items with drop zones by index. This holds only while both
                // lists come from the same source id iteration order, as they do through
                // resolveRasterResizeSourceItems.
                previews.put(dropZone.sourceId(), itemBounds.get(i));
            } else {
                // A move shifts every item by the offset of the outer bounds from the source
                // bounds. For example, source left 100 and outer left 130 move an item at left 40
                // to 70.
                final double deltaX = feedbackBounds.outer().getLeft() - sourceBounds.getLeft();
                final double deltaY = feedbackBounds.outer().getTop() - sourceBounds.getTop();
                previews.put(dropZone.sourceId(), new Rect(
                        dropZone.bounds().getLeft() + deltaX,
                        dropZone.bounds().getTop() + deltaY,
                        dropZone.bounds().getWidth(), dropZone.bounds().getHeight()));
            }
        }
        return Optional.of(previews);
    }

    private RasterFeedbackBounds createRasterFeedbackBounds(final Rect outerBounds,
                                                            final BoundingBox sourceBounds,
                                                            final DnDDragCorner dragCorner,
                                                            final Set<String> sourceIds,
                                                            final List<DropZone> dropZones) {
        final List<Rect> itemBounds =
            resolveRasterFeedbackItemBounds(outerBounds, sourceBounds, dragCorner, sourceIds);
        // Guide lines are produced only when page bounds resolve. Live pointer page bounds stay
        // null here.
        final Rect pageBounds = resolveRasterGuidePageBounds(outerBounds, sourceBounds, dragCorner);
        final List<Line> guideLines = pageBounds == null
            ? List.of()
            : CanvasUtil.snapRasterBoundsToAlignmentGuides(outerBounds,
                rasterAlignmentReferenceBounds(sourceIds, dropZones), pageBounds, dragCorner).guideLines();
        return new RasterFeedbackBounds(outerBounds, itemBounds, guideLines, null);
    }

    private RasterFeedbackBounds withRasterPointerGuides(final RasterFeedbackBounds feedbackBounds,
                                                         final Rect pointerBounds,
                                                         final BoundingBox sourceBounds,
                                                         final DnDDragCorner dragCorner,
                                                         final Set<String> sourceIds,
                                                         final List<DropZone> dropZones) {
        final Rect gridReference = rasterGridReference(sourceBounds, dragCorner,
                pointerBounds.getLeft() + pointerBounds.getWidth() / 2.0,
                pointerBounds.getTop() + pointerBounds.getHeight() / 2.0);
        // Pointer guides are merged only when the pointer's center lies in an assigned grid and
        // the pointer bounds differ from the outer bounds.
        if (!hasAssignedRasterGrid(gridReference) || Objects.equals(feedbackBounds.outer(), pointerBounds)) {
            return feedbackBounds;
        }
        // The linked set drops lines that appear in both sets and keeps the existing lines first.
        final Set<Line> guideLines = new LinkedHashSet<>(feedbackBounds.guideLines());
        guideLines.addAll(createRasterFeedbackBounds(pointerBounds, sourceBounds, dragCorner, sourceIds, dropZones).guideLines());
        return new RasterFeedbackBounds(feedbackBounds.outer(), feedbackBounds.items(),
                new ArrayList<>(guideLines), feedbackBounds.livePointerPageBounds());
    }

    private Rect resolveRasterGuidePageBounds(final Rect overlayBounds,
                                              final BoundingBox sourceBounds,
                                              final DnDDragCorner dragCorner) {
        // For a resize with usable source bounds, the page is looked up from the original source
        // bounds rather than the moving outline.
        final Rect reference = (dragCorner != null && dragCorner.isResizeOption() && isUsableBoundingBox(sourceBounds))
            ? new Rect(sourceBounds.getLeft(), sourceBounds.getTop(), sourceBounds.getWidth(), sourceBounds.getHeight())
            : overlayBounds;
        final SnapConfiguration snapConfig = getState().snapConfig;
        if (snapConfig != null && snapConfig.hasPageGridMetadata()) {
            return snapConfig.pageBoundsFor(reference);
        }
        // Without page grid metadata, the whole nominal canvas from the origin serves as the page.
        return new Rect(0, 0,
            getState().getCanvasNominalWidth(),
            getState().getCanvasNominalHeight());
    }

    private List<Rect> rasterAlignmentReferenceBounds(final Set<String> sourceIds, final List<DropZone> dropZones) {
        final SnapConfiguration snapConfig = getState().snapConfig;
        return rasterAlignmentReferenceBounds(sourceIds, dropZones,
                snapConfig == null ? null : snapConfig.documentBounds());
    }

    private static List<Rect> rasterAlignmentReferenceBounds(final Set<String> sourceIds,
                                                            final List<DropZone> dropZones,
                                                            final Rect documentBounds) {
        // Reference rects exclude ignored drop zones for the dragged sources and unusable rects.
        // When document bounds are known, only rects whose center lies inside them are kept.
        return dropZones == null ? List.of() : dropZones.stream()
            .filter(dropZone -> !isIgnoredDropZone(dropZone, sourceIds == null ? Set.of() : sourceIds))
            .map(DropZone::toRect)
            .filter(PrelayoutDndCanvas::isUsableRect)
            .filter(anchor -> documentBounds == null || containsRectCenter(documentBounds, anchor))
            .toList();
    }

    private Rect snapRasterAlignmentBounds(final Rect rawBounds,
                                           final BoundingBox sourceBounds,
                                           final DnDDragCorner dragCorner,
                                           final Set<String> sourceIds) {
        final Rect pageBounds = resolveRasterGuidePageBounds(rawBounds, sourceBounds, dragCorner);
        if (pageBounds == null) {
            return rawBounds;
        }
        return CanvasUtil.snapRasterBoundsToAlignmentGuides(rawBounds,
            rasterAlignmentReferenceBounds(sourceIds, getDropZones()), pageBounds, dragCorner).bounds();
    }

    private Rect snapRasterReleaseBounds(final Rect rawBounds,
                                         final BoundingBox sourceBounds,
                                         final DnDDragCorner dragCorner,
                                         final Set<String> sourceIds) {
        // The snap reference is the center of the raw bounds. Centers inside an assigned grid snap
        // to the grid; elsewhere the bounds snap to alignment guides.
        final Rect gridReference = rasterGridReference(sourceBounds, dragCorner,
            rawBounds.getLeft() + rawBounds.getWidth() / 2.0,
            rawBounds.getTop() + rawBounds.getHeight() / 2.0);
        return hasAssignedRasterGrid(gridReference)
            ? snapGlobalRasterManipulationBounds(rawBounds, sourceBounds, dragCorner)
            : snapRasterAlignmentBounds(rawBounds, sourceBounds, dragCorner, sourceIds);
    }

    private RasterFeedbackBounds withLivePointerPageBounds(final RasterFeedbackBounds feedbackBounds,
                                                           final DnDDragCorner dragCorner,
                                                           final double pointerX,
                                                           final double pointerY) {
        if (feedbackBounds == null) {
            return feedbackBounds;
        }
        final DragData dragData = getActiveDragData().orElse(null);
        final BoundingBox sourceBounds = dragData == null ? null : dragData.getBoundingBox();
        // For a move, the page is resolved from the live pointer minus the hotspot instead of the
        // feedback's outer bounds.
        final Rect overlayBounds = dragCorner == DnDDragCorner.MOVE && isUsableBoundingBox(sourceBounds)
            ? new Rect(pointerX - dragData.getHotspotXNominal(), pointerY - dragData.getHotspotYNominal(),
            sourceBounds.getWidth(), sourceBounds.getHeight())
            : feedbackBounds.outer();
        final Rect pageBounds = resolveRasterGuidePageBounds(overlayBounds, sourceBounds, dragCorner);
        // Live page bounds are attached only where no assigned grid applies.
        if (pageBounds == null || hasAssignedRasterGrid(pageBounds)) {
            return feedbackBounds;
        }
        return new RasterFeedbackBounds(feedbackBounds.outer(), feedbackBounds.items(),
            feedbackBounds.guideLines(), pageBounds);
    }

    static Rect resolveLivePointerPageBounds(final SnapConfiguration snapConfig,
                                            final DnDDragCorner dragCorner,
                                            final double pointerX,
                                            final double pointerY) {
        if (snapConfig == null || dragCorner != DnDDragCorner.MOVE) {
            return null;
        }
        // A zero-size rect at the pointer asks which page contains the pointer itself. The result
        // is null unless this is a move with a snap configuration outside an assigned grid.
        final Rect pointerBounds = new Rect(pointerX, pointerY, 0, 0);
        return snapConfig.hasAssignedGridFor(pointerBounds) ? null : snapConfig.pageBoundsFor(pointerBounds);
    }

    private List<Rect> resolveRasterFeedbackItemBounds(final Rect outerBounds,
                                                       final BoundingBox sourceBounds,
                                                       final DnDDragCorner dragCorner,
                                                       final Set<String> sourceIds) {
        if (dragCorner != null && dragCorner.isResizeOption()) {
            final List<Rect> sourceItemBounds = resolveRasterResizeSourceItemBounds(sourceIds);
            return createRasterResizeFeedbackItemBounds(
                sourceItemBounds, sourceBounds, outerBounds, dragCorner);
        }
        return List.of();
    }

    static List<Line> createRasterFeedbackGuideLines(final List<Rect> feedbackBounds,
                                                    final Set<String> sourceIds,
                                                    final List<DropZone> dropZones) {
        return createRasterFeedbackGuideLines(feedbackBounds, sourceIds, dropZones, null);
    }

    static List<Line> createRasterFeedbackGuideLines(final List<Rect> feedbackBounds,
                                                    final Set<String> sourceIds,
                                                    final List<DropZone> dropZones,
                                                    final Rect pageBounds) {
        if (feedbackBounds == null || feedbackBounds.isEmpty()) {
            return List.of();
        }
        final List<Rect> validBounds = feedbackBounds.stream().filter(PrelayoutDndCanvas::isUsableRect).toList();
        if (validBounds.isEmpty()) {
            return List.of();
        }
        // The guide lines are computed for the union of all usable rects, treated as a move. For
        // example, rects spanning x 10–30 and x 50–80 give one outline from 10 to 80.
        final double left = validBounds.stream().mapToDouble(Rect::getLeft).min().orElseThrow();
        final double top = validBounds.stream().mapToDouble(Rect::getTop).min().orElseThrow();
        final double right = validBounds.stream().mapToDouble(Rect::getRight).max().orElseThrow();
        final double bottom = validBounds.stream().mapToDouble(Rect::getBottom).max().orElseThrow();
        return CanvasUtil.snapRasterBoundsToAlignmentGuides(new Rect(left, top, right - left, bottom - top),
                rasterAlignmentReferenceBounds(sourceIds, dropZones, null), pageBounds, DnDDragCorner.MOVE)
            .guideLines();
    }

    private static boolean containsRectCenter(final Rect bounds, final Rect candidate) {
        final double x = candidate.getLeft() + candidate.getWidth() / 2.0;
        final double y = candidate.getTop() + candidate.getHeight() / 2.0;
        // The horizontal test excludes the right edge, but the vertical test includes the bottom
        // edge. A center exactly on the right edge is outside, while one on the bottom edge is
        // inside.
        return x >= bounds.getLeft()
                && x < bounds.getRight()
                && y >= bounds.getTop()
                && y <= bounds.getBottom();
    }

    private List<Line> createRasterSnapTargets(final Rect pageBounds) {
        // Dragged ids come from the active drag data, or from the dragged components when there is
        // no active drag.
        final Set<String> draggedSourceIds = getActiveDragData()
                .map(DragData::getSourceIds)
                .orElseGet(() -> getDraggedDndComponents().stream()
                        .filter(Objects::nonNull).map(DndComponent::getId).collect(Collectors.toSet()));

        // Tree sets sort the targets and collapse edges shared by several neighbors.
        final Set<Double> xTargets = new TreeSet<>();
        final Set<Double> yTargets = new TreeSet<>();
        for (final Rect neighborBounds : rasterAlignmentReferenceBounds(draggedSourceIds, getDropZones())) {
            xTargets.add(neighborBounds.getLeft());
            xTargets.add(neighborBounds.getRight());
            xTargets.add(neighborBounds.getLeft() + neighborBounds.getWidth() / 2.0);
            yTargets.add(neighborBounds.getTop());
            yTargets.add(neighborBounds.getBottom());
            yTargets.add(neighborBounds.getTop() + neighborBounds.getHeight() / 2.0);
        }

        // Targets outside the page, with the page edges inclusive, are dropped. Each x becomes a
        // vertical line spanning the page height, and each y a horizontal line spanning the page
        // width.
        return Stream.concat(
                xTargets.stream()
                        .filter(x -> x >= pageBounds.getLeft() && x <= pageBounds.getRight())
                        .map(x -> new Line(new Point(x, pageBounds.getTop()), new Point(x, pageBounds.getBottom()))),
                yTargets.stream()
                        .filter(y -> y >= pageBounds.getTop() && y <= pageBounds.getBottom())
                        .map(y -> new Line(new Point(pageBounds.getLeft(), y), new Point(pageBounds.getRight(), y)))
        ).collect(Collectors.toCollection(ArrayList::new));
    }

    private List<Rect> resolveRasterResizeSourceItemBounds(final Set<String> sourceIds) {
        return resolveRasterResizeSourceItems(sourceIds).stream()
                .map(RasterResizeSourceItem::bounds)
                .toList();
    }

    private List<RasterResizeSourceItem> resolveRasterResizeSourceItems(final Set<String> sourceIds) {
        if (sourceIds == null || sourceIds.isEmpty()) {
            return List.of();
        }
        // The result follows the iteration order of sourceIds and skips ids that are not visible
        // raster fields or have unusable bounds.
        return sourceIds.stream()
            .map(sourceId -> {
                final IGraphicComponent graphicComponent = this.visibleComponentsMap.get(sourceId);
                return isRasterField(graphicComponent)
                    ? new RasterResizeSourceItem(sourceId, toRect(graphicComponent))
                    : null;
            })
            .filter(Objects::nonNull)
            .filter(sourceItem -> isUsableRect(sourceItem.bounds()))
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Derives resized raster item outlines from the source item bounds and the active selection bounds.
     */
    static List<Rect> createRasterResizeFeedbackItemBounds(final List<Rect> sourceItemBounds,
                                                          final BoundingBox sourceBounds,
                                                          final Rect resizedBounds,
                                                          final DnDDragCorner dragCorner) {
        // Any missing input, or a corner that is not a resize, yields an empty list.
        if (sourceItemBounds == null || sourceItemBounds.isEmpty()
            || sourceBounds == null || resizedBounds == null
                || dragCorner == null || !dragCorner.isResizeOption()) {
            return List.of();
        }

            // Each delta is how far that edge of the selection moved. For example, left moving
            // from 100 to 80 gives -20, and every item's left edge moves by the same -20.
            final double deltaLeft = resizedBounds.getLeft() - sourceBounds.getLeft();
            final double deltaRight = resizedBounds.getRight() - sourceBounds.getRight();
            final double deltaTop = resizedBounds.getTop() - sourceBounds.getTop();
            final double deltaBottom = resizedBounds.getBottom() - sourceBounds.getBottom();

        final RasterResizeDeltas resizeDeltas = new RasterResizeDeltas(
            deltaLeft, deltaRight, deltaTop, deltaBottom);
        return sourceItemBounds.stream()
            .map(sourceItemBound -> createRasterResizeFeedbackItemBounds(sourceItemBound, dragCorner, resizeDeltas))
                .filter(Objects::nonNull)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    private static Rect createRasterResizeFeedbackItemBounds(final Rect sourceItemBounds,
                                                          final DnDDragCorner dragCorner,
                                                          final RasterResizeDeltas resizeDeltas) {
        if (sourceItemBounds == null) {
            return null;
        }

        double left = sourceItemBounds.getLeft();
        double top = sourceItemBounds.getTop();
        double right = sourceItemBounds.getRight();
        double bottom = sourceItemBounds.getBottom();

        // Edge precedence matches createRasterResizeBounds, so items and the outer outline change
        // along the same edges.
        if (resizesLeft(dragCorner)) {
            left += resizeDeltas.left();
        } else if (resizesRight(dragCorner)) {
            right += resizeDeltas.right();
        }

        if (resizesTop(dragCorner)) {
            top += resizeDeltas.top();
        } else if (resizesBottom(dragCorner)) {
            bottom += resizeDeltas.bottom();
        }

        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * Resolves the requested raster manipulation from the payload's drag corner, defaulting to move.
     */
    private static DnDDragCorner resolveRasterManipulationCorner(final ObjectNode data) {
        // A payload without a drag corner is treated as a move.
        return CanvasUtil.resolveDragCorner(
            NativeDndEventUtil.getString(data, "dragCorner", "move"));
    }

    /**
     * Returns whether a resize is reported for a target context other than the source context in the payload.
     */
    private static boolean isResizeOutsideSourceContext(final DnDDragCorner dragCorner,
                                                      final String targetContextId,
                                                      final ObjectNode data) {
        // A missing source context reads as an empty string, which is blank, so the result is then
        // false.
        final String sourceContextId = NativeDndEventUtil.getString(data, "sourceContextId", "");
        return dragCorner != null && dragCorner.isResizeOption()
                && StringUtils.isNotBlank(sourceContextId)
                && StringUtils.isNotBlank(targetContextId)
                && !sourceContextId.equals(targetContextId);
    }

}

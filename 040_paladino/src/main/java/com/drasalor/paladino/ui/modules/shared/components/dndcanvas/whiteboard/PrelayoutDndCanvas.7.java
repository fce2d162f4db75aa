package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.paladino.ui.modules.shared.CursorStyle;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.RasterGridSnap;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.SnapConfiguration;
import com.drasalor.webservices.common.transfers.enums.Operation;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PrelayoutDndCanvas extends DndCanvas {

	private Map<String, DndComponent> visibleDndComponentsMap = new HashMap<>();
	/**
	 * Transient, so this map is not serialized with the canvas.
	 */
	private final transient Map<String, IGraphicComponent> visibleComponentsMap = new HashMap<>();
	/**
	 * These fields cache the last drag-over outcome and are reset together when no feedback
	 * applies.
	 */
	private List<String> lastValidDropZoneIds = List.of();
	private DragOverResult lastRasterDragOverResult = DragOverResult.NONE;
	private Rect lastRasterMoveBounds;
	private DnDDragCorner lastRasterManipulationCorner = DnDDragCorner.MOVE;

	private static Operation resolveRasterMoveOperation(
		final DragOverResult result,
		final boolean hasTargetRasters
	) {
		// SWAP always changes the layout and content. INVALID does too, but only when target
		// rasters exist. Every other result, including NONE, stays a plain move or resize.
		return result != DragOverResult.SWAP
			&& (result != DragOverResult.INVALID || !hasTargetRasters)
			? Operation.MOVE_OR_RESIZE_RASTER_FIELDS
			: Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT;
	}

	/**
	 * Only MOVE and VALID allow live geometry updates; SWAP and INVALID do not.
	 */
	private static boolean isFreeRasterManipulationResult(final DragOverResult result) {
		return DragOverResult.MOVE == result
			|| DragOverResult.VALID == result;
	}

	private boolean isInsideCanvasBounds(final Rect bounds, final double tolerance) {
		// Empty or inverted bounds never count as inside. A negative tolerance is treated as zero.
		if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
			return false;
		}

		Rect canvasBounds = new Rect(0, 0, canvasNominalWidth, canvasNominalHeight);
		return canvasBounds.containsFully(bounds, Math.max(tolerance, 0));
	}

	private boolean isInsideCanvasBounds(
		final RasterFeedbackBounds feedbackBounds,
		final double tolerance
	) {
		List<Rect> evaluationBounds = getFeedbackEvaluationBounds(feedbackBounds);
		// No bounds to check counts as outside, not as trivially inside.
		if (evaluationBounds.isEmpty()) {
			return false;
		}

		for (Rect bounds : evaluationBounds) {
			if (!isInsideCanvasBounds(bounds, tolerance)) {
				return false;
			}
		}
		return true;
	}

	private boolean isInsideRasterTargetBounds(
		final RasterFeedbackBounds feedbackBounds,
		final DnDDragCorner dragCorner,
		final double tolerance
	) {
		if (!isInsideCanvasBounds(feedbackBounds, tolerance)) {
			return false;
		}

		// Moves check only the outer bounds against the page, while resizes check each item. The
		// canvas check above always uses the per-item bounds.
		return getRasterTargetEvaluationBounds(feedbackBounds, dragCorner).stream()
			.allMatch(bounds -> isInsideRasterTargetBounds(bounds, tolerance));
	}

	private boolean isInsideRasterTargetBounds(final Rect bounds, final double tolerance) {
		return isInsideCanvasBounds(bounds, tolerance)
			&& isInsideDocumentPageBounds(bounds, tolerance);
	}

	private static List<Rect> getRasterTargetEvaluationBounds(
		final RasterFeedbackBounds feedbackBounds,
		final DnDDragCorner dragCorner
	) {
		if (feedbackBounds == null || feedbackBounds.outer() == null) {
			return List.of();
		}
		if (dragCorner == DnDDragCorner.MOVE) {
			// Moves are checked against the outer bounds only.
			return List.of(feedbackBounds.outer());
		}
		return getFeedbackEvaluationBounds(feedbackBounds);
	}

	private boolean isInsideDocumentPageBounds(final Rect bounds, final double tolerance) {
		// With no document page visible, every bounds passes the page check; once a page exists,
		// the bounds must fit fully inside one.
		return resolveDocumentPageContainingBounds(bounds, tolerance) != null
			|| !hasDocumentPageComponents();
	}

	private IGraphicComponent resolveDocumentPageContainingBounds(final Rect bounds, final double tolerance) {
		if (!isUsableRect(bounds)) {
			return null;
		}

		Rect normalizedBounds = normalizeRect(bounds);
		// Iteration follows HashMap order, so with overlapping pages the chosen page is not
		// predictable.
		for (IGraphicComponent graphicComponent : visibleComponentsMap.values()) {
			if (isDocumentPageContainingBounds(graphicComponent, normalizedBounds, tolerance)) {
				return graphicComponent;
			}
		}
		return null;
	}

	private static boolean isDocumentPageContainingBounds(
		final IGraphicComponent graphicComponent,
		final Rect bounds,
		final double tolerance
	) {
		return isDocumentPage(graphicComponent)
			&& isUsableRect(toRect(graphicComponent))
			&& toRect(graphicComponent).containsFully(bounds, Math.max(tolerance, 0));
	}

	private boolean hasDocumentPageComponents() {
		return visibleComponentsMap.values().stream().anyMatch(PrelayoutDndCanvas::isDocumentPage);
	}

	private static List<Rect> getFeedbackEvaluationBounds(final RasterFeedbackBounds feedbackBounds) {
		// A null outer yields nothing even if items are present; when items are missing, the outer
		// bounds stand in for them.
		if (feedbackBounds == null || feedbackBounds.outer() == null) {
			return List.of();
		}
		if (feedbackBounds.items() == null || feedbackBounds.items().isEmpty()) {
			return List.of(feedbackBounds.outer());
		}
		return feedbackBounds.items();
	}

	private void updateLiveRasterResizeComponentsIfNeeded(
		final DragData dragData,
		final DnDDragCorner dragCorner,
		final DragOverEvaluation evaluation,
		final RasterFeedbackBounds feedbackBounds
	) {
		if (!isLiveRasterResizeComponentUpdateRequired(dragData, dragCorner, evaluation)) {
			return;
		}

		List<RasterResizeSourceItem> sourceItems =
			resolveRasterResizeSourceItems(dragData.getSourceIds());
		List<Rect> resizedItemBounds = resolveLiveRasterResizeItemBounds(feedbackBounds, sourceItems.size());
		// A count mismatch aborts the whole update, so components are never left partly resized.
		// Items are paired with bounds by index, so both lists must share one order.
		if (sourceItems.size() != resizedItemBounds.size()) {
			return;
		}

		boolean geometryChanged = false;
		for (int i = 0; i < sourceItems.size(); i++) {
			DndComponent dndComponent =
				visibleDndComponentsMap.get(sourceItems.get(i).sourceId());
			geometryChanged |= applyBoundsToDndComponent(dndComponent, resizedItemBounds.get(i));
		}
		if (geometryChanged) {
			repaintLiveRasterResizeComponents();
		}
	}

	private static boolean isLiveRasterResizeComponentUpdateRequired(
		final DragData dragData,
		final DnDDragCorner dragCorner,
		final DragOverEvaluation evaluation
	) {
		return dragData != null
			&& dragCorner != null
			&& dragCorner.isResizeOption()
			&& evaluation != null
			&& isFreeRasterManipulationResult(evaluation.result());
	}

	private static List<Rect> resolveLiveRasterResizeItemBounds(
		final RasterFeedbackBounds feedbackBounds,
		final int sourceItemCount
	) {
		if (feedbackBounds == null) {
			return List.of();
		}
		if (feedbackBounds.items() != null && !feedbackBounds.items().isEmpty()) {
			return feedbackBounds.items();
		}
		// A lone source may use the outer bounds when no item bounds exist; several sources need
		// per-item bounds.
		if (sourceItemCount == 1 && isUsableRect(feedbackBounds.outer())) {
			return List.of(feedbackBounds.outer());
		}
		return List.of();
	}

	private static boolean applyBoundsToDndComponent(
		final DndComponent dndComponent,
		final Rect bounds
	) {
		if (dndComponent == null
			|| !isUsableRect(bounds)
			|| !isDndComponentGeometryDifferent(dndComponent, bounds)) {
			return false;
		}

		dndComponent.setPosX(bounds.getLeft());
		dndComponent.setPosY(bounds.getTop());
		dndComponent.setWidth(bounds.getWidth());
		dndComponent.setHeight(bounds.getHeight());
		return true;
	}

	private static boolean isDndComponentGeometryDifferent(
		final DndComponent dndComponent,
		final Rect bounds
	) {
		// The 1e-6 tolerance keeps floating-point noise from triggering a repaint on every
		// drag-over event.
		return Math.abs(dndComponent.getPosX() - bounds.getLeft()) > 1e-6
			|| Math.abs(dndComponent.getPosY() - bounds.getTop()) > 1e-6
			|| Math.abs(dndComponent.getWidth() - bounds.getWidth()) > 1e-6
			|| Math.abs(dndComponent.getHeight() - bounds.getHeight()) > 1e-6;
	}

	private void repaintLiveRasterResizeComponents() {
		DndCanvasState state = getState();
		// Both the resting and the dragged components are repainted so the live resize stays
		// consistent.
		state.triggerRepaintComponents();
		state.triggerRepaintDraggedComponents();
	}

	private void handleAssignmentStyleDragOver(
		final String targetContextId,
		final double localXNominal,
		final double localYNominal,
		final double zoomFactor,
		final DragData dragData
	) {
		boolean isValid = handleAssignmentDragOver(localXNominal, localYNominal);
		// Validity is stored on the drag data before the feedback is sent; the feedback carries no
		// bounds.
		dragData.setValid(isValid);
		sendDragOverFeedback(
			targetContextId,
			isValid ? DragOverResult.VALID : DragOverResult.INVALID,
			(Rect) null,
			zoomFactor
		);
	}

	private static boolean isPageDrag(final DragData dragData) {
		return dragData != null && LagoDbObjType.DBOBJTYPE_DPG.equals(dragData.getDragType());
	}

	private void sendNoDragOverFeedback(final String targetContextId, final double zoomFactor) {
		// Only raster-field drags are reset, to invalid with no targets and the default move
		// operation.
		getActiveDragData()
			.filter(data -> data.getDragType() == LagoDbObjType.DBOBJTYPE_RFA)
			.ifPresent(data -> {
				data.setTargetIds(List.of());
				data.setValid(false);
				data.setOperation(Operation.MOVE_OR_RESIZE_RASTER_FIELDS);
			});
		// The cached drag state is cleared even when no feedback can be sent because the target
		// context is blank.
		lastValidDropZoneIds = List.of();
		lastRasterDragOverResult = DragOverResult.NONE;
		lastRasterMoveBounds = null;
		lastRasterManipulationCorner = DnDDragCorner.MOVE;
		if (StringUtils.isBlank(targetContextId)) {
			return;
		}
		sendDragOverFeedback(targetContextId, DragOverResult.NONE, (Rect) null, zoomFactor);
	}

	private Optional<DragData> getActiveDragData() {
		DragNDropManager dndManager = DragNDropManager.getInstance();
		UUID clipboard = dndManager.getClipboard();
		if (clipboard == null) {
			return Optional.empty();
		}

		DragNDropItem dndItem = dndManager.getDragNDropData(clipboard);
		if (dndItem == null) {
			return Optional.empty();
		}

		Object value = dndItem.getValue();
		// Empty when there is no clipboard, no item, or the value is not DragData.
		return value instanceof DragData dragData ? Optional.of(dragData) : Optional.empty();
	}

	private static boolean isUsableBoundingBox(final BoundingBox boundingBox) {
		return boundingBox != null && boundingBox.getWidth() > 0 && boundingBox.getHeight() > 0;
	}

	private void updateDragFeedbackCursor(final DragOverResult result) {
		DndCanvasState state = getState();
		// Drop cursors are shown only in ASSIGNMENT mode; every other mode gets the neutral
		// cursor.
		if (!LayoutMode.ASSIGNMENT.equals(state.getLayoutMode())) {
			state.setCursorStyle(DnDDragCorner.NONE.getCursorStyle());
			return;
		}

		if (DragOverResult.VALID.equals(result)
			|| DragOverResult.MOVE.equals(result)
			|| DragOverResult.SWAP.equals(result)) {
			state.setCursorStyle(CursorStyle.CURSOR_DND_ASSIGN.getStyle());
		} else if (DragOverResult.INVALID.equals(result)) {
			state.setCursorStyle(CursorStyle.CURSOR_DND_NO_DROP.getStyle());
		} else {
			state.setCursorStyle(DnDDragCorner.NONE.getCursorStyle());
		}
	}

	private boolean handleAssignmentDragOver(final double xNom, final double yNom) {
		// Nominal coordinates are truncated toward zero before the hit test.
		IGraphicComponent target = getComponentAtPos((int) xNom, (int) yNom);
		boolean valid = target != null && isAssignmentDropTarget(target);

		DndCanvasState state = getState();
		boolean updateCursorFeedback = LayoutMode.ASSIGNMENT.equals(state.getLayoutMode());
		if (valid) {
			// The target's debug id is kept as the single valid drop zone.
			lastValidDropZoneIds = List.of(target.getComponentId().getDebugId());
			if (updateCursorFeedback) {
				state.setCursorStyle(CursorStyle.CURSOR_DND_ASSIGN.getStyle());
			}
		} else {
			lastValidDropZoneIds = List.of();
			if (updateCursorFeedback) {
				state.setCursorStyle(CursorStyle.CURSOR_DND_NO_DROP.getStyle());
			}
		}
		return valid;
	}

	private boolean isAssignmentDropTarget(final IGraphicComponent target) {
		if (target == null) {
			return false;
		}

		return IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(target.getComponentType())
			|| IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE.equals(target.getComponentType());
	}

	/**
	 * Only raster fields become drop zones, in HashMap order; document pages are left out.
	 */
	public List<DropZone> getDropZones() {
		final List<DropZone> rasterFields = new ArrayList<>();

		for (Map.Entry<String, IGraphicComponent> entry : visibleComponentsMap.entrySet()) {
			IGraphicComponent graphicComponent = entry.getValue();

			if (IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType())) {
				IGraphicComponentId rasterId = graphicComponent.getComponentId();
				double x = graphicComponent.getPosX();
				double y = graphicComponent.getPosY();
				double width = graphicComponent.getWidth();
				double height = graphicComponent.getHeight();
				DropZone dropZone = new DropZone(rasterId, x, y, width, height);

				rasterFields.add(dropZone);
			}
		}

		return rasterFields;
	}

	private RasterFeedbackGridLines collectRasterFeedbackGridLines(final Rect referenceBounds) {
		List<Double> verticalGridLines = new ArrayList<>();
		List<Double> horizontalGridLines = new ArrayList<>();

		addSnapConfigurationGridLines(
			verticalGridLines,
			horizontalGridLines,
			getState().snapConfig,
			referenceBounds
		);

		return new RasterFeedbackGridLines(verticalGridLines, horizontalGridLines);
	}

	/**
	 * Snaps moved bounds to the nearest grid-aligned position inside the page
	 * found at the pointer, keeping their size.
	 */
	Rect snapGlobalRasterMoveBounds(
		final Rect rawBounds,
		final double pointerX,
		final double pointerY
	) {
		// A zero-size rect at the pointer selects the page and grid by pointer position, not by
		// the moved bounds.
		Rect pointerBounds = new Rect(pointerX, pointerY, 0, 0);
		if (!hasAssignedRasterGrid(pointerBounds)) {
			return rawBounds;
		}

		RasterFeedbackGridLines gridLines = collectRasterFeedbackGridLines(pointerBounds);
		if (rawBounds == null || !hasGridLines(gridLines.vertical(), gridLines.horizontal())) {
			return rawBounds;
		}

		SnapConfiguration snapConfig = getState().snapConfig;
		Rect pageBounds = snapConfig != null ? snapConfig.pageBoundsFor(pointerBounds) : null;
		// Bounds larger than the page are returned unsnapped, because the allowed leading-edge
		// range would be empty. With a page spanning 0 to 500 and a width of 100, the left edge is
		// kept within 0 to 400.
		if (pageBounds == null
			|| rawBounds.getWidth() > pageBounds.getWidth()
			|| rawBounds.getHeight() > pageBounds.getHeight()) {
			return rawBounds;
		}

		return new Rect(
			nearestGridAlignedLeadingEdge(
				rawBounds.getLeft(),
				rawBounds.getWidth(),
				gridLines.vertical(),
				pageBounds.getLeft(),
				pageBounds.getRight() - rawBounds.getWidth()
			),
			nearestGridAlignedLeadingEdge(
				rawBounds.getTop(),
				rawBounds.getHeight(),
				gridLines.horizontal(),
				pageBounds.getTop(),
				pageBounds.getBottom() - rawBounds.getHeight()
			),
			rawBounds.getWidth(),
			rawBounds.getHeight()
		);
	}

	static Rect snapDraggedBoundsToReachedGridLines(
		final Rect sourceBounds,
		final Rect rawBounds,
		final RasterFeedbackGridLines gridLines,
		final Rect pageBounds
	) {
		if (sourceBounds == null || rawBounds == null || gridLines == null
			|| !hasGridLines(gridLines.vertical(), gridLines.horizontal())) {
			return rawBounds;
		}
		if (pageBounds != null
			&& (rawBounds.getWidth() > pageBounds.getWidth()
				|| rawBounds.getHeight() > pageBounds.getHeight())) {
			return rawBounds;
		}

		// Without a page, the limits are infinite and the edges are snapped freely.
		double minimumX = pageBounds != null
			? pageBounds.getLeft() : Double.NEGATIVE_INFINITY;
		double maximumX = pageBounds != null
			? pageBounds.getRight() - rawBounds.getWidth() : Double.POSITIVE_INFINITY;
		double minimumY = pageBounds != null
			? pageBounds.getTop() : Double.NEGATIVE_INFINITY;
		double maximumY = pageBounds != null
			? pageBounds.getBottom() - rawBounds.getHeight() : Double.POSITIVE_INFINITY;
		return new Rect(
			reachedGridAlignedLeadingEdge(
				sourceBounds.getLeft(),
				rawBounds.getLeft(),
				rawBounds.getWidth(),
				gridLines.vertical(),
				minimumX,
				maximumX
			),
			reachedGridAlignedLeadingEdge(
				sourceBounds.getTop(),
				rawBounds.getTop(),
				rawBounds.getHeight(),
				gridLines.horizontal(),
				minimumY,
				maximumY
			),
			rawBounds.getWidth(),
			rawBounds.getHeight()
		);
	}

	private static double reachedGridAlignedLeadingEdge(
		final double start,
		final double requested,
		final double size,
		final List<Double> gridLines,
		final double minimum,
		final double maximum
	) {
		if (gridLines == null || gridLines.isEmpty()) {
			// Math.clamp throws when minimum exceeds maximum, so callers must first reject sizes
			// larger than the page; with no page the infinite limits leave the value unchanged.
			return Math.clamp(requested, minimum, maximum);
		}
		// The grid step is measured from the start position, so snapping follows the lines the
		// drag actually crossed; a result outside the page range falls back to the nearest aligned
		// edge.
		double reached = start + RasterGridSnap.moveDelta(
			start,
			size,
			requested - start,
			gridLines
		);
		if (reached >= minimum && reached <= maximum) {
			return reached;
		}
		return nearestGridAlignedLeadingEdge(requested, size, gridLines, minimum, maximum);
	}

	private boolean hasAssignedRasterGrid(final Rect reference) {
		SnapConfiguration config = getState().snapConfig;
		// Snapping must be switched on. With page grid metadata, only an assigned grid counts;
		// without it, any grid line in either direction is enough.
		return config != null && config.snap && (config.hasPageGridMetadata()
			? config.hasAssignedGridFor(reference)
			: (!config.gridLinesFor(reference, true).isEmpty()
				|| !config.gridLinesFor(reference, false).isEmpty()));
	}

	private static Rect rasterGridReference(
		final BoundingBox sourceBounds,
		final DnDDragCorner corner,
		final double pointerX,
		final double pointerY
	) {
		// Resizes take the grid from the source's own bounds, so the grid stays tied to the
		// original page; moves use a zero-size rect at the pointer.
		return corner != null && corner.isResizeOption() && sourceBounds != null
			? new Rect(
				sourceBounds.getLeft(),
				sourceBounds.getTop(),
				sourceBounds.getWidth(),
				sourceBounds.getHeight()
			)
			: new Rect(pointerX, pointerY, 0, 0);
	}

	private Rect snapGlobalRasterManipulationBounds(
		final Rect rawBounds,
		final BoundingBox sourceBounds,
		final DnDDragCorner dragCorner
	) {
		// The overlay centre stands in for the pointer, so the page under the centre decides which
		// grid applies.
		double overlayCenterX = rawBounds.getLeft() + rawBounds.getWidth() / 2;
		double overlayCenterY = rawBounds.getTop() + rawBounds.getHeight() / 2;
		Rect reference = rasterGridReference(
			sourceBounds,
			dragCorner,
			overlayCenterX,
			overlayCenterY
		);
		if (!hasAssignedRasterGrid(reference)) {
			// Without an assigned grid only alignment snapping applies.
			Set<String> sourceIds = getActiveDragData()
				.map(DragData::getSourceIds)
				.orElseGet(() -> getDraggedDndComponents().stream()
					.filter(Objects::nonNull)
					.map(DndComponent::getId)
					.collect(Collectors.toSet()));
			return snapRasterAlignmentBounds(
				rawBounds,
				sourceBounds,
				dragCorner,
				sourceIds
			);
		}
		if (dragCorner != null && dragCorner.isResizeOption()) {
			Rect pointerBounds = reference;
			RasterFeedbackGridLines gridLines = collectRasterFeedbackGridLines(pointerBounds);
			if (!hasGridLines(gridLines.vertical(), gridLines.horizontal())) {
				return rawBounds;
			}
			return snapResizedFeedbackBoundsToReachedGridLines(
				new RasterResizeGridSnapRequest(
					rawBounds,
					sourceBounds,
					dragCorner,
					gridLines,
					5.0 / Math.max(getState().getZoomFactor(), 0.0001)
				)
			);
		}
		return snapGlobalRasterMoveBounds(rawBounds, overlayCenterX, overlayCenterY);
	}

	record RasterFeedbackGridLines(List<Double> vertical, List<Double> horizontal) {}

	private record RasterFeedbackBounds(
		Rect outer,
		List<Rect> items,
		List<Line> guideLines,
		Rect livePointerPageBounds
	) {}

	record RasterResizeGridSnapRequest(
		Rect resizedBounds,
		BoundingBox sourceBounds,
		DnDDragCorner dragCorner,
		RasterFeedbackGridLines gridLines,
		double proximity
	) {
		RasterResizeGridSnapRequest(
			final Rect resizedBounds,
			final BoundingBox sourceBounds,
			final DnDDragCorner dragCorner,
			final RasterFeedbackGridLines gridLines
		) {
			// The default proximity is a fixed 5.0 and does not account for zoom.
			this(resizedBounds, sourceBounds, dragCorner, gridLines, 5.0);
		}
	}

	private record RasterResizeSourceItem(String sourceId, Rect bounds) {}

}

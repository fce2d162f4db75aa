package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.GroupDragInfo;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.SnapConfiguration;
import com.drasalor.webservices.common.transfers.enums.Operation;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PrelayoutDndCanvas extends DndCanvas {

	private static final long serialVersionUID = -4512657023910549763L;

	/**
	 * Slack used when testing whether an unselected raster field lies fully inside the selection
	 * bounds.
	 */
	private static final double RASTER_SELECTION_BOUNDS_TOLERANCE = 2d;

	private static final double RASTER_DROP_POSITION_TOLERANCE_PX = 3d;

	private static final double RASTER_DROP_GEOMETRY_TOLERANCE_NOMINAL = 2d;

	private static final double DND_COMPONENT_GEOMETRY_CHANGE_EPSILON = 1.0E-6d;

	public static final double SHARED_RESIZE_EDGE_TOLERANCE_PX = 3d;

	private static final double MIN_ZOOM_FACTOR = 0.0001;

	private PushAwayMode pushAwayMode;

	private transient IWhiteboardPrelayoutInteractionModel rasterBoundsValidationModel;

	private final transient Set<IGraphicComponentId> selectedComponentIds;

	private int globalSelectedRasterFieldCount;

	private boolean isEditable;

	private String componentId = "";

	private Map<String, DndComponent> visibleDndComponentsMap = new HashMap<>();

	private final transient Map<String, IGraphicComponent> visibleComponentsMap = new HashMap<>();

	private List<String> lastValidDropZoneIds = List.of();

	private DragOverResult lastRasterDragOverResult = DragOverResult.NONE;

	private boolean rasterReleaseRejected;

	private Rect lastRasterMoveBounds;

	private DnDDragCorner lastRasterManipulationCorner = DnDDragCorner.MOVE;

	private boolean globalRasterMoveOverlayActive;

	private transient IGraphicComponentId rasterToSelectAfterMove;

	private boolean rasterResizeSelectionProtectionPending;

	private final transient Map<String, IGraphicComponent> selectedComponentsById;

	public PrelayoutDndCanvas(final String qftContextId, final LAGOViewsEnum runContex) {
		super(qftContextId, true, runContex);
		selectedComponentIds = new HashSet<>();
		selectedComponentsById = new HashMap<>();
	}

	@Override
	protected synchronized void initAttachDetach() {
		// Earlier registrations are removed so repeated initialisation never stacks duplicate
		// listeners.
		if (attachRegistration != null) {
			attachRegistration.remove();
			attachRegistration = null;
		}
		if (detachRegistration != null) {
			detachRegistration.remove();
			detachRegistration = null;
		}

		// The intersection cast makes the lambda Serializable together with the component.
		attachRegistration = addAttachListener((ComponentEventListener<AttachEvent> & Serializable) event -> {
			onOwnAttach(event);
		});

		detachRegistration = addDetachListener((ComponentEventListener<DetachEvent> & Serializable) event -> {
			detached.set(true);
		});
	}

	@Override
	protected synchronized void onOwnAttach(AttachEvent event) {
		// After a detach, both component lists are repainted and the full state is pushed before
		// the flag is cleared, so the reattached client receives everything again.
		if (detached.get()) {
			final DndCanvasState state = getState();
			state.triggerRepaintDraggedComponents();
			state.triggerRepaintComponents();
			updateCanvasState(true);
			detached.set(false);
		}

		updateComponentsInJavaScript(!isAttached());
	}

	@Override
	protected void init() {
		final DndCanvasState state = getState();
		state.snapConfig = new SnapConfiguration();
		connector = new PrelayoutDndCanvasConnector(this);
		connector.enableDrop(true);
		pushAwayMode = PushAwayMode.NONE;
	}

	@Override
	protected void fireGeometryChangedEvent(final DndCanvasMouseEvent event, final IGraphicComponentId componentId) {

		// Uses the method parameter, which shadows the componentId field.
		final IGraphicComponent graphicComponent = visibleComponentsMap.get(componentId.getDebugId());
		final DndComponent dndComponent = visibleDndComponentsMap.get(componentId.getDebugId());

		// Geometry is synchronised before listeners are notified, so they see the updated
		// DndComponent.
		synchronizeDndComponentGeometry(dndComponent, graphicComponent);

		for (final GraphicBoardListener listener : graphicBoardListeners) {
			listener.geometryChanged(event, componentId);
		}
	}

	@Override
	public void onMouseDown(final DndCanvasMouseEvent event) {
		final DndCanvasState state = getState();

		// Flags from the previous gesture are reset before anything can return early.
		rasterToSelectAfterMove = null;
		rasterResizeSelectionProtectionPending = false;
		rasterReleaseRejected = false;
		mouseDownPos = event.getRelativePos();
		dragCorner = event.getDragCorner();
		final IGraphicComponent component = resolveMouseDownGraphicComponent();
		if (component == null) {
			return;
		}

		// A move that starts on an unselected raster field does not change the selection yet. The
		// field is only remembered here, so the current selection stays intact while the gesture
		// is still undecided.
		if (LayoutMode.RASTER == state.getLayoutMode() && DnDDragCorner.MOVE == dragCorner && isRasterField(component)
				&& !selectedComponentsById.containsKey(component.getComponentId().getDebugId())) {
			rasterToSelectAfterMove = component.getComponentId();
		}

		setupDraggedComponents();

		// Cancels the gesture completely. The corner is cleared in the field, the event and the
		// client state, the group info and dragged list are dropped, and the state is pushed, so
		// no side is left showing a half-started resize.
		if (isInvalidMultipleRasterResize()) {
			dragCorner = DnDDragCorner.NONE;
			event.setDragCorner(DnDDragCorner.NONE);
			state.dragCorner = DnDDragCorner.NONE;
			state.setGroupDragInfo(null);
			draggedComponents.clear();
			updateCanvasState(false, false);
			return;
		}

		// Recorded only after the invalid-resize check, so a cancelled gesture leaves the previous
		// restore position untouched.
		componentRestorePos = new Point(component.getPosX(), component.getPosY());

		// With several dragged components on a resize edge, they are resized together along one
		// shared virtual line. Components whose edge lies within the zoom-dependent tolerance of
		// that line count as aligned.
		if (isResizeEdge(dragCorner) && draggedComponents.size() > 1) {
			double virtualLine = computeVirtualLineForSelection(dragCorner);
			double eps = computeSharedResizeEdgeTolerance(state.getZoomFactor());

			final GroupDragInfo groupDragInfo = new GroupDragInfo(dragCorner, virtualLine, eps);
			final List<DndComponent> draggedDndComponents = getDraggedDndComponents();
			groupDragInfo.setAlignedDndComponents(draggedDndComponents);
			state.setGroupDragInfo(groupDragInfo);
		} else {
			state.setGroupDragInfo(null);
		}

		if (mayProceedDnD()) {
			setupDragSources(component);
		}

		// Preparing a native drag takes precedence; otherwise the regular state update may still
		// be sent.
		if (isPrepareCanvasStateForNativeDragRequired(event)) {
			prepareStateForNativeDrag();
		} else if (shouldUpdateCanvasStateOnMouseDown(component)) {
			updateCanvasState(true, false);
		}
	}

	private boolean shouldUpdateCanvasStateOnMouseDown(final IGraphicComponent component) {
		if (component == null) {
			return false;
		}

		final IGraphicComponent.ComponentType componentType = component.getComponentType();
		final DndCanvasState state = getState();
		final LayoutMode layoutMode = state.getLayoutMode();
		// A raster field moved in raster mode sends no canvas state on mouse down. That case is
		// handled by the global raster move path instead.
		if (shouldDeferRasterMoveCanvasStateOnMouseDown(layoutMode, componentType)) {
			return false;
		}

		// && binds tighter than ||, so the ASSIGNMENT branch needs both a resize corner and a
		// raster field. In RASTER or LAYOUT mode, raster fields and layout components always
		// qualify.
		return ((LayoutMode.RASTER.equals(layoutMode) || (LayoutMode.LAYOUT.equals(layoutMode)))
				&& (IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)
						|| (IGraphicComponent.ComponentType.LAYOUT_COMPONENT.equals(componentType))))
				|| (LayoutMode.ASSIGNMENT.equals(layoutMode)) && dragCorner != null
				&& dragCorner.isResizeOption() && IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD
						.equals(componentType);
	}

	private boolean shouldDeferRasterMoveCanvasStateOnMouseDown(final LayoutMode layoutMode,
			final IGraphicComponent.ComponentType componentType) {
		return LayoutMode.RASTER.equals(layoutMode)
				&& IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)
				&& DnDDragCorner.MOVE == dragCorner;
	}

	private boolean isPrepareCanvasStateForNativeDragRequired(final DndCanvasMouseEvent event) {
		IGraphicComponent component = visibleComponentsMap.get(componentId);
		if (component == null) {
			return false;
		}

		final LayoutMode layoutMode = getState().getLayoutMode();
		final IGraphicComponent.ComponentType componentType = component.getComponentType();

		if (LayoutMode.ASSIGNMENT.equals(layoutMode) && dragCorner != null && dragCorner.isResizeOption()) {
			return false;
		}

		if (isModifiedRasterSelectionEvent(event, layoutMode)) {
			return false;
		}

		if (!shouldPrepareSelectionForNativeDrag(layoutMode, componentType)) {
			return false;
		}

		// Dragging an unselected component replaces the whole selection with that one component
		// before the size checks below.
		if (!selectedComponentsById.containsKey(component.getComponentId().getDebugId())) {
			selectedComponentIds.clear();
			selectedComponentsById.clear();
			selectedComponentIds.add(component.getComponentId());
			selectedComponentsById.put(component.getComponentId().getDebugId(), component);
		}

		final int selectionSize = selectedComponentsById.size();

		// In ASSIGNMENT, raster fields may always be dragged and other types only when they are
		// selected alone. In RASTER, only a single selected document page may be dragged.
		return switch (layoutMode) {
				case ASSIGNMENT -> IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)
						|| selectionSize == 1;
				case RASTER -> isRasterNativeDragAllowed(componentType);
				default -> false;
		};
	}

	private boolean isModifiedRasterSelectionEvent(final DndCanvasMouseEvent event, final LayoutMode layoutMode) {
		return (LayoutMode.RASTER.equals(layoutMode) || LayoutMode.ASSIGNMENT.equals(layoutMode)) && event != null
				&& isControlKeyPressed(event);
	}

	@Override
	protected boolean isControlKeyPressed(final DndCanvasMouseEvent event) {
		// Meta is included so that the Command key on macOS acts like Ctrl.
		return event != null && (event.isCtrlKey() || event.isMetaKey());
	}

	private static boolean shouldPrepareSelectionForNativeDrag(final LayoutMode layoutMode, final IGraphicComponent.ComponentType componentType) {
		if (layoutMode == null) {
			return false;
		}

		return switch (layoutMode) {
				case ASSIGNMENT -> true;
				case RASTER -> IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE.equals(componentType);
				default -> false;
		};
	}

	private IGraphicComponent resolveMouseDownGraphicComponent() {
		// A blank client id yields no direct hit. The component under the mouse is then resolved,
		// preferring raster fields, and its id replaces componentId so later lookups use the
		// resolved component.
		final IGraphicComponent clientComponent = StringUtils.isBlank(componentId) ? null
				: visibleComponentsMap.get(componentId);
		final IGraphicComponent resolvedComponent = resolveRasterPreferredComponentAtMousePosition(clientComponent,
				mouseDownPos);
		if (resolvedComponent != null) {
			componentId = resolvedComponent.getComponentId().getDebugId();
		}
		return resolvedComponent;
	}

	private boolean isRasterNativeDragAllowed(final IGraphicComponent.ComponentType componentType) {
		final int selectionSize = selectedComponentsById.size();

		if (IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE.equals(componentType)) {
			return selectionSize == 1;
		}

		return false;
	}

	/* default */ boolean isRasterDragSelectionAllowed() {
		final List<DndComponent> selectedRasterDndComponents = getSelectedRasterDndComponents();
		if (!isRasterMoveSelectionAllowed(selectedRasterDndComponents)) {
			return false;
		}
		// The selected fields must form one gap-free rectangle.
		if (!PrelayoutDndCanvasConnector.isSolidRectangle(selectedRasterDndComponents)) {
			return false;
		}

		final Rect selectionBounds = boundsOf(selectedRasterDndComponents);
		if (selectionBounds == null) {
			return false;
		}

		// An unselected raster field lying fully inside the selection bounds (within
		// RASTER_SELECTION_BOUNDS_TOLERANCE) also blocks the move.
		return areAllRasterFieldsInsideSelectionSelected(selectionBounds);
	}

	private boolean isRasterMoveSelectionAllowed(final List<DndComponent> selectedRasterDndComponents) {
		// Equal sizes mean every selected entry is a raster field with a visible DndComponent. Any
		// other type, or a field without one, blocks the move.
		return selectedRasterDndComponents.size() == selectedComponentsById.size()
				&& boundsOf(selectedRasterDndComponents) != null;
	}

	/**
	 * Prepares the drag data for a global move of the selected raster fields. The
	 * touched raster field is selected first if it is not yet part of the selection.
	 *
	 * @return {@code true} if raster-field drag data for the current selection has
	 *         been set; {@code false} if the selection may not be moved.
	 */
	public boolean prepareGlobalRasterMoveDragData() {
		// Order matters. The selection is fixed first, then published, then the dragged components
		// are rebuilt from it, and only then is it validated.
		ensureTouchedRasterFieldIsSelectedForGlobalMove();
		setSelectionChangedCanvasState();
		setupDraggedComponents();

		if (!isRasterDragSelectionAllowed()) {
			return false;
		}

		final List<String> selection = selectedComponentsById.keySet().stream().toList();
		setDragData(selection, true);

		// Confirms that the active drag data was created for exactly this selection. Ids are
		// compared as sets, so their order does not matter.
		final Optional<DragData> activeDragData = getActiveDragData()
				.filter(data -> data.getDragType() == LagoDbObjType.DBOBJTYPE_RFA)
				.filter(data -> data.getSourceIds() != null
						&& new HashSet<>(data.getSourceIds()).equals(new HashSet<>(selection)));
		if (activeDragData.isEmpty()) {
			return false;
		}

		// Only a pure move of an allowed selection may be treated as a swap candidate.
		activeDragData.get().setRasterSwapCandidate(DnDDragCorner.MOVE == dragCorner
				&& isRasterDragSelectionAllowed());
		return true;
	}

	/**
	 * Hides the dragged source components while a global raster move is running
	 * and marks the global raster move overlay as active.
	 */
	public void hideGlobalRasterMoveSourceSelection() {
		// The dragged list may be empty when the overlay starts without a prior mouse down, so it
		// is rebuilt once. If it stays empty, the overlay is not activated.
		if (draggedComponents.isEmpty()) {
			setupDraggedComponents();
		}
		if (draggedComponents.isEmpty()) {
			return;
		}

		globalRasterMoveOverlayActive = true;
		updateCanvasStateForGlobalRasterMoveOverlay();
	}

	public boolean isGlobalRasterMoveOverlayActive() {
		return globalRasterMoveOverlayActive;
	}

	/** Restores the raster preview geometry and ends the global raster move overlay. */
	public void restoreGlobalRasterMoveSourceSelection() {
		// Every visible raster field is restored, not only the dragged ones, because the preview
		// may have shifted neighbouring fields as well.
		restoreRasterPreviewGeometry(visibleComponentsMap.values()
				.stream()
				.filter(PrelayoutDndCanvas::isRasterField)
				.map(component -> component.getComponentId().getDebugId())
				.collect(Collectors.toSet()));
		finishGlobalRasterMoveCanvasState();
		updateCanvasState(false, true);
	}

	public void restoreRejectedGlobalRasterMoveIfNeeded(final DragData dragData) {
		// Restores only while the overlay is active, for a raster-field drag that did not succeed.
		// That covers a different operation or invalid drag data, but never a successful drop.
		if (globalRasterMoveOverlayActive && dragData != null
				&& LagoDbObjType.DBOBJTYPE_RFA == dragData.getDragType()
				&& (Operation.MOVE_OR_RESIZE_RASTER_FIELDS != dragData.getOperation()
						|| !dragData.isValid())
				&& !dragData.isDropSucceeded()) {
			restoreGlobalRasterMoveSourceSelection();
		}
	}

	private void finishGlobalRasterMoveCanvasState() {
		globalRasterMoveOverlayActive = false;
		// Resets all per-gesture drag state so the next mouse down starts from a clean slate.
		draggedComponents.clear();
		mouseDownPos = null;
		dragCorner = DnDDragCorner.NONE;
		cleanupActiveDragSourceDescription();
		getState().setGroupDragInfo(null);
	}

	/**
	 * Sends all visible components except the dragged ones to the client and
	 * clears the dragged components shown there.
	 */
	private void updateCanvasStateForGlobalRasterMoveOverlay() {
		final DndCanvasState state = getState();
		final List<DndComponent> dndComponents = new ArrayList<>();
		final List<DndComponent> overlapableComponents = new ArrayList<>();
		final List<IGraphicComponentId> draggedComponentIds = draggedComponents.stream()
				.map(IGraphicComponent::getComponentId)
				.toList();

		// Iterating in z-order keeps the client's stacking order for the remaining components.
		for (final IGraphicComponent graphicComponent : componentsInZOrder) {
			if (!graphicComponent.isVisible()
					|| draggedComponentIds.contains(graphicComponent.getComponentId())) {
				continue;
			}

			final String strComponentId = graphicComponent.getComponentId().getDebugId();
			final DndComponent dndComponent = visibleDndComponentsMap.get(strComponentId);
			if (dndComponent != null) {
				dndComponents.add(dndComponent);
				addOverlapable(overlapableComponents, graphicComponent, dndComponent);
			}
		}

		state.setOverlapableComponents(overlapableComponents);
		state.setComponents(dndComponents, true);
		updateMouseCursorPosition();
		// An empty dragged list hides the source fields on the client during the overlay.
		state.setDraggedComponents(Collections.emptyList(), true);
		state.setNextClientAction(DndCanvasState.NextClientAction.NONE, true);
		state.setNativeDrag(true);
		state.setRectFeedbackRequired(true);
		updateComponentsInJavaScript(!isAttached());
		state.triggerRepaintComponents();
	}

	private void ensureTouchedRasterFieldIsSelectedForGlobalMove() {
		final IGraphicComponent touchedGraphicComponent = visibleComponentsMap.get(componentId);
		// isRasterField also covers an unknown id, since a null lookup result returns here.
		if (!isRasterField(touchedGraphicComponent)
				|| selectedComponentsById.containsKey(componentId)) {
			return;
		}

		selectedComponentIds.clear();
		selectedComponentsById.clear();
		selectedComponentIds.add(touchedGraphicComponent.getComponentId());
		selectedComponentsById.put(componentId, touchedGraphicComponent);
	}

	private List<DndComponent> getSelectedRasterDndComponents() {
		final List<DndComponent> selectedRasterDndComponents = new ArrayList<>();
		for (Map.Entry<String, IGraphicComponent> entry : selectedComponentsById.entrySet()) {
			final IGraphicComponent graphicComponent = entry.getValue();
			if (graphicComponent != null
					&& IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType())) {
				final DndComponent dndComponent = visibleDndComponentsMap.get(entry.getKey());
				if (dndComponent != null) {
					selectedRasterDndComponents.add(dndComponent);
				}
			}
		}
		return selectedRasterDndComponents;
	}

	private boolean areAllRasterFieldsInsideSelectionSelected(final Rect selectionBounds) {
		final Set<String> selCompIds = selectedComponentsById.keySet();
		for (Map.Entry<String, IGraphicComponent> entry : visibleComponentsMap.entrySet()) {
			if (isUnselectedRasterFieldInsideSelection(entry, selectionBounds, selCompIds)) {
				return false;
			}
		}
		return true;
	}

	private boolean isUnselectedRasterFieldInsideSelection(final Map.Entry<String, IGraphicComponent> entry,
			final Rect selectionBounds, final Set<String> selectedComponentIds) {
		final IGraphicComponent graphicComponent = entry.getValue();
		final DndComponent dndComponent = visibleDndComponentsMap.get(entry.getKey());
		return isRasterField(graphicComponent) && dndComponent != null
				&& selectionBounds.containsFully(toRect(dndComponent), RASTER_SELECTION_BOUNDS_TOLERANCE)
				&& !selectedComponentIds.contains(entry.getKey());
	}

	private static boolean isRasterField(final IGraphicComponent graphicComponent) {
		return graphicComponent != null
				&& IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType());
	}

	/**
	 * Returns null for a null or empty list. For fields at (0,0,10x5) and (10,0,20x5), the result
	 * is Rect(0,0,30,5).
	 */
	private static Rect boundsOf(final List<DndComponent> components) {
		if (components == null || components.isEmpty()) {
			return null;
		}

		double minX = components.stream().mapToDouble(DndComponent::getPosX).min().orElse(0);
		double minY = components.stream().mapToDouble(DndComponent::getPosY).min().orElse(0);
		double maxX = components.stream().mapToDouble(c -> c.getPosX() + c.getWidth()).max().orElse(0);
		double maxY = components.stream().mapToDouble(c -> c.getPosY() + c.getHeight()).max().orElse(0);

		return new Rect(minX, minY, maxX - minX, maxY - minY);
	}

	private static Rect toRect(final DndComponent component) {
		return new Rect(component.getPosX(), component.getPosY(), component.getWidth(), component.getHeight());
	}

	public boolean isNativeDraggable(final int x, final int y, final boolean isAltKeyPressed) {
		if (x < 0 || y <= 0) {
			return false;
		}

		IGraphicComponent component = getComponentAtPos(x, y);
		component = resolveRasterPreferredComponentAtMousePosition(component, new Point(x, y));

		if (component == null) {
			return false;
		}

		// Only document pages can start a native drag, and only if they report themselves as
		// draggable.
		return IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE.equals(component.getComponentType())
				? component.isDraggable()
				: false;
	}

}

/*
 * Drag-and-drop canvas for the prelayout whiteboard. It mirrors visible graphic components as
 * client-side DnD copies, keeps a selection, and turns mouse gestures into geometry changes, drops
 * and clicks for registered listeners. Mouse-down resolves the touched component, builds the
 * dragged list and chooses between in-canvas manipulation and a native drag. Mouse-up commits
 * snapped geometry, processes drops and fires clicks. Global drag-over payloads are snapped to a
 * grid or to alignment guides, classified against raster-field drop zones, remembered in the
 * lastRaster fields and echoed to the client as feedback JSON. drop and the native drop-end
 * handlers read that remembered state to finish or roll back a raster move.
 */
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
import com.drasalor.common.dnd.DragPayload;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.paladino.ui.common.enums.DndCanvasMouseEventType;
import com.drasalor.paladino.ui.modules.shared.CursorStyle;
import com.drasalor.paladino.ui.modules.shared.NativeDndEventUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvasWorker;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent.ComponentType;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DragSourceDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.RasterGridSnap;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.RasterFieldDrawer;
import com.vaadin.flow.component.UI;
import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

public class PrelayoutDndCanvas extends DndCanvas {

	private static final long serialVersionUID = -4512657023910549763L;

	/**
	 * Tolerance handed to Rect.containsFully when deciding whether an unselected raster field lies
	 * inside the selection bounds. Such a field blocks a block move.
	 */
	private static final double RASTER_SELECTION_BOUNDS_TOLERANCE = 2d;

	private static final double RASTER_DROP_POSITION_TOLERANCE_PX = 3d;

	private static final double RASTER_DROP_GEOMETRY_TOLERANCE_NOMINAL = 2d;

	private static final double DND_COMPONENT_GEOMETRY_CHANGE_EPSILON = 1.0E-6d;

	/**
	 * Screen-pixel tolerance within which edges count as shared in a group resize.
	 * computeSharedResizeEdgeTolerance turns the same 3 pixels into nominal units by dividing by
	 * the zoom factor.
	 */
	public static final double SHARED_RESIZE_EDGE_TOLERANCE_PX = 3d;

	/**
	 * Floor for the zoom factor in the tolerance conversions, so a zero or negative zoom cannot
	 * divide by zero. With zoom 0, a 3-pixel tolerance becomes 3 / 0.0001 = 30000 nominal units.
	 */
	private static final double MIN_ZOOM_FACTOR = 0.0001;

	/**
	 * Any value other than NONE switches off the model overlap check in hasRasterPreviewOverlap.
	 * init starts the canvas at NONE.
	 */
	private PushAwayMode pushAwayMode;

	/**
	 * Fallback model for raster overlap checks, used when the drag data brings no source model of
	 * its own. While it is null, hasRasterPreviewOverlap reports no overlap.
	 */
	private transient IWhiteboardPrelayoutInteractionModel rasterBoundsValidationModel;

	/**
	 * Selected ids as objects, kept in step with selectedComponentsById, which holds the same
	 * selection keyed by debug id. Every place that changes one of the two collections changes the
	 * other in the same step.
	 */
	private final transient Set<IGraphicComponentId> selectedComponentIds;

	/**
	 * Number of ids in the last setComponentsSelection call that look like raster fields,
	 * including ids with the Rasterfield- prefix whose fields are not on this canvas. It can
	 * therefore exceed selectedComponentsById.size(), and isInvalidMultipleRasterResize treats
	 * that mismatch as an invalid group resize.
	 */
	private int globalSelectedRasterFieldCount;

	/**
	 * Editable flag mirrored into the client state. It is consulted for the mouse-move listener
	 * only when the layout mode changes.
	 */
	private boolean isEditable;

	/**
	 * Debug id of the component under the last mouse-down, already converted by setComponentId or
	 * replaced by the raster-preferred hit. An empty string means no component; most lookups
	 * during a gesture key on this field.
	 */
	private String componentId = "";

	/**
	 * Client-side DnD copies of the visible components, keyed by debug id and rebuilt from
	 * componentsInZOrder by setupVisibleDndComponents. Live resize previews write into these
	 * copies, and restoreRasterPreviewGeometry copies the graphic geometry back into them.
	 */
	private Map<String, DndComponent> visibleDndComponentsMap = new HashMap<>();

	/**
	 * Visible graphic components under the same debug-id keys as visibleDndComponentsMap. Both
	 * maps are rebuilt together in one pass by setupVisibleDndComponents.
	 */
	private final transient Map<String, IGraphicComponent> visibleComponentsMap = new HashMap<>();

	/**
	 * Zone ids from the last VALID or SWAP drag-over evaluation, or the single assignment target.
	 * prepareChangeRasterLayoutAndContentIfNeeded prefers them over recomputing targets at drop
	 * time. sendNoDragOverFeedback and removeDragData reset it to empty.
	 */
	private List<String> lastValidDropZoneIds = List.of();

	/**
	 * Result of the last raster drag-over. prepareRasterLayoutMoveToFreeTargetPageIfNeeded turns a
	 * drop into a page move only when this was MOVE or VALID.
	 */
	private DragOverResult lastRasterDragOverResult = DragOverResult.NONE;

	/**
	 * Set when snapFinalRasterManipulationDeltaToGuides finds the snapped release unusable or
	 * overlapping. onMouseDown clears it; onMouseUp, seeing it set, restores the preview and
	 * refreshes the model instead of going on.
	 */
	private boolean rasterReleaseRejected;

	/**
	 * Nominal bounds of the last free drag-over or prepared drop, and null after a non-free
	 * result. When the drop is finished, it is the target for resize deltas and for page lookups.
	 */
	private Rect lastRasterMoveBounds;

	/**
	 * Corner reported by the last drag-over payload. getCurrentGlobalRasterManipulationCorner
	 * falls back to it once dragCorner has been reset to NONE, and isResizeGuideRequired reads it
	 * to decide whether a resize guide page is sent.
	 */
	private DnDDragCorner lastRasterManipulationCorner = DnDDragCorner.MOVE;

	/**
	 * True between hideGlobalRasterMoveSourceSelection and the end of a global raster move. While
	 * set, mouse-up and mouse-out are ignored and updateCanvasState sends the overlay state
	 * without the dragged sources.
	 */
	private boolean globalRasterMoveOverlayActive;

	/**
	 * Unselected raster field touched for a move in RASTER mode. selectMovedRasterIfNeeded fires a
	 * click for it after a successful global move; it is cleared at every mouse-down and read only
	 * once.
	 */
	private transient IGraphicComponentId rasterToSelectAfterMove;

	/**
	 * Raised on the mouse-up of a raster-field resize and handed out once through
	 * consumeRasterResizeSelectionProtection.
	 */
	private boolean rasterResizeSelectionProtectionPending;

	/**
	 * Selected components keyed by debug id. Its key set is the selection that block moves, group
	 * resizes and native drag data are built from.
	 */
	private final transient Map<String, IGraphicComponent> selectedComponentsById;

	public PrelayoutDndCanvas(final String qftContextId, final LAGOViewsEnum runContex) {
		super(qftContextId, true, runContex);
		selectedComponentIds = new HashSet<>();
		selectedComponentsById = new HashMap<>();
	}

	/**
	 * Removes earlier attach and detach registrations before adding new ones, so calling this
	 * again does not stack listeners. Detach only raises the detached flag, and the repaint work
	 * waits for the next attach. The intersection cast makes each lambda serializable, because
	 * Vaadin may serialize components together with the session.
	 */
	@Override
	protected synchronized void initAttachDetach() {
		if (attachRegistration != null) {
			attachRegistration.remove();
			attachRegistration = null;
		}
		if (detachRegistration != null) {
			detachRegistration.remove();
			detachRegistration = null;
		}

		attachRegistration = addAttachListener((ComponentEventListener<AttachEvent> & Serializable) event -> {
			onOwnAttach(event);
		});

		detachRegistration = addDetachListener((ComponentEventListener<DetachEvent> & Serializable) event -> {
			detached.set(true);
		});
	}

	/**
	 * After a detach, the next attach triggers repaints of the components and the dragged
	 * components and pushes the canvas state before the detached flag is lowered. The JavaScript
	 * components are updated on every attach, not only after a detach.
	 */
	@Override
	protected synchronized void onOwnAttach(AttachEvent event) {
		if (detached.get()) {
			final DndCanvasState state = getState();
			state.triggerRepaintDraggedComponents();
			state.triggerRepaintComponents();
			updateCanvasState(true);
			detached.set(false);
		}

		updateComponentsInJavaScript(!isAttached());
	}

	/**
	 * Sets up a fresh canvas with a default snap configuration, a prelayout connector with drop
	 * turned on, and push-away NONE, so the model overlap check in hasRasterPreviewOverlap stays
	 * active.
	 */
	@Override
	protected void init() {
		final DndCanvasState state = getState();
		state.snapConfig = new SnapConfiguration();
		connector = new PrelayoutDndCanvasConnector(this);
		connector.enableDrop(true);
		pushAwayMode = PushAwayMode.NONE;
	}

	/**
	 * Copies the graphic component's geometry into both DnD copies before listeners hear of the
	 * change, so the next state push shows the committed geometry. If the id is no longer visible,
	 * both lookups give null, synchronizeDndComponentGeometry does nothing and only the listeners
	 * run.
	 */
	@Override
	protected void fireGeometryChangedEvent(final DndCanvasMouseEvent event, final IGraphicComponentId componentId) {

		final IGraphicComponent graphicComponent = visibleComponentsMap.get(componentId.getDebugId());
		final DndComponent dndComponent = visibleDndComponentsMap.get(componentId.getDebugId());

		synchronizeDndComponentGeometry(dndComponent, graphicComponent);

		for (final GraphicBoardListener listener : graphicBoardListeners) {
			listener.geometryChanged(event, componentId);
		}
	}

	/**
	 * Starts a gesture in a fixed order. It resets the per-gesture flags, records position and
	 * corner, resolves the touched component (preferring raster fields in raster modes) and builds
	 * the dragged list. It then rejects invalid group resizes, sets the group-resize info and
	 * registers drag sources. Last, it either prepares a native drag or pushes the mouse-down
	 * state. When no component is hit, it stops right after resolution.
	 */
	@Override
	public void onMouseDown(final DndCanvasMouseEvent event) {
		final DndCanvasState state = getState();

		// These three flags belong to one gesture and are cleared here so nothing carries over
		// from the previous gesture.
		rasterToSelectAfterMove = null;
		rasterResizeSelectionProtectionPending = false;
		rasterReleaseRejected = false;
		mouseDownPos = event.getRelativePos();
		dragCorner = event.getDragCorner();
		// May replace componentId with the raster field or page under the pointer, so every later
		// step works on the resolved id.
		final IGraphicComponent component = resolveMouseDownGraphicComponent();
		if (component == null) {
			return;
		}

		// An unselected raster field that is moved must be selected once the move succeeds, so it
		// is remembered for selectMovedRasterIfNeeded.
		if (LayoutMode.RASTER == state.getLayoutMode() && DnDDragCorner.MOVE == dragCorner && isRasterField(component)
				&& !selectedComponentsById.containsKey(component.getComponentId().getDebugId())) {
			rasterToSelectAfterMove = component.getComponentId();
		}

		// The dragged list must exist before the group-resize check, because that check compares
		// its size with the selection.
		setupDraggedComponents();

		// An invalid group resize becomes no manipulation at all. The corner is cleared on the
		// field, the event and the state, group info and the dragged list are dropped, and an idle
		// state is pushed.
		if (isInvalidMultipleRasterResize()) {
			dragCorner = DnDDragCorner.NONE;
			event.setDragCorner(DnDDragCorner.NONE);
			state.dragCorner = DnDDragCorner.NONE;
			state.setGroupDragInfo(null);
			draggedComponents.clear();
			updateCanvasState(false, false);
			return;
		}

		componentRestorePos = new Point(component.getPosX(), component.getPosY());

		// A resize on a pure edge with several components shares one virtual line: the median edge
		// of the dragged components. Its tolerance is 3 screen pixels in nominal units, so zoom 2
		// gives 1.5. Single components and corner drags carry no group info.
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

		// Drag sources are only registered when mayProceedDnD allows a drag for the touched
		// component.
		if (mayProceedDnD()) {
			setupDragSources(component);
		}

		// Native drag preparation takes precedence over the plain mouse-down push. When neither
		// applies, the client keeps its current state.
		if (isPrepareCanvasStateForNativeDragRequired(event)) {
			prepareStateForNativeDrag();
		} else if (shouldUpdateCanvasStateOnMouseDown(component)) {
			updateCanvasState(true, false);
		}
	}

	/**
	 * Decides whether mouse-down pushes the dragging state. Because && binds tighter than ||, this
	 * is true for raster fields and layout components in RASTER or LAYOUT mode, or for a resize
	 * corner on a raster field in ASSIGNMENT mode. A raster-field move in RASTER mode is excluded
	 * first.
	 */
	private boolean shouldUpdateCanvasStateOnMouseDown(final IGraphicComponent component) {
		if (component == null) {
			return false;
		}

		final IGraphicComponent.ComponentType componentType = component.getComponentType();
		final DndCanvasState state = getState();
		final LayoutMode layoutMode = state.getLayoutMode();
		if (shouldDeferRasterMoveCanvasStateOnMouseDown(layoutMode, componentType)) {
			return false;
		}

		return ((LayoutMode.RASTER.equals(layoutMode) || (LayoutMode.LAYOUT.equals(layoutMode)))
				&& (IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)
						|| (IGraphicComponent.ComponentType.LAYOUT_COMPONENT.equals(componentType))))
				|| (LayoutMode.ASSIGNMENT.equals(layoutMode)) && dragCorner != null
				&& dragCorner.isResizeOption() && IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD
						.equals(componentType);
	}

	/**
	 * A plain move of a raster field in RASTER mode pushes no mouse-down state, so the field is
	 * not yet taken out of the client's component list the way updateCanvasState does for dragged
	 * components.
	 */
	private boolean shouldDeferRasterMoveCanvasStateOnMouseDown(final LayoutMode layoutMode,
			final IGraphicComponent.ComponentType componentType) {
		return LayoutMode.RASTER.equals(layoutMode)
				&& IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)
				&& DnDDragCorner.MOVE == dragCorner;
	}

	/**
	 * Checks whether mouse-down should turn into a native drag. As a side effect, it makes the
	 * touched component the only selection when it was not selected. ASSIGNMENT resizes and Ctrl-
	 * or Meta-clicks in RASTER or ASSIGNMENT mode return before the selection is touched.
	 */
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

		// An unselected touched component replaces the whole selection, so the native drag carries
		// exactly what was touched.
		if (!selectedComponentsById.containsKey(component.getComponentId().getDebugId())) {
			selectedComponentIds.clear();
			selectedComponentsById.clear();
			selectedComponentIds.add(component.getComponentId());
			selectedComponentsById.put(component.getComponentId().getDebugId(), component);
		}

		final int selectionSize = selectedComponentsById.size();

		// ASSIGNMENT drags a raster field whatever the selection size, and other types only when
		// they are the sole selection. RASTER drags only a document page that is the only selected
		// component.
		return switch (layoutMode) {
				case ASSIGNMENT -> IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)
						|| selectionSize == 1;
				case RASTER -> isRasterNativeDragAllowed(componentType);
				default -> false;
		};
	}

	/**
	 * Ctrl or Meta in RASTER or ASSIGNMENT mode marks a selection-toggling click, which must not
	 * start a native drag.
	 */
	private boolean isModifiedRasterSelectionEvent(final DndCanvasMouseEvent event, final LayoutMode layoutMode) {
		return (LayoutMode.RASTER.equals(layoutMode) || LayoutMode.ASSIGNMENT.equals(layoutMode)) && event != null
				&& isControlKeyPressed(event);
	}

	/**
	 * Meta counts as Ctrl, so the Command key on macOS acts the same as Ctrl elsewhere.
	 */
	@Override
	protected boolean isControlKeyPressed(final DndCanvasMouseEvent event) {
		return event != null && (event.isCtrlKey() || event.isMetaKey());
	}

	/**
	 * First filter for native drags: any type in ASSIGNMENT mode, only document pages in RASTER
	 * mode, and nothing in other modes or with no mode.
	 */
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

	/**
	 * Starts from the component the client named, or from null when that id is blank, and lets the
	 * raster preference pick a raster field or page under the mouse-down point. A found component
	 * overwrites componentId; when nothing is found, componentId keeps its previous value.
	 */
	private IGraphicComponent resolveMouseDownGraphicComponent() {
		final IGraphicComponent clientComponent = StringUtils.isBlank(componentId) ? null
				: visibleComponentsMap.get(componentId);
		final IGraphicComponent resolvedComponent = resolveRasterPreferredComponentAtMousePosition(clientComponent,
				mouseDownPos);
		if (resolvedComponent != null) {
			componentId = resolvedComponent.getComponentId().getDebugId();
		}
		return resolvedComponent;
	}

	/**
	 * In RASTER mode only a document page may be dragged natively, and only when it is the single
	 * selected component.
	 */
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
		if (!PrelayoutDndCanvasConnector.isSolidRectangle(selectedRasterDndComponents)) {
			return false;
		}

		final Rect selectionBounds = boundsOf(selectedRasterDndComponents);
		if (selectionBounds == null) {
			return false;
		}

		return areAllRasterFieldsInsideSelectionSelected(selectionBounds);
	}

	/**
	 * Equal counts mean no selected entry was dropped as non-raster or invisible. Non-null bounds
	 * rule out an empty selection.
	 */
	private boolean isRasterMoveSelectionAllowed(final List<DndComponent> selectedRasterDndComponents) {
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
		// Order matters: the touched field joins the selection first, the client then learns the
		// selection, and only after that is the dragged list built from it.
		ensureTouchedRasterFieldIsSelectedForGlobalMove();
		setSelectionChangedCanvasState();
		setupDraggedComponents();

		// A selection that may not move as one block produces no drag data at all.
		if (!isRasterDragSelectionAllowed()) {
			return false;
		}

		final List<String> selection = selectedComponentsById.keySet().stream().toList();
		setDragData(selection, true);

		// Listeners build the drag data for the selected ids. What became active must be
		// raster-field drag data whose source ids equal the selection as a set, with order
		// ignored; anything else means the drag was not set up.
		final Optional<DragData> activeDragData = getActiveDragData()
				.filter(data -> data.getDragType() == LagoDbObjType.DBOBJTYPE_RFA)
				.filter(data -> data.getSourceIds() != null
						&& new HashSet<>(data.getSourceIds()).equals(new HashSet<>(selection)));
		if (activeDragData.isEmpty()) {
			return false;
		}

		// Only a plain move of an allowed block may later turn into a swap with other raster
		// fields.
		activeDragData.get().setRasterSwapCandidate(DnDDragCorner.MOVE == dragCorner
				&& isRasterDragSelectionAllowed());
		return true;
	}

	/**
	 * Hides the dragged source components while a global raster move is running
	 * and marks the global raster move overlay as active.
	 */
	public void hideGlobalRasterMoveSourceSelection() {
		// A global move can start without a mouse-down on this canvas, so the dragged list may
		// have to be built here. With nothing to drag, the overlay stays off.
		if (draggedComponents.isEmpty()) {
			setupDraggedComponents();
		}
		if (draggedComponents.isEmpty()) {
			return;
		}

		// The flag must be set before the state push, because the push takes the overlay branch
		// only while it is true.
		globalRasterMoveOverlayActive = true;
		updateCanvasStateForGlobalRasterMoveOverlay();
	}

	public boolean isGlobalRasterMoveOverlayActive() {
		return globalRasterMoveOverlayActive;
	}

	/** Restores the raster preview geometry and ends the global raster move overlay. */
	public void restoreGlobalRasterMoveSourceSelection() {
		// Resets the live preview of every visible raster field, not only the dragged ones, from
		// its graphic geometry.
		restoreRasterPreviewGeometry(visibleComponentsMap.values()
				.stream()
				.filter(PrelayoutDndCanvas::isRasterField)
				.map(component -> component.getComponentId().getDebugId())
				.collect(Collectors.toSet()));
		// The overlay flag is lowered first, so the following push sends the normal component list
		// again.
		finishGlobalRasterMoveCanvasState();
		updateCanvasState(false, true);
	}

	/**
	 * Rolls back an active overlay for raster-field drag data that is not a valid move or resize
	 * and did not succeed. Every other case is left alone.
	 */
	public void restoreRejectedGlobalRasterMoveIfNeeded(final DragData dragData) {
		if (globalRasterMoveOverlayActive && dragData != null
				&& LagoDbObjType.DBOBJTYPE_RFA == dragData.getDragType()
				&& (Operation.MOVE_OR_RESIZE_RASTER_FIELDS != dragData.getOperation()
						|| !dragData.isValid())
				&& !dragData.isDropSucceeded()) {
			restoreGlobalRasterMoveSourceSelection();
		}
	}

	/**
	 * Ends both the overlay and the gesture by clearing the dragged list, mouse-down point,
	 * corner, active drag source description and group info.
	 */
	private void finishGlobalRasterMoveCanvasState() {
		globalRasterMoveOverlayActive = false;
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

		// Walks in z-order so the client receives the components in their stacking order, without
		// the dragged ones.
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
		// Native drag with rect feedback on is sent with an empty dragged list, unlike
		// prepareNativeDragState, which turns rect feedback off.
		state.setDraggedComponents(Collections.emptyList(), true);
		state.setNextClientAction(DndCanvasState.NextClientAction.NONE, true);
		state.setNativeDrag(true);
		state.setRectFeedbackRequired(true);
		updateComponentsInJavaScript(!isAttached());
		state.triggerRepaintComponents();
	}

	/**
	 * A touched raster field outside the selection replaces the selection. Non-raster touches and
	 * fields that are already selected leave it as it is.
	 */
	private void ensureTouchedRasterFieldIsSelectedForGlobalMove() {
		final IGraphicComponent touchedGraphicComponent = visibleComponentsMap.get(componentId);
		if (!isRasterField(touchedGraphicComponent)
				|| selectedComponentsById.containsKey(componentId)) {
			return;
		}

		selectedComponentIds.clear();
		selectedComponentsById.clear();
		selectedComponentIds.add(touchedGraphicComponent.getComponentId());
		selectedComponentsById.put(componentId, touchedGraphicComponent);
	}

	/**
	 * Collects the DnD copies of selected raster fields and skips invisible or non-raster entries.
	 * isRasterMoveSelectionAllowed detects such skips through a size mismatch.
	 */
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

	/**
	 * Scans all visible components; a single enclosed, unselected raster field is enough to refuse
	 * the move.
	 */
	private boolean areAllRasterFieldsInsideSelectionSelected(final Rect selectionBounds) {
		final Set<String> selCompIds = selectedComponentsById.keySet();
		for (Map.Entry<String, IGraphicComponent> entry : visibleComponentsMap.entrySet()) {
			if (isUnselectedRasterFieldInsideSelection(entry, selectionBounds, selCompIds)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True for a visible raster field that lies fully inside the selection bounds within
	 * RASTER_SELECTION_BOUNDS_TOLERANCE but is not selected.
	 */
	private boolean isUnselectedRasterFieldInsideSelection(final Map.Entry<String, IGraphicComponent> entry,
			final Rect selectionBounds, final Set<String> selectedComponentIds) {
		final IGraphicComponent graphicComponent = entry.getValue();
		final DndComponent dndComponent = visibleDndComponentsMap.get(entry.getKey());
		return isRasterField(graphicComponent) && dndComponent != null
				&& selectionBounds.containsFully(toRect(dndComponent), RASTER_SELECTION_BOUNDS_TOLERANCE)
				&& !selectedComponentIds.contains(entry.getKey());
	}

	/**
	 * Null-safe test for the raster-field component type.
	 */
	private static boolean isRasterField(final IGraphicComponent graphicComponent) {
		return graphicComponent != null
				&& IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType());
	}

	/**
	 * Union bounds of the components, or null for a null or empty list. Example: (10,20,30,40) and
	 * (50,20,10,40) give left 10, top 20, right 60 and bottom 60, so the result is
	 * Rect(10,20,50,40).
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

	/**
	 * Native drag check for a canvas point. x below 0 or y at or below 0 is refused, the hit is
	 * resolved with the raster preference, and only a draggable document page qualifies.
	 */
	public boolean isNativeDraggable(final int x, final int y, final boolean isAltKeyPressed) {
		if (x < 0 || y <= 0) {
			return false;
		}

		IGraphicComponent component = getComponentAtPos(x, y);
		component = resolveRasterPreferredComponentAtMousePosition(component, new Point(x, y));

		if (component == null) {
			return false;
		}

		return IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE.equals(component.getComponentType())
				? component.isDraggable()
				: false;
	}


	/**
	 * Registers what this UI is dragging. In ASSIGNMENT mode a raster field, and in ASSIGNMENT or
	 * RASTER mode a document page, is the single source. Otherwise every dragged component becomes
	 * a source, and only the touched one is marked as initiator.
	 */
	private void setupDragSources(final IGraphicComponent component) {
		DndCanvasState state = getState();
		LayoutMode layoutMode = state.getLayoutMode();
		ComponentType componentType = component.getComponentType();

		List<DragSourceDescription> dragSourceDescriptions = new ArrayList<>();

		if (LayoutMode.ASSIGNMENT.equals(layoutMode) && ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)) {
			dragSourceDescriptions.addAll(getDragSourceDescriptions(component, true));
		} else if (componentType.equals(ComponentType.LAYOUT_DOCUMENT_PAGE) && (LayoutMode.ASSIGNMENT.equals(layoutMode) || LayoutMode.RASTER.equals(layoutMode))) {
			List<DragSourceDescription> pageDragSourceDescriptions = getDragSourceDescriptions(component, true);
			dragSourceDescriptions.addAll(pageDragSourceDescriptions);
		} else {
			for (IGraphicComponent graphicComponent : draggedComponents) {
				List<DragSourceDescription> dragSource = getDragSourceDescriptions(graphicComponent, component == graphicComponent);
				dragSourceDescriptions.addAll(dragSource);
			}
		}

		// The put replaces any sources this UI left from an earlier drag.
		DndCanvas.ACTIVE_DRAG_SOURCES.put(UI.getCurrent(), dragSourceDescriptions);
	}

	/**
	 * Returns zero or one description. The component's own description object is updated in place
	 * with the initiator flag and the current position before it is listed.
	 */
	private List<DragSourceDescription> getDragSourceDescriptions(final IGraphicComponent graphicComponent, final boolean isDragInitiator) {
		List<DragSourceDescription> dragSourceDescriptions = new ArrayList<>();
		DndDescription dndDescription = graphicComponent.getDndDescription();
		if (dndDescription != null) {
			DragSourceDescription desc = dndDescription.getDragSourceDescription();
			if (desc != null) {

				desc.setDragInitiator(isDragInitiator);
				desc.setPositionX(graphicComponent.getPosX());
				desc.setPositionY(graphicComponent.getPosY());
				dragSourceDescriptions.add(desc);
			}
		}
		return dragSourceDescriptions;
	}

	/**
	 * init installs a PrelayoutDndCanvasConnector, so this cast holds once init has run.
	 */
	private PrelayoutDndCanvasConnector getConnector() {
		return (PrelayoutDndCanvasConnector) connector;
	}

	/**
	 * Rebuilds draggedComponents for the current componentId and corner. A move collects the
	 * selection or the touched component, and a resize corner collects resizable ones. An empty
	 * id, an invisible touched component or any other corner leaves the list empty.
	 */
	private void setupDraggedComponents() {
		draggedComponents.clear();
		if (StringUtils.isEmpty(componentId)) {
			return;
		}
		DndComponent touchedDndComponent = visibleDndComponentsMap.get(componentId);

		if (touchedDndComponent == null) {
			return;
		}

		if (dragCorner == DnDDragCorner.MOVE) {

			draggedComponents.addAll(collectDraggedComponentsForMove());
		} else if (dragCorner != null && dragCorner.isResizeOption()) {

			draggedComponents.addAll(collectDraggedComponentsForResize());
		}

		// Falls back to the touched component even when it is neither movable nor resizable, so a
		// move or resize gesture keeps at least the touched component.
		if (draggedComponents.isEmpty()
				&& (dragCorner == DnDDragCorner.MOVE || (dragCorner != null && dragCorner.isResizeOption()))) {

			IGraphicComponent touchedGraphicComponent = visibleComponentsMap.get(componentId);
			if (touchedGraphicComponent != null) {
				draggedComponents.add(touchedGraphicComponent);
			}
		}
	}

	/**
	 * A selected touched component drags every movable selected component, found through
	 * componentsById and therefore even when invisible. An unselected touched component drags
	 * alone if it is movable. A selected but immovable touched component is left out of its own
	 * group.
	 */
	private List<IGraphicComponent> collectDraggedComponentsForMove() {
		List<IGraphicComponent> result = new ArrayList<>();
		IGraphicComponent touchedGraphicComponent = visibleComponentsMap.get(componentId);

		if (touchedGraphicComponent == null) {
			return result;
		}

		if (selectedComponentIds.contains(touchedGraphicComponent.getComponentId())) {

			for (IGraphicComponentId graphicComponentId : selectedComponentIds) {
				IGraphicComponent graphicComponent = componentsById.get(graphicComponentId);
				if (graphicComponent != null && graphicComponent.isMovable()) {
					result.add(graphicComponent);
				}
			}
		} else if (touchedGraphicComponent.isMovable()) {
			result.add(touchedGraphicComponent);
		}
		return result;
	}

	/**
	 * Same rule for resizing: an unselected touched component resizes alone, and a selected one
	 * brings every resizable selected component. An unresizable touched component gives an empty
	 * list.
	 */
	private List<IGraphicComponent> collectDraggedComponentsForResize() {
		IGraphicComponent touchedGraphicComponent = visibleComponentsMap.get(componentId);
		if (touchedGraphicComponent == null || !touchedGraphicComponent.isResizable()) {
			return List.of();
		}

		if (!selectedComponentIds.contains(touchedGraphicComponent.getComponentId())) {

			return List.of(touchedGraphicComponent);
		}

		List<IGraphicComponent> result = new ArrayList<>();
		for (IGraphicComponentId graphicComponentId : selectedComponentIds) {
			IGraphicComponent gc = componentsById.get(graphicComponentId);
			if (gc != null && gc.isResizable()) {
				result.add(gc);
			}
		}
		return result;
	}

	/**
	 * While the global overlay is active, the gesture state is kept, because finishing the move
	 * still reads the dragged list and the corner.
	 */
	@Override
	public void onMouseOut() {
		if (globalRasterMoveOverlayActive) {
			return;
		}
		draggedComponents.clear();
		mouseDownPos = null;
		dragCorner = DnDDragCorner.NONE;
	}

	/**
	 * Ends a gesture in order. It resets on a worker-reported invalid resize or overlap, commits
	 * geometry, and bails out on a rejected raster release. Then it processes a drop, fires a
	 * click where needed and cleans up. During the overlay nothing runs, because the native drop
	 * handlers finish that move.
	 */
	@Override
	public void onMouseUp(final DndCanvasMouseEvent event) {
		if (globalRasterMoveOverlayActive) {
			return;
		}

		DndCanvasState state = getState();
		boolean isFireClickRequired = false;
		IGraphicComponent manipulatedComponent = StringUtils.isNotBlank(componentId) ? visibleComponentsMap.get(componentId) : null;
		IGraphicComponentId manipulatedComponentId = manipulatedComponent != null ? manipulatedComponent.getComponentId() : null;
		// The protection flag is set for every raster resize release, before any early return.
		boolean isRasterResize = isRasterResizeManipulation(manipulatedComponent);
		rasterResizeSelectionProtectionPending = isRasterResize;

		// An invalid resize or a raster overlap reported by the canvas worker discards the
		// gesture: previews are reset, the overlay state is cleared and the model is refreshed.
		if (!draggedComponents.isEmpty() && shouldResetRasterManipulation()) {
			restoreGlobalRasterMoveSourceSelection();
			forceModelRefresh();
			return;
		}

		// True when at least one component's geometry changed.
		boolean isGeometryChanged = commitManipulationIfNeeded(event);

		// A release that snapped into unusable or overlapping bounds is rolled back the same way
		// as a worker-reported overlap.
		if (rasterReleaseRejected) {
			restoreGlobalRasterMoveSourceSelection();
			forceModelRefresh();
			return;
		}

		Point p = event.getRelativePos();
		// The pointer must have moved more than 5 pixels on one axis for the release to count as
		// drag-and-drop.
		boolean inDnD = isInDnD(p);

		int eventType = event.getType();
		boolean isCtrlKeyPressed = isControlKeyPressed(event);

		IGraphicComponent dropTarget = getComponentAtPos(p.x, p.y);
		// The drop target is the plain hit, while the click target prefers a raster field or page,
		// as mouse-down did.
		IGraphicComponent clickTarget = resolveRasterPreferredComponentAtMousePosition(dropTarget, p);
		IGraphicComponentId targetId = resolveMouseUpSelectionTarget(
				clickTarget, manipulatedComponentId, isGeometryChanged, isRasterResize);

		// Reading the sources also clears this UI's entry in the static map, so it must run once
		// per release. It runs even when the release is outside DnD.
		List<DragSourceDescription> dragSources = getDragggedDndSourceDescriptions();
		if (inDnD && !dragSources.isEmpty() && !shouldSkipCanvasDrop(event)) {
			processDropIfPossible(event, dropTarget, dragSources);
		}

		// The click decision comes after the drop, so a click on the selection that was just
		// manipulated can be suppressed.
		isFireClickRequired = isFireClickRequired(targetId, isGeometryChanged, isRasterResize);

		if (isFireClickRequired) {
			fireComponentClickedEvent(eventType, targetId, p.x, p.y, isCtrlKeyPressed);
		}

		mouseDownPos = null;
		cleanupActiveDragSourceDescription();
		state.setGroupDragInfo(null);

		// A raster resize that changed geometry also forces a model refresh.
		if (isGeometryChanged && isRasterResize) {
			forceModelRefresh();
		}

		// When a click was fired, the idle state push is left out here.
		if (!isFireClickRequired) {

			updateCanvasState(false, true);
		}
	}

	/**
	 * Null-safe test for the document-page component type.
	 */
	private static boolean isDocumentPage(final IGraphicComponent component) {
		return component != null && ComponentType.LAYOUT_DOCUMENT_PAGE.equals(component.getComponentType());
	}

	/**
	 * After a manipulation, the manipulated component stays the selection target even if the
	 * release point lies over another component. Otherwise the click target under the pointer is
	 * used, or null over empty canvas.
	 */
	private IGraphicComponentId resolveMouseUpSelectionTarget(
			final IGraphicComponent clickTarget,
			final IGraphicComponentId manipulatedComponentId,
			final boolean isGeometryChanged,
			final boolean isRasterResize) {

		if ((isGeometryChanged || isRasterResize) && manipulatedComponentId != null) {
			return manipulatedComponentId;
		}
		return clickTarget != null ? clickTarget.getComponentId() : null;
	}

	/**
	 * A null target, meaning empty canvas, always fires a click, and an id unknown to
	 * componentsById never does. Types other than raster field or layout component always fire. A
	 * raster field or layout component fires unless it was just manipulated while selected, so a
	 * move or resize does not toggle the selection it acted on.
	 */
	private boolean isFireClickRequired(
			final IGraphicComponentId graphicComponentId,
			final boolean isGeometryChanged,
			final boolean isRasterResize) {
		if (graphicComponentId == null) {
			return true;
		}
		IGraphicComponent graphicComponent = componentsById.get(graphicComponentId);
		if (graphicComponent == null) {
			return false;
		}

		if (!ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType())
				&& !ComponentType.LAYOUT_COMPONENT.equals(graphicComponent.getComponentType())) {
			return true;
		}

		boolean manipulatedSelectionMustRemain = isGeometryChanged || isRasterResize;

		return !manipulatedSelectionMustRemain
				|| !selectedComponentsById.containsKey(graphicComponentId.getDebugId());
	}

	/**
	 * A raster field under a resize corner.
	 */
	private boolean isRasterResizeManipulation(final IGraphicComponent manipulatedComponent) {
		return isRasterField(manipulatedComponent) && dragCorner != null && dragCorner.isResizeOption();
	}

	/**
	 * One-shot read: returns the pending flag and clears it, so a second call returns false.
	 */
	public boolean consumeRasterResizeSelectionProtection() {
		boolean protectionPending = rasterResizeSelectionProtectionPending;
		rasterResizeSelectionProtectionPending = false;
		return protectionPending;
	}

	/**
	 * Chooses how the manipulation is committed. ASSIGNMENT moves, Alt-releases and
	 * worker-reported invalid states commit nothing. Multi-component moves and edge group resizes
	 * go through finishGroupManipulation, and so does a single raster field in RASTER or
	 * ASSIGNMENT mode, so it gets guide snapping. Everything else uses the superclass.
	 */
	private boolean commitManipulationIfNeeded(final DndCanvasMouseEvent event) {
		DndCanvasState state = getState();

		if (LayoutMode.ASSIGNMENT.equals(state.getLayoutMode()) && dragCorner == DnDDragCorner.MOVE) {
			return false;
		}

		if (draggedComponents.isEmpty() || shouldSkipCanvasDrop(event)) {
			return false;
		}
		if (shouldResetRasterManipulation()) {
			return false;
		}

		// state.getDraggedComponents holds the DnD copies sent at mouse-down; these are the ones
		// moved here.
		if (dragCorner == DnDDragCorner.MOVE && state.getDraggedComponents().size() > 1) {
			return finishGroupManipulation(event, state.getDraggedComponents());
		}

		Optional<GroupDragInfo> opt = state.getGroupDragInfo();
		if (opt.isPresent()) {
			return finishGroupManipulation(event, opt.get().getAlignedDndComponents());
		}

		if (shouldFinishSingleRasterManipulationWithGuides(state)) {
			return finishGroupManipulation(event, state.getDraggedComponents());
		}

		return super.finishComponentManipulation(event);
	}

	/**
	 * A lone raster field that is moved or resized in RASTER or ASSIGNMENT mode.
	 */
	private boolean shouldFinishSingleRasterManipulationWithGuides(final DndCanvasState state) {
		return (LayoutMode.RASTER == state.getLayoutMode() || LayoutMode.ASSIGNMENT == state.getLayoutMode())
				&& dragCorner != null
				&& (dragCorner.isMoveOption() || dragCorner.isResizeOption())
				&& state.getDraggedComponents().size() == 1
				&& isRasterDndComponent(state.getDraggedComponents().get(0));
	}

	/**
	 * Looks the DnD copy up by id among the visible graphic components. A copy with no visible
	 * raster counterpart does not count as raster.
	 */
	private boolean isRasterDndComponent(final DndComponent component) {
		if (component == null) {
			return false;
		}
		return isRasterField(visibleComponentsMap.get(component.getId()));
	}

	/**
	 * Alt on release means no drop and no commit on this canvas.
	 */
	private boolean shouldSkipCanvasDrop(final DndCanvasMouseEvent event) {
		return event != null && event.isAltKey();
	}

	/**
	 * Asks the canvas worker. An overlap only counts when DndCanvasWorker classifies the current
	 * state as a raster manipulation; without a worker, nothing is reset.
	 */
	private boolean shouldResetRasterManipulation() {
		DndCanvasWorker worker = canvas.getCanvasWorker();
		if (worker == null) {
			return false;
		}
		return worker.isInvalidResize()
				|| (worker.isOverlap() && DndCanvasWorker.isRasterManipulationOperation(getState()));
	}

	/**
	 * Builds a drop from the registered drag sources onto the plain hit component. A target
	 * without a DnD description is ignored, and a source equal to the target aborts the whole
	 * drop. Only sources whose type the target accepts contribute object ids; when none do, no
	 * event is fired.
	 */
	private void processDropIfPossible(
			final DndCanvasMouseEvent event,
			final IGraphicComponent dropTarget,
			final List<DragSourceDescription> dragSources) {
		if (dropTarget == null) {
			return;
		}

		DndDescription dropTargetDnd = dropTarget.getDndDescription();
		if (dropTargetDnd == null) {
			return;
		}

		IGraphicComponentId targetId = dropTarget.getComponentId();
		List<String> acceptedTypes = dropTargetDnd.getAcceptedDragSourceTypes();

		Map<String, DragPayload> payloads = new HashMap<>();
		List<String> objectIds = new ArrayList<>();

		for (DragSourceDescription src : dragSources) {
			String srcId = src.getDragSourceId();
			// a component is never dropped onto itself
			if (srcId != null && targetId != null && srcId.equals(targetId.getDebugId())) {
				return;
			}
			if (acceptedTypes.contains(src.getDragSourceType())) {
				collectDragObjectsAndPayloads(src, objectIds, payloads);
			}
		}

		if (!objectIds.isEmpty()) {
			processFireDropEvent(event, dragSources, payloads, objectIds, dropTarget);
		}
	}

	/**
	 * Sources that list object ids contribute all of them, with a payload only when there is
	 * exactly one id. Sources without object ids contribute their own id and payload. A source
	 * with neither adds nothing.
	 */
	private void collectDragObjectsAndPayloads(
			final DragSourceDescription src,
			final List<String> objectIds,
			final Map<String, DragPayload> payloads) {
		List<String> dragObjectIds = src.getDragObjectIds();
		if (dragObjectIds != null && !dragObjectIds.isEmpty()) {
			objectIds.addAll(dragObjectIds);
			if (dragObjectIds.size() == 1) {
				payloads.put(dragObjectIds.get(0), buildDragPayload(src));
			}
			return;
		}

		String dragSourceId = src.getDragSourceId();
		if (dragSourceId != null) {
			objectIds.add(dragSourceId);
			payloads.put(dragSourceId, buildDragPayload(src));
		}
	}

	/**
	 * Copies this UI's registered sources and removes the entry from the shared static map, so
	 * each list is read at most once.
	 */
	private List<DragSourceDescription> getDragggedDndSourceDescriptions() {
		List<DragSourceDescription> dragSourceDescriptions = new ArrayList<>();
		List<DragSourceDescription> descriptions = DndCanvas.ACTIVE_DRAG_SOURCES.get(UI.getCurrent());
		if (descriptions != null) {
			dragSourceDescriptions.addAll(descriptions);
		}
		DndCanvas.ACTIVE_DRAG_SOURCES.remove(UI.getCurrent());
		return dragSourceDescriptions;
	}

	/**
	 * DnD copies are converted with the zoom factor, so they are rebuilt after the zoom changes.
	 */
	@Override
	protected void updateComponentZoomFactors(final double zoomFactor) {
		super.updateComponentZoomFactors(zoomFactor);
		setupVisibleDndComponents();
	}

	/**
	 * A non-null list replaces all components and gives each the current zoom; null keeps the
	 * existing ones. Z-order and the visible maps are rebuilt before the state push, so the push
	 * uses the new components.
	 */
	@Override
	public void addComponents(final List<IGraphicComponent> components) {
		if (components != null) {
			componentsById.clear();

			components.forEach(component -> {
				component.setZoomFactor(zoomFactor);
				componentsById.put(component.getComponentId(), component);
			});
		}

		updateComponentsInZOrder(componentsById.values());

		setupVisibleDndComponents();
		updateCanvasState(true);
	}

	/**
	 * Replaces the whole selection. Every selectable component is deselected first, then the given
	 * ids are marked and the raster count is recorded. The visible DnD copies are rebuilt after
	 * the flags and z-orders change, then the id sets and the client's selected list follow. With
	 * selected false, the given components are deselected and the selection ends empty.
	 */
	@Override
	public void setComponentsSelection(final Set<IGraphicComponentId> componentIds, final boolean selected) {
		resetSelection();
		// Counts raster-looking ids only when selecting; deselecting sets the count to 0.
		globalSelectedRasterFieldCount = selected && componentIds != null
				? (int) componentIds.stream()
					.filter(this::isRasterSelectionId)
					.count()
				: 0;
		for (IGraphicComponentId cmpId : componentIds) {
			IGraphicComponent component = componentsById.get(cmpId);
			if (component != null && component.isSelectable()) {
				component.setSelected(selected);
				// Selected raster fields get a fixed z-order, and resetSelection puts the
				// raster-field default back.
				if (component instanceof RasterFieldDrawer) {
					RasterFieldDrawer rasterField = (RasterFieldDrawer) component;
					rasterField.setZOrder(selected ? -49 : PrelayoutObjectType.RASTER_FIELD.zOrderDefault);
				}
			}
		}
		setupVisibleDndComponents();
		setSelectedComponentIds(selected ? componentIds : Collections.emptySet());

		setSelectionChangedCanvasState();
		updateCanvasState(false, true);
	}

	/**
	 * An id counts as raster when its component here is a raster field or its debug id starts with
	 * Rasterfield-, so ids of fields not on this canvas are counted too.
	 */
	private boolean isRasterSelectionId(final IGraphicComponentId id) {
		return id != null
				&& (isRasterField(componentsById.get(id))
						|| id.getDebugId().startsWith("Rasterfield-"));
	}

	/**
	 * Rebuilds both selection collections from selectable components known to componentsById. Null
	 * or empty input leaves them empty.
	 */
	private void setSelectedComponentIds(final Set<IGraphicComponentId> componentIds) {
		selectedComponentIds.clear();
		selectedComponentsById.clear();
		if (componentIds == null || componentIds.isEmpty()) {
			return;
		}
		for (IGraphicComponentId cmpId : componentIds) {
			IGraphicComponent component = componentsById.get(cmpId);
			if (component != null && component.isSelectable()) {
				selectedComponentIds.add(cmpId);
				selectedComponentsById.put(cmpId.getDebugId(), component);
			}
		}
	}

	/**
	 * Rebuilds both visible maps from componentsInZOrder in one stream, where the key mapper also
	 * fills visibleComponentsMap. Debug ids must be unique among visible components, because
	 * Collectors.toMap throws IllegalStateException on a duplicate key. The resulting hash maps
	 * keep no z-order.
	 */
	private void setupVisibleDndComponents() {
		visibleComponentsMap.clear();

		visibleDndComponentsMap.clear();
		Map<String, DndComponent> map = componentsInZOrder.stream().filter(IGraphicComponent::isVisible).collect(Collectors.toMap(graphicComponent -> {
			visibleComponentsMap.put(graphicComponent.getComponentId().getDebugId(), graphicComponent);
			return graphicComponent.getComponentId().getDebugId();
		}, graphicComponent -> convertToDndComponent(graphicComponent, canvasNominalWidth, canvasNominalHeight)));

		visibleDndComponentsMap.putAll(map);
	}

	/**
	 * Sends the DnD copies of the selection to the client, leaving out selected ids that are not
	 * visible.
	 */
	private void setSelectionChangedCanvasState() {
		DndCanvasState state = getState();
		List<DndComponent> selectedDndComponents = selectedComponentsById.entrySet().stream()
				.map(entry -> visibleDndComponentsMap.get(entry.getKey()))
				.filter(Objects::nonNull).toList();
		state.setSelectedComponents(selectedDndComponents);
	}

	/**
	 * Looks only among the visible DnD copies, so an invisible or unknown id gives null.
	 */
	public DndComponent getDndComponent(final String uniqueId) {
		return visibleDndComponentsMap.get(uniqueId);
	}

	/**
	 * Visible DnD copies that are neither selected nor overlapable, judged by the copies' own
	 * flags.
	 */
	public List<DndComponent> getNotOverlappableDndComponents() {
		return visibleDndComponentsMap.values().stream().
			filter(dndComponent -> !dndComponent.isSelected() && !dndComponent.isOverlapable()).toList();
	}

	/**
	 * Deselects every selectable component and gives raster-field drawers their default z-order
	 * back.
	 */
	private void resetSelection() {
		for (Entry<IGraphicComponentId, IGraphicComponent> entry : componentsById.entrySet()) {
			IGraphicComponent component = componentsById.get(entry.getKey());
			if (component != null && component.isSelectable()) {
				component.setSelected(false);

				if (component instanceof RasterFieldDrawer) {
					component.setZOrder(PrelayoutObjectType.RASTER_FIELD.zOrderDefault);
				}
			}
		}
	}

	/**
	 * Converts every component afresh, visible or not, instead of reusing the visible copies.
	 */
	@Override
	public List<DndComponent> getAllDndComponents() {
		return componentsInZOrder.stream()
				.map(graphicComponent -> convertToDndComponent(graphicComponent, canvasNominalWidth, canvasNominalHeight)).toList();
	}

	/**
	 * Maps dragged components to their visible DnD copies. An invisible dragged component yields a
	 * null entry, which callers filter out where needed.
	 */
	private List<DndComponent> getDraggedDndComponents() {
		return draggedComponents.stream()
				.map(draggedComponent -> visibleDndComponentsMap.get(draggedComponent.getComponentId().getDebugId())).toList();
	}

	/**
	 * Sends the native-drag state: all visible DnD copies, no dragged list, no next client action
	 * and native drag on, followed by the drag data. A missing touched component, or one without a
	 * type, stops it.
	 */
	private void prepareStateForNativeDrag() {
		IGraphicComponent component = getVisibleDraggedComponent();
		if (component == null) {
			return;
		}
		ComponentType componentType = component.getComponentType();
		if (componentType == null) {
			return;
		}
		List<DndComponent> visibleDndComponents = collectVisibleDndComponents();

		prepareNativeDragState(visibleDndComponents);

		updateNativeDragData();
	}

	/**
	 * The touched component among the visible ones, keyed by componentId.
	 */
	private IGraphicComponent getVisibleDraggedComponent() {
		return visibleComponentsMap.get(componentId);
	}

	public boolean isCurrentDragSourceDocumentPage() {
		IGraphicComponent component = getVisibleDraggedComponent();
		return component != null && ComponentType.LAYOUT_DOCUMENT_PAGE.equals(component.getComponentType());
	}

	/**
	 * Visible DnD copies in z-order.
	 */
	private List<DndComponent> collectVisibleDndComponents() {
		List<DndComponent> visibleDndComponents = new ArrayList<>();

		for (IGraphicComponent graphicComponent : componentsInZOrder) {
			if (graphicComponent.isVisible()) {
				addVisibleDndComponent(visibleDndComponents, graphicComponent);
			}
		}
		return visibleDndComponents;
	}

    /**
     * MOVE and RESIZE select how finishGroupManipulation derives and snaps its delta; NONE aborts
     * the commit.
     */
    private enum ManipulationMode {
        NONE,
        MOVE,
        RESIZE
    }

    private void addVisibleDndComponent(final List<DndComponent> visibleDndComponents, final IGraphicComponent graphicComponent) {
        final String strComponentId = graphicComponent.getComponentId().getDebugId();
        final DndComponent    dndComponent = this.visibleDndComponentsMap.get(strComponentId);
        if (dndComponent != null) {
            visibleDndComponents.add(dndComponent);
        }
    }

    /**
     * Unlike the overlay state, rect feedback stays off here.
     */
    private void prepareNativeDragState(final List<DndComponent> visibleDndComponents) {
        final DndCanvasState state = getState();
        state.setComponents(visibleDndComponents, true);
        state.setDraggedComponents(Collections.emptyList(), true);
        state.setNextClientAction(DndCanvasState.NextClientAction.NONE, true);
        state.setNativeDrag(true);
        state.setRectFeedbackRequired(false);
    }

    private void updateNativeDragData() {
        IGraphicComponent touchedComponent = getVisibleDraggedComponent();
        // In assignment mode a touched raster field is dragged alone, otherwise the whole selection
        final List<String> selection = LayoutMode.ASSIGNMENT.equals(getState().getLayoutMode()) && isRasterField(touchedComponent)
            ? List.of(this.componentId)
            : this.selectedComponentsById.keySet().stream().toList() ;

        // false marks an ordinary drag rather than the raster drag-and-drop mode used by
        // prepareGlobalRasterMoveDragData.
        setDragData(selection, false);
        updateComponentsInJavaScript(!isAttached());
    }

    /**
     * Updates the canvas state for the client. The visible components are taken from
     * 'this.visibleDndComponentsMap'. While the mouse is down (outside assignment mode),
     * the dragged components are left out of the list of visible components.
     */
    @Override
    protected void updateCanvasState(final boolean isMouseDown, final boolean isMouseUp) {
        // During the overlay, the overlay state replaces the normal one whatever the arguments
        // are.
        if (this.globalRasterMoveOverlayActive) {
            updateCanvasStateForGlobalRasterMoveOverlay();
            return;
        }
        final DndCanvasState         state                       = getState();
        final List<DndComponent>    dndComponents               = new ArrayList<>();
        final List<DndComponent>    overlapableComponents       = new ArrayList<>();
        final LayoutMode                layoutMode                  = state.getLayoutMode();
        // In ASSIGNMENT mode the dragged components stay in the component list even during
        // mouse-down.
        final List<IGraphicComponentId> draggedComponentIds         = isMouseDown && !LayoutMode.ASSIGNMENT.equals(layoutMode)
                                                                ?   this.draggedComponents.stream().map(IGraphicComponent::getComponentId).toList()
                                                                :   Collections.emptyList();
        for (final IGraphicComponent graphicComponent : this.componentsInZOrder) {
            if (graphicComponent.isVisible() && !draggedComponentIds.contains(graphicComponent.getComponentId())) {
                final String         strComponentId  = graphicComponent.getComponentId().getDebugId();
                final DndComponent  dndComponent = this.visibleDndComponentsMap.get(strComponentId);
                if (dndComponent != null) {
                    dndComponents.add(dndComponent);
                    addOverlapable(overlapableComponents, graphicComponent, dndComponent);
                }
            }
        }

        state.setOverlapableComponents(overlapableComponents);
        state.setComponents(dndComponents, true);
        updateMouseCursorPosition();

        if (isMouseDown) {
            final List<DndComponent> draggedComponents  = getDraggedDndComponents();
            state.setDraggedComponents(draggedComponents, true);
            // DRAG is only requested when something is actually being dragged.
            state.setNextClientAction(this.draggedComponents.isEmpty() ? DndCanvasState.NextClientAction.NONE : DndCanvasState.NextClientAction.DRAG, true);
        } else {
            state.setDraggedComponents(Collections.emptyList(), true);
            state.setNextClientAction(DndCanvasState.NextClientAction.NONE, true);
            // Mouse-up resets the client's corner, native drag and rect feedback.
            state.dragCorner = DnDDragCorner.NONE;
            state.setNativeDrag(false);
            state.setRectFeedbackRequired(false);
        }
        updateComponentsInJavaScript(!isAttached());
        state.triggerRepaintComponents();
    }

    /**
     * Raster fields that are not being dragged may be overlapped; other types are never added to
     * the list.
     */
    private void addOverlapable(final List<DndComponent> overlapableComponents, final IGraphicComponent graphicComponent, final DndComponent newDnDCmp) {
        if (IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType()) && !this.draggedComponents.contains(graphicComponent)) {
            overlapableComponents.add(newDnDCmp);
        }
    }

    /**
     * The client gets 0,0 when no mouse-down point is recorded.
     */
    private void updateMouseCursorPosition() {
        final DndCanvasState state = getState();
        if (this.mouseDownPos != null) {
            state.mouseDownPosX = this.mouseDownPos.x;
            state.mouseDownPosY = this.mouseDownPos.y;
        } else{
            state.mouseDownPosX = 0;
            state.mouseDownPosY = 0;
        }
    }

    /**
     * Forwards a drop unchanged to every listener.
     */
    @Override
    public void transferDropData(final DndCanvasMouseEvent event, final IGraphicComponentId targetComponentId, final String dragSourceId, final List<String> droppedObjectIds, final Map<String, DragPayload> payload) {
        this.graphicBoardListeners.stream().forEach(listener -> listener.onDropEvent(event, targetComponentId, dragSourceId, droppedObjectIds, payload));
    }

    @Override
    protected void fireComponentClickedEvent(final int mouseEventType, final IGraphicComponentId componentId, final double x, final double y, final boolean isCtrlKey) {
        this.graphicBoardListeners.stream().forEach(listener -> listener.componentClicked(mouseEventType, componentId, x, y, isCtrlKey));
    }

    public PushAwayMode getPushAwayMode() {
        return this.pushAwayMode;
    }

    public void setPushAwayMode(final PushAwayMode pushAwayMode) {
        this.pushAwayMode = pushAwayMode;
    }

    /**
     * Only a real change to a non-null mode does anything. The state takes the mode, mouse-move
     * events are wired for editable RASTER or LAYOUT modes, and drop is enabled for ASSIGNMENT,
     * RASTER and LAYOUT. The editable flag is only consulted here, so setEditable must run before
     * the mode is set to affect the listener.
     */
    public void setLayoutMode(final LayoutMode layoutMode) {
        DndCanvasState state            = this.getState();
        LayoutMode     stateLayoutMode  = state.getLayoutMode();

        if (layoutMode != null && !layoutMode.equals(stateLayoutMode)) {
            state.setLayoutMode(layoutMode);
            final PrelayoutDndCanvasConnector connector = this.getConnector();

            if (this.isAddMouseMoveListenerRequired(layoutMode)) {
                connector.addMouseMoveListener();
            } else{
                connector.removeMouseMoveListener();
            }
            // enable dropping
            connector.enableDrop(LayoutMode.ASSIGNMENT.equals(layoutMode) || LayoutMode.RASTER.equals(layoutMode) || LayoutMode.LAYOUT.equals(layoutMode));
        }
    }

    private boolean isAddMouseMoveListenerRequired(final LayoutMode layoutMode) {
        return (LayoutMode.RASTER.equals(layoutMode) || LayoutMode.LAYOUT.equals(layoutMode)) && isEditable();
    }

    /**
     * Without a mouse-down point, any position counts as drag-and-drop. Example: down at (100,100)
     * and up at (104,103) is a click, while up at (106,100) is a drag, since 6 > 5.
     */
    @Override
    public boolean isInDnD(final Point mousePos) {
        if (mousePos == null) {
            return false;
        }

        final int deltaPixels = 5;

        return  this.mouseDownPos == null
                || Math.abs(this.mouseDownPos.x - mousePos.x) > deltaPixels
                || Math.abs(this.mouseDownPos.y - mousePos.y) > deltaPixels;
    }

    /**
     * In RASTER and LAYOUT mode, a document page may be dragged when it is draggable and not
     * movable, and other components follow the superclass. In ASSIGNMENT mode, the hit component
     * must be draggable and not movable. No mouse-down point, no hit or another mode refuses.
     */
    @Override
    protected boolean mayProceedDnD() {
        final DndCanvasState state           = getState();
        final LayoutMode     layoutMode      = state.getLayoutMode();

        if (    (LayoutMode.RASTER.equals(layoutMode) || LayoutMode.LAYOUT.equals(layoutMode)) && this.mouseDownPos != null) {
            final IGraphicComponent graphicComponent = getMouseDownGraphicComponent();
            if (graphicComponent != null) {
                final IGraphicComponent.ComponentType componentType = graphicComponent.getComponentType();

                if  (   componentType.equals(IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE)) {
                    return graphicComponent.isDraggable() && !graphicComponent.isMovable();
                }
                return super.mayProceedDnD();
            }
        }
        // Assignment Mode
        else if (    LayoutMode.ASSIGNMENT.equals(layoutMode) && this.mouseDownPos != null) {
            final IGraphicComponent graphicComponent = getMouseDownGraphicComponent();
            if (graphicComponent != null) {
                return  graphicComponent.isDraggable() && !graphicComponent.isMovable();
            }
            return false;
        }

        return false;
    }

    /**
     * Uses the touched component if it is visible, otherwise the hit at the mouse-down point; both
     * go through the raster preference.
     */
    private IGraphicComponent getMouseDownGraphicComponent() {
        final IGraphicComponent component = getVisibleDraggedComponent();
        if (component != null) {
            return resolveRasterPreferredComponentAtMousePosition(component, this.mouseDownPos);
        } else{
            return this.mouseDownPos != null
                    ? resolveRasterPreferredComponentAtMousePosition(getComponentAtPos(this.mouseDownPos.x, this.mouseDownPos.y), this.mouseDownPos)
                    : null;
        }
    }

    /**
     * In RASTER or ASSIGNMENT mode, a raster field under the point wins over a page, element,
     * layout component or nothing. Without such a field, an element or layout component gives way
     * to the page under the point. A page or null fallback stays as it is.
     */
    private IGraphicComponent resolveRasterPreferredComponentAtMousePosition(final IGraphicComponent fallback, final Point position) {
        if (!shouldPreferRasterFieldHit(fallback, position)) {
            return fallback;
        }

        final IGraphicComponent rasterField = getComponentAtPos(
                position.x,
                position.y,
                IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD);

        if  (rasterField != null) {
            return rasterField;
        } else if (fallback != null && ((IGraphicComponent.ComponentType.LAYOUT_ELEMENT.equals(fallback.getComponentType())
                                || IGraphicComponent.ComponentType.LAYOUT_COMPONENT.equals(fallback.getComponentType())))) {
            return getComponentAtPos(
                    position.x,
                    position.y,
                    IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);
        }

        return fallback;
    }

    /**
     * The preference applies only with a point, in a raster mode, and when the fallback is null, a
     * page, an element or a layout component.
     */
    private boolean shouldPreferRasterFieldHit(final IGraphicComponent fallback, final Point position) {
        return position != null
                && isRasterInteractionMode(getState().getLayoutMode())
                && (   fallback == null
                    || IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE.equals(fallback.getComponentType())
                    || IGraphicComponent.ComponentType.LAYOUT_ELEMENT.equals(fallback.getComponentType())
                    || IGraphicComponent.ComponentType.LAYOUT_COMPONENT.equals(fallback.getComponentType()));
    }

    private static boolean isRasterInteractionMode(final LayoutMode layoutMode) {
        return LayoutMode.RASTER.equals(layoutMode) || LayoutMode.ASSIGNMENT.equals(layoutMode);
    }

    /**
     * A component counts as dragged when it is both resizable and movable; the mouse-down flag
     * does not change the answer.
     */
    @Override
    protected boolean isDraggedComponent(final IGraphicComponent graphicComponent, final boolean isMouseDown) {
        return  graphicComponent != null &&
                (graphicComponent.isResizable() && graphicComponent.isMovable());
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    /**
     * Updates the client state and the local flag; the mouse-move listener is only re-evaluated by
     * setLayoutMode.
     */
    public void setEditable(final boolean isEditable) {
        final DndCanvasState state = getState();
        state.setEditable(isEditable);
        this.isEditable = isEditable;
    }

    /**
     * Converts the client id into a debug id before storing it; null or empty becomes the empty
     * string.
     */
    public void setComponentId(final String componentId) {
        this.componentId = toGraphicComponentDebugId(componentId);
    }

    /**
     * Converts an id escaped for ECMAScript into a graphic component debug id. The sent string is:
     * LAYOUT_COMPONENT:2c2efb37-ed50-4d09-8ce7-4711563ae638:2
     * The debug id of the LayoutComponent is:
     * LAYOUT_COMPONENT:2c2efb37-ed50-4d09-8ce7-4711563ae638=2
     *
     * Returns an empty string for a null or empty id.
     */
    private static String toGraphicComponentDebugId(final String escapedForEcmaScriptId) {
        if (StringUtils.isNotEmpty(escapedForEcmaScriptId)) {
            return escapedForEcmaScriptId.replaceAll(":(\\d+)", "=$1");
        } else {
            return "";
        }
    }

    /**
     * Selected components in z-order, judged by their own selected flag.
     */
    public List<IGraphicComponent> getSelectedGraphicComponents() {
        return this.componentsInZOrder.stream().filter(IGraphicComponent::isSelected).toList();
    }

    /**
     * Raster fields are draggable in RASTER mode and layout components in LAYOUT mode. Nothing is
     * draggable in other modes or for unknown ids.
     */
    public boolean isDraggableGraphicComponent(final IGraphicComponentId componentId) {
        if (componentId == null) {
            return false;
        }
        final DndCanvasState state = getState();
        final LayoutMode     layoutMode = state.getLayoutMode();
        final IGraphicComponent graphicComponent = this.componentsById.get(componentId);

        if (LayoutMode.RASTER.equals(layoutMode)) {
             return graphicComponent != null && IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType());
        } else if (LayoutMode.LAYOUT.equals(layoutMode)) {
             return graphicComponent != null && IGraphicComponent.ComponentType.LAYOUT_COMPONENT.equals(graphicComponent.getComponentType());
        }

        return false;
    }

    /**
     * Collects DnD copies for the selected components. The result comes from a hash map, so its
     * order is not z-order.
     */
    public List<DndComponent> getSelectedDndComponents() {
        final List<IGraphicComponent> selectedGraphicComponents = getSelectedGraphicComponents();
        final Map<String, DndComponent> map = selectedGraphicComponents.stream()
                        .map(IGraphicComponent::getComponentId)
                        .collect(Collectors.toMap(IGraphicComponentId::getDebugId, graphicComponentId -> this.visibleDndComponentsMap.get(graphicComponentId.getDebugId())));
        return  new ArrayList<>(map.values());
    }

    /**
     * Turns 3 screen pixels into nominal units: zoom 0.5 gives 6 and zoom 2 gives 1.5.
     */
    public static double computeSharedResizeEdgeTolerance(final double zoomFactor) {
        final double actualPixelTolerance = 3.0;
        return actualPixelTolerance / Math.max(zoomFactor, MIN_ZOOM_FACTOR);
    }

    /**
     * Median position of the dragged components on the given edge, taking the upper middle for an
     * even count. Example for RIGHT: right edges 300, 301 and 302 give 301, while 300 and 302 give
     * index 1, which is 302. Non-edge corners or no components give NaN.
     */
    private double computeVirtualLineForSelection(final DnDDragCorner edge) {
        if (this.draggedComponents != null && !this.draggedComponents.isEmpty()) {
            final double[] edges = this.draggedComponents.stream()
                    .mapToDouble(gc -> switch (edge) {
                        case LEFT   -> gc.getPosX();
                        case RIGHT  -> gc.getPosX() + gc.getWidth();
                        case TOP    -> gc.getPosY();
                        case BOTTOM -> gc.getPosY() + gc.getHeight();
                        default     -> Double.NaN;
                    })
                    .filter(d -> !Double.isNaN(d))
                    .sorted()
                    .toArray();
            if (edges.length == 0) {
                return Double.NaN;
            }

            return edges[edges.length / 2];
        }
        return Double.NaN;
    }

    /**
     * Pure edges only; corners are not resize edges here.
     */
    private static boolean isResizeEdge(final DnDDragCorner dragCorner) {
        return dragCorner == DnDDragCorner.LEFT
            || dragCorner == DnDDragCorner.RIGHT
            || dragCorner == DnDDragCorner.TOP
            || dragCorner == DnDDragCorner.BOTTOM;
    }

    /**
     * Decides whether a group resize must be refused. It only applies with a resize corner, a
     * selected touched component and at least two raster-looking selected ids. It refuses corners,
     * selections with ids outside this canvas, dragged lists that lost members and any non-raster
     * or unresizable member. Finally, all members must share the dragged edge within 3 screen
     * pixels. At zoom 1, right edges 300 and 302 pass, while 300 and 305 are refused.
     */
    public boolean isInvalidMultipleRasterResize() {
        if (   this.dragCorner == null
            || !this.dragCorner.isResizeOption()
            || !this.selectedComponentsById.containsKey(this.componentId)
            || this.globalSelectedRasterFieldCount < 2) {
            return false;
        }

        if  (   isDiagonalResizeCorner(this.dragCorner)
            ||  !isResizeEdge(this.dragCorner)
            ||  this.globalSelectedRasterFieldCount != this.selectedComponentsById.size()
            ||  this.draggedComponents.size() != this.selectedComponentsById.size()
            ||  this.selectedComponentsById.values().stream().anyMatch(component -> !isRasterField(component) || !component.isResizable())) {
            return true;
        }

        final List<Rect> bounds = this.selectedComponentsById.values()
                                    .stream()
                                    .map(PrelayoutDndCanvas::toRect)
                                    .toList();

        return !shareResizeEdge(bounds, this.dragCorner, computeSharedResizeEdgeTolerance(getState().getZoomFactor()));
    }

    /**
     * Uses a fixed tolerance of 3 nominal units.
     */
    static boolean shareResizeEdge(final List<Rect> bounds, final DnDDragCorner edge) {
        return shareResizeEdge(bounds, edge, 3.0);
    }

    /**
     * Each rect's edge must lie within the tolerance of the first rect's edge, and a negative
     * tolerance counts as 0. With tolerance 3, edges 300, 302 and 303 share; 300, 303 and 306 do
     * not, since 306 is 6 from the first. Fewer than two rects, a non-edge corner or an unusable
     * rect give false.
     */
    static boolean shareResizeEdge(final List<Rect> bounds, final DnDDragCorner edge, final double tolerance) {
        if (    bounds == null
            ||  bounds.size() < 2
            ||  !isResizeEdge(edge)
            ||  bounds.stream().anyMatch(rect -> !isUsableRect(rect))) {
            return false;
        }

        final double safeTolerance = Math.max(tolerance, 0.0);
        final double referenceEdge = resizeEdgePosition(bounds.get(0), edge);

        return bounds.stream().allMatch(rect -> Math.abs(resizeEdgePosition(rect, edge) - referenceEdge) <= safeTolerance);
    }

    /**
     * Position of the given edge, or NaN for corners.
     */
    private static double resizeEdgePosition(final Rect rect, final DnDDragCorner edge) {
        return switch (edge) {
            case LEFT   -> rect.getLeft();
            case RIGHT  -> rect.getRight();
            case TOP    -> rect.getTop();
            case BOTTOM -> rect.getBottom();
            default     -> Double.NaN;
        };
    }

    static boolean isDiagonalResizeCorner(final DnDDragCorner dragCorner) {
        return  dragCorner == DnDDragCorner.TOP_LEFT
            ||  dragCorner == DnDDragCorner.TOP_RIGHT
            ||  dragCorner == DnDDragCorner.BOTTOM_RIGHT
            ||  dragCorner == DnDDragCorner.BOTTOM_LEFT;
    }

    /**
     * DnD copy of the touched component, or null when it is not visible.
     */
    @Override
    public DndComponent getDraggedDndComponent() {
        return this.visibleDndComponentsMap.get(this.componentId);
    }

    /**
     * Edge position of a DnD copy for a pure edge corner, or NaN otherwise.
     */
    protected static double getEdgePosition(final DndComponent draggedComponent, final DnDDragCorner dragCorner) {
        return switch (dragCorner) {
            case LEFT   -> draggedComponent.getPosX();
            case RIGHT  -> draggedComponent.getPosX() + draggedComponent.getWidth();
            case TOP    -> draggedComponent.getPosY();
            case BOTTOM -> draggedComponent.getPosY() + draggedComponent.getHeight();
            default     -> Double.NaN;
        };
    }

    /**
     * Notifies every listener once with all changed ids.
     */
    @Override
    protected void fireGeometryChangedEvent(final DndCanvasMouseEvent event, final List<IGraphicComponentId> componentIds) {
        this.graphicBoardListeners.forEach(listener -> listener.geometryChanged(event, componentIds));
    }

    /**
     * Commits a group move or resize. It needs dragged copies, both mouse points and a move or
     * resize corner; it then derives the pointer delta, snaps it for raster fields, applies it to
     * each component and fires one geometry event. A zero delta, a rejected snap or unchanged
     * geometry returns false without an event.
     */
    private boolean finishGroupManipulation(final DndCanvasMouseEvent event, final List<DndComponent> draggedDndComponents) {
        if (hasNoDraggedComponents(draggedDndComponents)) {
            return false;
        }

        final Point relativePos = event.getRelativePos();

        if (isMissingMousePosition(relativePos)) {
            return false;
        }

        final ManipulationMode manipulationMode = determineManipulationMode();
        if (manipulationMode == ManipulationMode.NONE) {
            return false;
        }

        final Point commitPosition = determineCommitPosition(event, relativePos);
        final Point2D rawDelta = calculateManipulationDelta(commitPosition, manipulationMode);

        if (isZeroDelta(rawDelta)) {
            return false;
        }

        // May return null and set rasterReleaseRejected, which makes onMouseUp roll the gesture
        // back.
        final Point2D delta = snapFinalRasterManipulationDeltaToGuides(draggedDndComponents, manipulationMode, rawDelta);
        if (delta == null || isZeroDelta(delta)) {
            return false;
        }

        final List<IGraphicComponentId> changedIds = applyGroupManipulation(draggedDndComponents, this.dragCorner, delta.getX(), delta.getY());

        if (changedIds.isEmpty()) {
            return false;
        }

        fireGeometryChangedEvent(event, changedIds);
        return true;
    }

    private boolean hasNoDraggedComponents(final List<DndComponent> draggedDndComponents) {
        return draggedDndComponents == null || draggedDndComponents.isEmpty();
    }

    private boolean isMissingMousePosition(final Point relativePos) {
        return this.mouseDownPos == null || relativePos == null;
    }

    /**
     * Move is tested before resize, so a corner that reports both counts as a move.
     */
    private ManipulationMode determineManipulationMode() {
        if (this.dragCorner == null) {
            return ManipulationMode.NONE;
        }
        if (this.dragCorner.isMoveOption()) {
            return ManipulationMode.MOVE;
        }
        if (this.dragCorner.isResizeOption()) {
            return ManipulationMode.RESIZE;
        }
        return ManipulationMode.NONE;
    }

    /**
     * Takes the client's snapped position unless this is a raster manipulation, which is snapped
     * here, or no snapped position was sent.
     */
    private Point determineCommitPosition(final DndCanvasMouseEvent event, final Point relativePos) {
        final Point snappedPosition = event.getSnappedRelativePos();

        // raster manipulations use the unsnapped position
        final boolean rasterManipulation =    LayoutMode.RASTER == getState().getLayoutMode()
                                        ||  LayoutMode.ASSIGNMENT == getState().getLayoutMode() && this.dragCorner != null &&  this.dragCorner.isResizeOption();

        return (rasterManipulation || snappedPosition == null) ? relativePos : snappedPosition;
    }

    /**
     * Raw delta between release and mouse-down; for example, down at (100,100) and release at
     * (130,90) give (30,-10). A resize that is not a pure raster resize also subtracts the offset
     * from CanvasUtil.getMouseClickOffset.
     */
    private Point2D calculateManipulationDelta(final Point commitPosition, final ManipulationMode manipulationMode) {
        double deltaX = commitPosition.x - this.mouseDownPos.x;
        double deltaY = commitPosition.y - this.mouseDownPos.y;

        if (manipulationMode == ManipulationMode.RESIZE && !isRawRasterResizeDelta()) {
            final Point offset = CanvasUtil.getMouseClickOffset(getState());
            if (offset != null) {
                deltaX -= offset.x;
                deltaY -= offset.y;
            }
        }

        return new Point2D.Double(deltaX, deltaY);
    }

    /**
     * Feedback geometry for the client. It holds the outer dragged bounds, per-item resize bounds
     * (empty for moves), alignment guide lines, and the page bounds under a free pointer or null.
     */
    private record RasterFeedbackBounds(
        Rect outer,
        List<Rect> items,
        List<Line> guideLines,
        Rect livePointerPageBounds
    ) {
    }

    /**
     * Pointer position in nominal canvas units.
     */
    record RasterPointerPosition(double x, double y) {
    }

    /**
     * Pointer offset inside the dragged block in nominal units; moves subtract it and resizes add
     * it.
     */
    record RasterPointerHotspot(double x, double y) {
    }

    /**
     * Drop zones, the source ids to skip among them, and the nominal position tolerance for one
     * evaluation.
     */
    record RasterDropZoneEvaluation(List<DropZone> dropZones,
        Set<String> ignoredDropZoneIds, double positionTolerance) {
    }

    /**
     * Corner of the manipulation and whether a swap with other fields is allowed.
     */
    record RasterDragMode(DnDDragCorner dragCorner, boolean swapCandidate) {
    }

    /**
     * A raster source id together with its current graphic bounds.
     */
    private record RasterResizeSourceItem(String sourceId, Rect bounds) {
    }

    /**
     * True in a raster mode when every dragged DnD copy belongs to a visible raster field. Such
     * resizes use the raw pointer delta without the click offset.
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
        // Groups that are not purely raster fields are not snapped here.
        if (rawDelta == null
            || hasNoDraggedComponents(draggedDndComponents)
            || !draggedDndComponents.stream().allMatch(this::isRasterDndComponent)) {
            return rawDelta;
        }
        final Set<String> sourceIds = draggedDndComponents.stream()
            .map(DndComponent::getId)
            .collect(Collectors.toSet());
        final List<Rect> originals = resolveRasterResizeSourceItemBounds(sourceIds);
        if (originals.isEmpty()) {
            return rawDelta;
        }
        // Union of the sources' current graphic bounds.
        final double left = originals.stream().mapToDouble(Rect::getLeft).min().orElseThrow();
        final double top = originals.stream().mapToDouble(Rect::getTop).min().orElseThrow();
        final double right = originals.stream().mapToDouble(Rect::getRight).max().orElseThrow();
        final double bottom = originals.stream().mapToDouble(Rect::getBottom).max().orElseThrow();
        final Rect bounds = new Rect(left, top, right - left, bottom - top);
        final BoundingBox sourceBounds = new BoundingBox(
            bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom());
        // Rebuilds the target by placing the pointer on the moved edge plus the raw delta, with no
        // hotspot. For a move, the left and top edges carry the delta.
        final Rect targetBounds = createRasterManipulationBounds(sourceBounds, dragCorner,
            new RasterPointerPosition(
                (resizesRight(dragCorner) ? bounds.getRight() : bounds.getLeft()) + rawDelta.getX(),
                (resizesBottom(dragCorner) ? bounds.getBottom() : bounds.getTop())
                    + rawDelta.getY()),
            new RasterPointerHotspot(0, 0));
        // A move with grid snapping snaps to grid lines reached from the start bounds inside the
        // page. Resizes, and moves without a grid, use release snapping.
        final Rect snapped = manipulationMode == ManipulationMode.MOVE
            && DndCanvasWorker.isRasterGridSnapRequired(getState())
            ? snapDraggedBoundsToReachedGridLines(bounds, targetBounds,
                collectRasterFeedbackGridLines(bounds), getState().snapConfig.pageBoundsFor(bounds))
            : snapRasterReleaseBounds(targetBounds, sourceBounds, dragCorner, sourceIds);
        if (snapped == null) {
            rasterReleaseRejected = true;
            return null;
        }
        // Each source is checked at its own final bounds; unusable or model-overlapping bounds
        // reject the release.
        final Map<String, Rect> proposed = createFinalRasterPreviewBounds(sourceIds, originals,
            sourceBounds, snapped, manipulationMode);
        if (proposed.values().stream().anyMatch(rect -> !isUsableRect(rect))
            || hasRasterPreviewOverlap(proposed)) {
            rasterReleaseRejected = true;
            return null;
        }
        // Adds the snap correction on the moved edges to the raw delta. Example for a move: left
        // 100 and raw dx 23 give target left 123, a snapped left of 120 corrects by -3, and dx
        // becomes 20.
        return new Point2D.Double(
            rawDelta.getX() + (resizesRight(dragCorner)
                ? snapped.getRight() - targetBounds.getRight()
                : snapped.getLeft() - targetBounds.getLeft()),
            rawDelta.getY() + (resizesBottom(dragCorner)
                ? snapped.getBottom() - targetBounds.getBottom()
                : snapped.getTop() - targetBounds.getTop()));
    }

    /**
     * Builds the final bounds per source id. A move shifts each source by the block's snapped
     * offset, and a resize applies the block's edge deltas. The resized list is read by position,
     * which works because originals and the source items come from iterating the same unchanged
     * sourceIds set.
     */
    private Map<String, Rect> createFinalRasterPreviewBounds(
        final Set<String> sourceIds,
        final List<Rect> originals,
        final BoundingBox sourceBounds,
        final Rect snapped,
        final ManipulationMode manipulationMode
    ) {
        final Map<String, Rect> proposed = new LinkedHashMap<>();
        final double moveX = snapped.getLeft() - sourceBounds.getLeft();
        final double moveY = snapped.getTop() - sourceBounds.getTop();
        final List<Rect> resized = manipulationMode == ManipulationMode.RESIZE
            ? createRasterResizeFeedbackItemBounds(originals, sourceBounds, snapped, dragCorner)
            : List.of();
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
        if (isZeroAxisDelta(delta)) {
            return delta;
        }
        return RasterGridSnap.resizeCoordinate(edge, edge + delta, gridLines) - edge;
    }

    /**
     * Both axes below 1e-6 count as no movement.
     */
    private boolean isZeroDelta(final Point2D delta) {
        return Math.abs(delta.getX()) < 1e-06
            && Math.abs(delta.getY()) < 1e-06;
    }

    /**
     * Applies the same corner and delta to each dragged component and returns the ids whose
     * geometry actually changed.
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

    /**
     * Geometry changes go through the graphic component, whose changeGeometry reports whether
     * anything changed. Only then are the DnD copies synced and the id recorded.
     */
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
        final boolean geometryChanged = graphicComponent.changeGeometry(dragCorner, deltaX, deltaY);
        if (geometryChanged) {
            synchronizeDndComponentGeometry(draggedComponent, graphicComponent);
            changedIds.add(graphicComponent.getComponentId());
        }
    }

    /**
     * The copy passed in may be a different instance from the one in visibleDndComponentsMap, so
     * both are updated when they differ.
     */
    private void synchronizeDndComponentGeometry(
            final DndComponent draggedComponent,
            final IGraphicComponent graphicComponent
    ) {
        if (draggedComponent == null || graphicComponent == null) {
            return;
        }
        applyGraphicComponentGeometryToDndComponent(draggedComponent, graphicComponent);
        final DndComponent visibleDndComponent = visibleDndComponentsMap.get(draggedComponent.getId());
        if (visibleDndComponent != draggedComponent) {
            applyGraphicComponentGeometryToDndComponent(visibleDndComponent, graphicComponent);
        }
    }

    /**
     * Copies position and size from the graphic component; a null on either side does nothing.
     */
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
     * Tells every listener which components are dragged. Each id must be a key of
     * visibleComponentsMap, because the component is read from there without a null check.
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

    /**
     * Routes a drop. Page moves of raster fields, and drops other than a same-canvas raster move,
     * go through target preparation, target resolution and mode validation before listeners are
     * told. A same-canvas raster move is finished here when it is valid and the overlay is active,
     * and rolled back when it is invalid.
     */
    public void drop(final DragData dragData) {
        if (dragData == null) {
            return;
        }
        // Runs first because it may rewrite a raster move into a page move, which then follows the
        // general path.
        if (prepareRasterLayoutMoveToFreeTargetPageIfNeeded(dragData)
            || !isGlobalRasterMoveDrop(dragData)) {
            // A layout-and-content change that cannot proceed stops here without notifying
            // listeners.
            if (!prepareChangeRasterLayoutAndContentIfNeeded(dragData)) {
                return;
            }
            // An invalid swap is still reported to listeners, but without target resolution or
            // validation.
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

    /**
     * Raster-field drag data whose operation is a move or resize of raster fields.
     */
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
        // Only a valid plain move whose last drag-over was free may become a page move.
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
        // Source and target page must both be known and must differ.
        final String targetPageId = targetPage.getComponentId().getDebugId();
        final String sourcePageId = resolveGlobalRasterMoveSourcePageId(dragData);
        if (StringUtils.isBlank(targetPageId)
            || StringUtils.isBlank(sourcePageId)
            || targetPageId.equals(sourcePageId)) {
            return false;
        }
        // Correction snaps the release and may mark the drag data invalid and roll the overlay
        // back.
        if (!correctGlobalRasterDropBounds(dragData)) {
            return false;
        }
        // The page is looked up again because the corrected bounds may sit on another page.
        targetPage = resolveGlobalRasterMoveTargetPage(dragData);
        if (targetPage == null || sourcePageId.equals(targetPage.getComponentId().getDebugId())) {
            return false;
        }
        dragData.setTargetComponentId(targetPage.getComponentId().getDebugId());
        dragData.setOperation(Operation.MOVE_RASTER_LAYOUT_AND_CONTENT_TO_PAGE);
        return true;
    }

    /**
     * Prefers the page that fully contains the last move bounds within the drop tolerance. Without
     * those bounds, the page under the drop location is used.
     */
    private IGraphicComponent resolveGlobalRasterMoveTargetPage(final DragData dragData) {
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

    /**
     * During the overlay, the page containing the original source bounds is used. Otherwise it is
     * the parent of the first source raster field in the source model, or null when neither is
     * found.
     */
    private String resolveGlobalRasterMoveSourcePageId(final DragData dragData) {
        if (dragData == null || dragData.getSourceIds().isEmpty()) {
            return null;
        }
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
        // Only the first source id's parent page is used for the whole group.
        final String sourceId = dragData.getSourceIds().iterator().next();
        if (dragData.getSourceModel().getMappedObject(sourceId)
            instanceof final PrelayoutRasterField rasterField
            && rasterField.getParent() != null) {
            return rasterField.getParent().getUniqueId();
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
        // During the overlay, a raster drop gets its bounds from the release point. Found bounds
        // mark the drop as a valid free move at their top-left corner; no bounds make a raster
        // move invalid with no location.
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
        // Outside the overlay, a raster move still needs bounds. Other drops keep the plain
        // release location.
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
     * Fills a missing drop location for a same-canvas raster move from the release point. When the
     * release point is not over a page, it is only used if no grid is assigned there and alignment
     * snapping moves the bounds fully onto a page.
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
        lastRasterMoveBounds = releaseBounds;
        dragData.setDropLocation(new Point(
            releaseBounds.getLeft(), releaseBounds.getTop()));
    }

    /**
     * Builds release bounds from the pointer and hotspot and accepts them when their snapped
     * version is valid. The unsnapped bounds are returned, and correctGlobalRasterDropBounds snaps
     * them later.
     */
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
        return corrected != null && isValidRasterReleaseBounds(dragData, corrected, corner)
            ? rawBounds : null;
    }

    /**
     * A release is valid when its feedback lies inside the canvas and a page, and the drop-zone
     * evaluation after the model overlap check is MOVE or VALID.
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
        // A drop already applied counts as success, so a repeated call changes nothing.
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
        // A snapped release back at its start resets the preview and counts as success without
        // firing an event.
        if (Math.abs(deltaX) < 1e-06 && Math.abs(deltaY) < 1e-06) {
            restoreRasterPreviewGeometry(dragData.getSourceIds());
            dragData.setDropSucceeded(true);
            return true;
        }
        // Only visible DnD copies of the sources are moved; changeGeometry on their graphic
        // components does the work.
        final List<DndComponent> movedComponents = dragData.getSourceIds().stream()
            .map(visibleDndComponentsMap::get)
            .filter(Objects::nonNull)
            .toList();
        final List<IGraphicComponentId> changedIds = applyGroupManipulation(
            movedComponents, dragCorner, deltaX, deltaY);
        if (changedIds.isEmpty()) {
            return false;
        }
        dragData.setDropSucceeded(true);
        // A null event marks a geometry change that did not come from a canvas mouse event.
        fireGeometryChangedEvent(null, changedIds);
        return dragData.isDropSucceeded();
    }

    /** Raster geometry and policy inputs for a drag-over evaluation step. */
    record RasterDragOverEvaluationRequest(Rect draggedBounds, RasterDropZoneEvaluation dropZoneEvaluation,
            RasterDragMode dragMode) {
    }

    /**
     * Snaps the release bounds and stores them. A move builds them from the drop location and the
     * source size, and a resize takes the last drag-over bounds. Failure marks the data invalid
     * and unsuccessful and rolls an overlay back; success moves the drop location to the corrected
     * top-left corner.
     */
    private boolean correctGlobalRasterDropBounds(final DragData dragData) {
        if (!isValidGlobalRasterMoveData(dragData)) {
            dragData.setValid(false);
            return false;
        }

        final BoundingBox boundingBox = dragData.getBoundingBox();
        final DnDDragCorner dragCorner = getCurrentGlobalRasterManipulationCorner();
        final Point release = dragData.getDropLocation();
        final Rect rawBounds =
                dragCorner == DnDDragCorner.MOVE && release != null
                        ? new Rect(release.x, release.y, boundingBox.getWidth(), boundingBox.getHeight())
                        : lastRasterMoveBounds;

        if (rawBounds == null) {
            return false;
        }

        final Rect corrected = snapRasterReleaseBounds(rawBounds, boundingBox, dragCorner, dragData.getSourceIds());

        if (corrected == null || !isValidRasterReleaseBounds(dragData, corrected, dragCorner)) {
            dragData.setValid(false);
            dragData.setDropSucceeded(false);
            restoreRejectedGlobalRasterMoveIfNeeded(dragData);
            return false;
        }

        lastRasterMoveBounds = corrected;
        dragData.setDropLocation(new Point(corrected.getLeft(), corrected.getTop()));
        return true;
    }

    /**
     * Delta for a global raster drop. For a move it is the drop location minus the source
     * top-left, so a source at (100,50) dropped at (130,50) gives (30,0). For a resize, only
     * dragged sides differ between lastRasterMoveBounds and the source: RIGHT from 200 to 240
     * gives (40,0). Other corners or missing data give null.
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

    /**
     * A same-canvas raster move that is valid and has a drop location and a usable source box; a
     * resize also needs stored bounds.
     */
    private boolean isValidGlobalRasterMoveData(final DragData dragData) {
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
     * The live corner wins, then the one from the last drag-over; with neither, a move is assumed.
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

    /**
     * Sets validity by drag type in RASTER and ASSIGNMENT mode; other modes leave it untouched.
     */
    private void validateDrop(final DragData dragData) {
        final DndCanvasState state = getState();
        final LayoutMode layoutMode = state.getLayoutMode();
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
     * Prepares a swap with other raster fields; other operations pass unchanged. A
     * non-swap-candidate drops its drag data and stops. Zones from the last valid drag-over become
     * the targets, valid unless they are the sources themselves. Otherwise targets are the
     * non-source zones already named in the drag data and the drop is marked invalid; with no
     * targets it falls back to a plain move, rolls back the overlay and stops.
     */
    private boolean prepareChangeRasterLayoutAndContentIfNeeded(final DragData dragData) {
        if (dragData.getOperation() != Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT) {
            return true;
        }

        if (!dragData.isRasterSwapCandidate()) {
            DragNDropManager.getInstance().removeDragNDropData(dragData.getId());
            return false;
        }

        if (lastValidDropZoneIds != null && !lastValidDropZoneIds.isEmpty()) {
            final Set<String> sourceIds = Set.copyOf(dragData.getSourceIds());
            final Set<String> validTargetIds = Set.copyOf(lastValidDropZoneIds);
            dragData.setValid(!sourceIds.equals(validTargetIds));
            dragData.setTargetIds(lastValidDropZoneIds);
            return true;
        }

        final List<String> targetIds = getDropZones().stream()
                .filter(zone -> !isIgnoredDropZone(zone, dragData.getSourceIds()))
                .map(zone -> zone.getId().getDebugId())
                .filter(dragData.getTargetIds()::contains)
                .toList();

        dragData.setValid(false);
        dragData.setTargetIds(targetIds);

        if (targetIds.isEmpty()) {
            dragData.setOperation(Operation.MOVE_OR_RESIZE_RASTER_FIELDS);
            restoreRejectedGlobalRasterMoveIfNeeded(dragData);
            return false;
        }

        return true;
    }

    /**
     * An invalid swap candidate that still carries the layout-and-content operation.
     */
    private static boolean isInvalidRasterLayoutAndContentChangeDrop(final DragData dragData) {
        return dragData != null
                && Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT == dragData.getOperation()
                && dragData.isRasterSwapCandidate()
                && !dragData.isValid();
    }

    /**
     * Sets the target component from the drop location, unless a page move already names its
     * target. Without a location nothing changes.
     */
    private void resolveDropTargetComponentId(final DragData dragData) {

        final LagoDbObjType dragType = dragData.getDragType();
        final Point dropLocation = dragData.getDropLocation();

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

        if (dragType == LagoDbObjType.DBOBJTYPE_DPG) {
            return getComponentAtPos(
                    x,
                    y,
                    IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);
        } else if (dragType == LagoDbObjType.DBOBJTYPE_RFA || dragType == LagoDbObjType.DBOBJTYPE_PRO) {
            // Raster-field and DBOBJTYPE_PRO drops prefer a raster field and fall back to the
            // page.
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

    /**
     * Looks among visible components only.
     */
    public Optional<IGraphicComponent> getGraphicComponent(final String id) {
        return Optional.ofNullable(visibleComponentsMap.get(id));
    }

    /**
     * Evaluates a native drag-over reported by the client and answers with feedback; only RASTER
     * and ASSIGNMENT mode react. Non-page drags outside ASSIGNMENT are treated as raster
     * manipulations: bounds are built from the drag data and snapped, then checked against canvas,
     * page, raster fields and the model. The result updates the drag data and the remembered
     * state. Other drags use the assignment hit test.
     */
    @Override
    protected void onGlobalDragOver(final ObjectNode payload) {
        if (payload == null) {
            return;
        }

        final String targetContextId = NativeDndEventUtil.getTargetId(payload);
        final double localX = NativeDndEventUtil.getLocalX(payload);
        final double localY = NativeDndEventUtil.getLocalY(payload);

        final DndCanvasState state = getState();
        final LayoutMode layoutMode = state.getLayoutMode();

        if (layoutMode != LayoutMode.RASTER && layoutMode != LayoutMode.ASSIGNMENT) {
            return;
        }

        final Optional<DragData> activeDragData = getActiveDragData();
        final DragData dragData = activeDragData.orElse(null);
        // Raster-field drags in RASTER mode may report negative local coordinates; for other
        // drags, negatives count as no target.
        final boolean rasterManipulation =
                layoutMode == LayoutMode.RASTER
                        && dragData != null
                        && dragData.getDragType() == LagoDbObjType.DBOBJTYPE_RFA;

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

        // Converts pixels to nominal units; for example, local x 300 at zoom 1.5 is 200.
        final double localXNominal = localX / Math.max(zoomFactor, 1E-4);
        final double localYNominal = localY / Math.max(zoomFactor, 1E-4);
        // Without active drag data, only a global raster pointer payload can still give feedback.
        if (dragData == null) {
            sendMissingRasterMoveFeedbackFromPayload(targetContextId, payload, localXNominal, localYNominal, zoomFactor);
            return;
        }

        if (!LayoutMode.ASSIGNMENT.equals(layoutMode) && !isPageDrag(dragData)) {
            final BoundingBox boundingBox = dragData.getBoundingBox();
            if (!isUsableBoundingBox(boundingBox)) {
                sendMissingRasterMoveFeedbackFromPayload(targetContextId, payload, localXNominal, localYNominal, zoomFactor);
                return;
            }

            final double hx = dragData.getHotspotXNominal();
            final double hy = dragData.getHotspotYNominal();

            // The corner from the payload is remembered for the later drop handling.
            final DnDDragCorner dragCorner = resolveRasterManipulationCorner(payload);
            lastRasterManipulationCorner = dragCorner;
            final Rect rawDraggedBounds =
                    createRasterManipulationBounds(
                            boundingBox,
                            dragCorner,
                            new RasterPointerPosition(localXNominal, localYNominal),
                            new RasterPointerHotspot(hx, hy));
            final List<DropZone> rasterFields = getDropZones();
            final double positionTolerance = computeNominalRasterDropPositionTolerance(zoomFactor);
            // The snapped bounds are the candidate; the raw pointer bounds only contribute extra
            // guide lines.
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

            // A resize reported over another canvas is invalid and clears the targets.
            if (isResizeOutsideSourceContext(dragCorner, targetContextId, payload)) {
                final DragOverEvaluation eval = new DragOverEvaluation(DragOverResult.INVALID, List.of());
                updateLastRasterDragOverEvaluation(eval, draggedBounds);
                dragData.setOperation(Operation.MOVE_OR_RESIZE_RASTER_FIELDS);
                dragData.setTargetIds(List.of());
                dragData.setValid(false);
                sendDragOverFeedback(targetContextId, eval.result(), feedbackBounds, zoomFactor);
                return;
            }

            // Bounds that leave the canvas or the page are invalid before any drop zone is looked
            // at.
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
            // A free result can still be refused when the model reports overlapping raster fields.
            resolvedEval = validateRasterPreviewInModel(
                    resolvedEval,
                    dragData,
                    feedbackBounds,
                    dragCorner);
            final DragOverResult result = resolvedEval.result();

            updateLastRasterDragOverEvaluation(resolvedEval, draggedBounds);
            // Free resizes write the resized bounds into the DnD copies and repaint them.
            updateLiveRasterResizeComponentsIfNeeded(dragData, dragCorner, resolvedEval, feedbackBounds);

            // Targets are only collected for moves: non-source zones that overlap the dragged
            // bounds by more than 2 units on both axes.
            final List<String> targetIds =
                    dragCorner == DnDDragCorner.MOVE
                            ? rasterFields.stream()
                            .filter(zone -> !isIgnoredDropZone(zone, dragData.getSourceIds()))
                            .filter(zone -> overlaps(draggedBounds, zone.toRect(), 2.0))
                            .map(zone -> zone.getId().getDebugId())
                            .toList()
                            : List.of();
            dragData.setTargetIds(targetIds);
            // An invalid move over other raster fields becomes a layout-and-content change, as
            // decided by resolveRasterMoveOperation.
            dragData.setOperation(resolveRasterMoveOperation(result, !targetIds.isEmpty()));
            dragData.setValid(result.isValidDrop());
            sendDragOverFeedback(targetContextId, result, feedbackBounds, zoomFactor);
            return;
        }

        // ASSIGNMENT drags and page drags use the hit test at the pointer.
        handleAssignmentStyleDragOver(targetContextId, localXNominal, localYNominal, zoomFactor, dragData);
    }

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
     * Keeps the evaluation when the result is unchanged; a changed result drops its valid zones.
     */
    private static DragOverEvaluation resolveDragOverEvaluation(
            final DragOverEvaluation evaluation,
            final DragOverResult result) {

        if (evaluation.result() == result) {
            return evaluation;
        }

        return new DragOverEvaluation(result, List.of());
    }

    /**
     * Feedback for a global raster move whose drag data is not known here. Bounds come from the
     * payload's preview size and hotspot, and source ids are only known when the drag started on
     * this canvas. The block snaps to the grid when the overlay centre lies on an assigned grid,
     * otherwise to alignment guides; swaps are not offered.
     */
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
        // Same-canvas drags skip their own fields as drop zones; drags from another canvas skip
        // none.
        final Set<String> sourceIds =
                targetContextId.equals(NativeDndEventUtil.getString(payload, "sourceContextId", ""))
                        ? getDraggedDndComponents().stream()
                        .filter(Objects::nonNull)
                        .map(DndComponent::getId)
                        .collect(Collectors.toSet())
                        : Set.<String>of();

        final double overlayCenterX = rawDraggedBounds.getLeft() + rawDraggedBounds.getWidth() / 2.0;
        final double overlayCenterY = rawDraggedBounds.getTop() + rawDraggedBounds.getHeight() / 2.0;
        final Rect overlayReference = new Rect(overlayCenterX, overlayCenterY, 0.0, 0.0);
        final Rect draggedBounds = hasAssignedRasterGrid(overlayReference)
                ? snapGlobalRasterMoveBounds(rawDraggedBounds, overlayCenterX, overlayCenterY)
                : snapRasterAlignmentBounds(rawDraggedBounds, null, dragCorner, sourceIds);
        final double positionTolerance = computeNominalRasterDropPositionTolerance(zoomFactor);
        // Passing false as swap candidate turns any SWAP into INVALID.
        final DragOverEvaluation eval = isInsideRasterTargetBounds(draggedBounds, positionTolerance)
                ? evaluateRasterManipulationDragOver(new RasterDragOverEvaluationRequest(
                draggedBounds,
                new RasterDropZoneEvaluation(rasterFields, sourceIds, positionTolerance),
                new RasterDragMode(dragCorner, false)))
                : new DragOverEvaluation(DragOverResult.INVALID, List.of());

        updateLastRasterDragOverEvaluation(eval, draggedBounds);
        final Rect pageBounds = resolveRasterGuidePageBounds(rawDraggedBounds, null, dragCorner);
        // Guide lines are computed from the raw pointer bounds, not from the snapped ones.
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

    /**
     * Recognises the client's pointer payload for a global raster move by its type string.
     */
    private static boolean isGlobalRasterMovePointerPayload(final ObjectNode payload) {
        return "global-raster-moveover".equals(NativeDndEventUtil.getString(payload, "type", ""));
    }

    /**
     * Converts the pixel preview size and hotspot from the payload into nominal bounds. At zoom 2,
     * previewW 200 and hotspotX 20 give width 100 and hotspot 10, so local x 300 yields left 290.
     * A missing or non-positive size gives null.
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

    /**
     * Per-side difference between the resized and the source group bounds.
     */
    private record RasterResizeDeltas(double left, double right, double top, double bottom) {
    }

    /**
     * For a move, the block keeps its size and its top-left is the pointer minus the hotspot, so
     * pointer (150,80) with hotspot (10,5) gives (140,75). Resize corners delegate to
     * createRasterResizeBounds. Null source bounds give null.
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
     * Only the dragged sides follow the pointer plus hotspot, while the others stay at the source
     * bounds. Example for RIGHT: source 100..200, pointer x 250 and hotspot 0 give width 150.
     * Dragging past the opposite side yields a negative size, which isUsableRect rejects where it
     * is checked.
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

    /**
     * Maps each proposed canvas rect to model coordinates by keeping its offset from the visible
     * component: model x = field x + (proposed left − canvas x). A field at model x 500 shown at
     * 50 and proposed at 70 gives 520. Ids that are not visible raster fields mapped to a
     * PrelayoutRasterField are skipped. A missing model, empty input or a push-away mode other
     * than NONE reports no overlap.
     */
    private boolean hasRasterPreviewOverlap(final IWhiteboardPrelayoutInteractionModel model,
                                            final Map<String, Rect> proposedBounds) {
        if (model == null || proposedBounds.isEmpty()
                || (this.pushAwayMode != null && !PushAwayMode.NONE.equals(this.pushAwayMode))) {
            return false;
        }

        final Map<String, LayoutRect> mappedBounds = new LinkedHashMap<>();
        for (final Map.Entry<String, Rect> entry : proposedBounds.entrySet()) {
            final IGraphicComponent visible = this.visibleComponentsMap.get(entry.getKey());
            if (!isRasterField(visible)
                    || !(model.getMappedObject(entry.getKey()) instanceof final PrelayoutRasterField raster)) {
                continue;
            }

            final MRasterField field = raster.getRasterField();
            final Rect bounds = entry.getValue();
            mappedBounds.put(entry.getKey(), new LayoutRect(
                    field.getX() + bounds.getLeft() - visible.getPosX(),
                    field.getY() + bounds.getTop() - visible.getPosY(),
                    bounds.getWidth(), bounds.getHeight()));
        }

        return !mappedBounds.isEmpty() && model.hasRasterFieldBoundsOverlap(mappedBounds);
    }

    /**
     * Runs the model check for a free drag-over result. A move whose bounds lie fully on a page
     * other than the source page is passed unchecked. Otherwise per-source preview bounds are
     * tested against the drag data's model, or the registered one; missing resize items make the
     * result INVALID.
     */
    private DragOverEvaluation validateRasterPreviewInModel(final DragOverEvaluation evaluation,
                                                            final DragData dragData,
                                                            final RasterFeedbackBounds feedbackBounds,
                                                            final DnDDragCorner corner) {
        if (!isFreeRasterManipulationResult(evaluation.result())) {
            return evaluation;
        }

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
        final var model = dragData.getSourceModel() != null
                ? dragData.getSourceModel()
                : this.rasterBoundsValidationModel;
        return hasRasterPreviewOverlap(model, previewBounds.orElseThrow())
                ? new DragOverEvaluation(DragOverResult.INVALID, List.of()) : evaluation;
    }

    /**
     * Builds one preview per source. Resize items are taken by position and must match the source
     * count. Moves shift each source by the outer bounds' offset from the source box: with box
     * left 100 and outer left 130, a source at 120 becomes 150.
     */
    private static Optional<Map<String, Rect>> createRasterPreviewBounds(final List<RasterResizeSourceItem> dropZones,
                                                                         final RasterFeedbackBounds feedbackBounds,
                                                                         final DnDDragCorner corner,
                                                                         final BoundingBox sourceBounds) {
        final List<Rect> itemBounds = feedbackBounds.items();
        final Map<String, Rect> previews = new LinkedHashMap<>();
        for (int i = 0; i < dropZones.size(); i++) {
            final RasterResizeSourceItem dropZone = dropZones.get(i);
            if (corner != null && corner.isResizeOption()) {
                if (itemBounds == null || itemBounds.size() != dropZones.size()) {
                    return Optional.empty();
                }
                previews.put(dropZone.sourceId(), itemBounds.get(i));
            } else {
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

    /**
     * Combines the bounds with resize items and alignment guide lines for the client; guides are
     * only made when a page is found.
     */
    private RasterFeedbackBounds createRasterFeedbackBounds(final Rect outerBounds,
                                                            final BoundingBox sourceBounds,
                                                            final DnDDragCorner dragCorner,
                                                            final Set<String> sourceIds,
                                                            final List<DropZone> dropZones) {
        final List<Rect> itemBounds =
            resolveRasterFeedbackItemBounds(outerBounds, sourceBounds, dragCorner, sourceIds);
        final Rect pageBounds = resolveRasterGuidePageBounds(outerBounds, sourceBounds, dragCorner);
        final List<Line> guideLines = pageBounds == null
            ? List.of()
            : CanvasUtil.snapRasterBoundsToAlignmentGuides(outerBounds,
                rasterAlignmentReferenceBounds(sourceIds, dropZones), pageBounds, dragCorner).guideLines();
        return new RasterFeedbackBounds(outerBounds, itemBounds, guideLines, null);
    }

    /**
     * On an assigned grid, the snapped bounds can differ from the pointer bounds. The pointer
     * bounds' guide lines are then added to the snapped ones, keeping order and dropping
     * duplicates equal to an earlier line.
     */
    private RasterFeedbackBounds withRasterPointerGuides(final RasterFeedbackBounds feedbackBounds,
                                                         final Rect pointerBounds,
                                                         final BoundingBox sourceBounds,
                                                         final DnDDragCorner dragCorner,
                                                         final Set<String> sourceIds,
                                                         final List<DropZone> dropZones) {
        final Rect gridReference = rasterGridReference(sourceBounds, dragCorner,
                pointerBounds.getLeft() + pointerBounds.getWidth() / 2.0,
                pointerBounds.getTop() + pointerBounds.getHeight() / 2.0);
        if (!hasAssignedRasterGrid(gridReference) || Objects.equals(feedbackBounds.outer(), pointerBounds)) {
            return feedbackBounds;
        }
        final Set<Line> guideLines = new LinkedHashSet<>(feedbackBounds.guideLines());
        guideLines.addAll(createRasterFeedbackBounds(pointerBounds, sourceBounds, dragCorner, sourceIds, dropZones).guideLines());
        return new RasterFeedbackBounds(feedbackBounds.outer(), feedbackBounds.items(),
                new ArrayList<>(guideLines), feedbackBounds.livePointerPageBounds());
    }

    /**
     * Page used for guides. With page grid metadata it is the snap configuration's page for the
     * reference, where resizes refer to the source box and moves to the overlay. Without metadata
     * it is the whole nominal canvas.
     */
    private Rect resolveRasterGuidePageBounds(final Rect overlayBounds,
                                              final BoundingBox sourceBounds,
                                              final DnDDragCorner dragCorner) {
        final Rect reference = (dragCorner != null && dragCorner.isResizeOption() && isUsableBoundingBox(sourceBounds))
            ? new Rect(sourceBounds.getLeft(), sourceBounds.getTop(), sourceBounds.getWidth(), sourceBounds.getHeight())
            : overlayBounds;
        final SnapConfiguration snapConfig = getState().snapConfig;
        if (snapConfig != null && snapConfig.hasPageGridMetadata()) {
            return snapConfig.pageBoundsFor(reference);
        }
        return new Rect(0, 0,
            getState().getCanvasNominalWidth(),
            getState().getCanvasNominalHeight());
    }

    /**
     * Neighbour rects for alignment, limited to the snap configuration's document bounds when
     * present.
     */
    private List<Rect> rasterAlignmentReferenceBounds(final Set<String> sourceIds, final List<DropZone> dropZones) {
        final SnapConfiguration snapConfig = getState().snapConfig;
        return rasterAlignmentReferenceBounds(sourceIds, dropZones,
                snapConfig == null ? null : snapConfig.documentBounds());
    }

    /**
     * Usable, non-source drop-zone rects whose centre lies inside the document bounds, if any are
     * given.
     */
    private static List<Rect> rasterAlignmentReferenceBounds(final Set<String> sourceIds,
                                                            final List<DropZone> dropZones,
                                                            final Rect documentBounds) {
        return dropZones == null ? List.of() : dropZones.stream()
            .filter(dropZone -> !isIgnoredDropZone(dropZone, sourceIds == null ? Set.of() : sourceIds))
            .map(DropZone::toRect)
            .filter(PrelayoutDndCanvas::isUsableRect)
            .filter(anchor -> documentBounds == null || containsRectCenter(documentBounds, anchor))
            .toList();
    }

    /**
     * Alignment snapping on the guide page; without a page the bounds stay raw.
     */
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

    /**
     * Release snapping uses grid snapping when a grid is assigned at the reference, and alignment
     * snapping otherwise.
     */
    private Rect snapRasterReleaseBounds(final Rect rawBounds,
                                         final BoundingBox sourceBounds,
                                         final DnDDragCorner dragCorner,
                                         final Set<String> sourceIds) {
        final Rect gridReference = rasterGridReference(sourceBounds, dragCorner,
            rawBounds.getLeft() + rawBounds.getWidth() / 2.0,
            rawBounds.getTop() + rawBounds.getHeight() / 2.0);
        return hasAssignedRasterGrid(gridReference)
            ? snapGlobalRasterManipulationBounds(rawBounds, sourceBounds, dragCorner)
            : snapRasterAlignmentBounds(rawBounds, sourceBounds, dragCorner, sourceIds);
    }

    /**
     * Adds the page bounds under a free pointer, which toFeedbackJsonRect turns into snap target
     * lines. For moves, the overlay is rebuilt from the pointer and hotspot. With no page, or on a
     * page with an assigned grid, the feedback is returned unchanged.
     */
    private RasterFeedbackBounds withLivePointerPageBounds(final RasterFeedbackBounds feedbackBounds,
                                                           final DnDDragCorner dragCorner,
                                                           final double pointerX,
                                                           final double pointerY) {
        if (feedbackBounds == null) {
            return feedbackBounds;
        }
        final DragData dragData = getActiveDragData().orElse(null);
        final BoundingBox sourceBounds = dragData == null ? null : dragData.getBoundingBox();
        final Rect overlayBounds = dragCorner == DnDDragCorner.MOVE && isUsableBoundingBox(sourceBounds)
            ? new Rect(pointerX - dragData.getHotspotXNominal(), pointerY - dragData.getHotspotYNominal(),
            sourceBounds.getWidth(), sourceBounds.getHeight())
            : feedbackBounds.outer();
        final Rect pageBounds = resolveRasterGuidePageBounds(overlayBounds, sourceBounds, dragCorner);
        if (pageBounds == null || hasAssignedRasterGrid(pageBounds)) {
            return feedbackBounds;
        }
        return new RasterFeedbackBounds(feedbackBounds.outer(), feedbackBounds.items(),
            feedbackBounds.guideLines(), pageBounds);
    }

    /**
     * Static form of the live pointer page: only for moves, and only where the pointer has no
     * assigned grid.
     */
    static Rect resolveLivePointerPageBounds(final SnapConfiguration snapConfig,
                                            final DnDDragCorner dragCorner,
                                            final double pointerX,
                                            final double pointerY) {
        if (snapConfig == null || dragCorner != DnDDragCorner.MOVE) {
            return null;
        }
        final Rect pointerBounds = new Rect(pointerX, pointerY, 0, 0);
        return snapConfig.hasAssignedGridFor(pointerBounds) ? null : snapConfig.pageBoundsFor(pointerBounds);
    }

    /**
     * Item outlines only exist for resizes; moves send the outer bounds alone.
     */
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

    /**
     * Overload without page bounds.
     */
    static List<Line> createRasterFeedbackGuideLines(final List<Rect> feedbackBounds,
                                                    final Set<String> sourceIds,
                                                    final List<DropZone> dropZones) {
        return createRasterFeedbackGuideLines(feedbackBounds, sourceIds, dropZones, null);
    }

    /**
     * Guide lines for the union of the usable feedback rects, aligned as a move against non-source
     * zones. Empty or entirely unusable input gives no lines.
     */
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
        final double left = validBounds.stream().mapToDouble(Rect::getLeft).min().orElseThrow();
        final double top = validBounds.stream().mapToDouble(Rect::getTop).min().orElseThrow();
        final double right = validBounds.stream().mapToDouble(Rect::getRight).max().orElseThrow();
        final double bottom = validBounds.stream().mapToDouble(Rect::getBottom).max().orElseThrow();
        return CanvasUtil.snapRasterBoundsToAlignmentGuides(new Rect(left, top, right - left, bottom - top),
                rasterAlignmentReferenceBounds(sourceIds, dropZones, null), pageBounds, DnDDragCorner.MOVE)
            .guideLines();
    }

    /**
     * Centre test with the right edge open and the bottom edge closed, so a centre exactly on the
     * right edge is outside and one on the bottom edge is inside.
     */
    private static boolean containsRectCenter(final Rect bounds, final Rect candidate) {
        final double x = candidate.getLeft() + candidate.getWidth() / 2.0;
        final double y = candidate.getTop() + candidate.getHeight() / 2.0;
        return x >= bounds.getLeft()
                && x < bounds.getRight()
                && y >= bounds.getTop()
                && y <= bounds.getBottom();
    }

    /**
     * Snap targets on a free page: the left, right and centre x and the top, bottom and centre y
     * of every non-source neighbour, each turned into a line across the page. The TreeSet sorts
     * and removes exact duplicates, and positions outside the page are dropped. A neighbour at x
     * 100..200 yields vertical lines at 100, 150 and 200.
     */
    private List<Line> createRasterSnapTargets(final Rect pageBounds) {
        final Set<String> draggedSourceIds = getActiveDragData()
                .map(DragData::getSourceIds)
                .orElseGet(() -> getDraggedDndComponents().stream()
                        .filter(Objects::nonNull).map(DndComponent::getId).collect(Collectors.toSet()));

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

    /**
     * Visible raster sources with usable bounds, in the iteration order of the set.
     */
    private List<RasterResizeSourceItem> resolveRasterResizeSourceItems(final Set<String> sourceIds) {
        if (sourceIds == null || sourceIds.isEmpty()) {
            return List.of();
        }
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
        if (sourceItemBounds == null || sourceItemBounds.isEmpty()
            || sourceBounds == null || resizedBounds == null
                || dragCorner == null || !dragCorner.isResizeOption()) {
            return List.of();
        }

            // Side deltas of the group box; each item applies only those of the dragged sides.
            // Because group resizes require a shared edge, every item's dragged side moves by the
            // same amount: two fields with right edges at 300 and a group right edge moving to 360
            // both end at 360.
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

    /**
     * Applies the deltas of the dragged sides to one item; null input gives null, which the caller
     * filters out.
     */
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
        return CanvasUtil.resolveDragCorner(
            NativeDndEventUtil.getString(data, "dragCorner", "move"));
    }

    /**
     * Returns whether a resize is reported for a target context other than the source context in the payload.
     */
    private static boolean isResizeOutsideSourceContext(final DnDDragCorner dragCorner,
                                                      final String targetContextId,
                                                      final ObjectNode data) {
        final String sourceContextId = NativeDndEventUtil.getString(data, "sourceContextId", "");
        return dragCorner != null && dragCorner.isResizeOption()
                && StringUtils.isNotBlank(sourceContextId)
                && StringUtils.isNotBlank(targetContextId)
                && !sourceContextId.equals(targetContextId);
    }

	/**
	 * MOVE, VALID, and INVALID without targets stay a plain move or resize. SWAP, or INVALID over
	 * other raster fields, becomes a layout-and-content change.
	 */
	private static Operation resolveRasterMoveOperation(
		final DragOverResult result,
		final boolean hasTargetRasters
	) {
		return result != DragOverResult.SWAP
			&& (result != DragOverResult.INVALID || !hasTargetRasters)
			? Operation.MOVE_OR_RESIZE_RASTER_FIELDS
			: Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT;
	}

	/**
	 * MOVE means no zone is touched and VALID means there are no zones at all; both need no swap.
	 */
	private static boolean isFreeRasterManipulationResult(final DragOverResult result) {
		return DragOverResult.MOVE == result
			|| DragOverResult.VALID == result;
	}

	/**
	 * Positive-size bounds fully inside the nominal canvas within the tolerance.
	 */
	private boolean isInsideCanvasBounds(final Rect bounds, final double tolerance) {
		if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
			return false;
		}

		Rect canvasBounds = new Rect(0, 0, canvasNominalWidth, canvasNominalHeight);
		return canvasBounds.containsFully(bounds, Math.max(tolerance, 0));
	}

	/**
	 * Every item, or the outer bounds when there are no items, must lie inside the canvas; having
	 * none at all is refused.
	 */
	private boolean isInsideCanvasBounds(
		final RasterFeedbackBounds feedbackBounds,
		final double tolerance
	) {
		List<Rect> evaluationBounds = getFeedbackEvaluationBounds(feedbackBounds);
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

	/**
	 * First a canvas check on all evaluation bounds, then a canvas and page check on the target
	 * bounds: the outer bounds for moves and the items for resizes.
	 */
	private boolean isInsideRasterTargetBounds(
		final RasterFeedbackBounds feedbackBounds,
		final DnDDragCorner dragCorner,
		final double tolerance
	) {
		if (!isInsideCanvasBounds(feedbackBounds, tolerance)) {
			return false;
		}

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

	/**
	 * A canvas without pages accepts any bounds.
	 */
	private boolean isInsideDocumentPageBounds(final Rect bounds, final double tolerance) {
		return resolveDocumentPageContainingBounds(bounds, tolerance) != null
			|| !hasDocumentPageComponents();
	}

	/**
	 * First visible page that fully contains the normalised bounds within the tolerance. With
	 * overlapping pages, the hash map's iteration order decides.
	 */
	private IGraphicComponent resolveDocumentPageContainingBounds(final Rect bounds, final double tolerance) {
		if (!isUsableRect(bounds)) {
			return null;
		}

		Rect normalizedBounds = normalizeRect(bounds);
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

	/**
	 * Items when present, otherwise the outer bounds, otherwise nothing.
	 */
	private static List<Rect> getFeedbackEvaluationBounds(final RasterFeedbackBounds feedbackBounds) {
		if (feedbackBounds == null || feedbackBounds.outer() == null) {
			return List.of();
		}
		if (feedbackBounds.items() == null || feedbackBounds.items().isEmpty()) {
			return List.of(feedbackBounds.outer());
		}
		return feedbackBounds.items();
	}

	/**
	 * For a free resize, writes the resized item bounds into the sources' DnD copies and repaints
	 * only when at least one copy changed. A count mismatch between sources and items skips the
	 * update.
	 */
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

	/**
	 * Only free resizes with drag data update the copies live.
	 */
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

	/**
	 * A single source may use the outer bounds when no items were built.
	 */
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
		if (sourceItemCount == 1 && isUsableRect(feedbackBounds.outer())) {
			return List.of(feedbackBounds.outer());
		}
		return List.of();
	}

	/**
	 * Writes usable bounds into the copy and reports whether anything changed by more than 1e-6.
	 */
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
		return Math.abs(dndComponent.getPosX() - bounds.getLeft()) > 1e-6
			|| Math.abs(dndComponent.getPosY() - bounds.getTop()) > 1e-6
			|| Math.abs(dndComponent.getWidth() - bounds.getWidth()) > 1e-6
			|| Math.abs(dndComponent.getHeight() - bounds.getHeight()) > 1e-6;
	}

	private void repaintLiveRasterResizeComponents() {
		DndCanvasState state = getState();
		state.triggerRepaintComponents();
		state.triggerRepaintDraggedComponents();
	}

	/**
	 * Assignment drags only test the component under the pointer and send no rectangle.
	 */
	private void handleAssignmentStyleDragOver(
		final String targetContextId,
		final double localXNominal,
		final double localYNominal,
		final double zoomFactor,
		final DragData dragData
	) {
		boolean isValid = handleAssignmentDragOver(localXNominal, localYNominal);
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

	/**
	 * Clears the remembered drag-over state and marks active raster-field drag data invalid with
	 * no targets. Feedback NONE goes to the client unless no target context is known.
	 */
	private void sendNoDragOverFeedback(final String targetContextId, final double zoomFactor) {
		getActiveDragData()
			.filter(data -> data.getDragType() == LagoDbObjType.DBOBJTYPE_RFA)
			.ifPresent(data -> {
				data.setTargetIds(List.of());
				data.setValid(false);
				data.setOperation(Operation.MOVE_OR_RESIZE_RASTER_FIELDS);
			});
		lastValidDropZoneIds = List.of();
		lastRasterDragOverResult = DragOverResult.NONE;
		lastRasterMoveBounds = null;
		lastRasterManipulationCorner = DnDDragCorner.MOVE;
		if (StringUtils.isBlank(targetContextId)) {
			return;
		}
		sendDragOverFeedback(targetContextId, DragOverResult.NONE, (Rect) null, zoomFactor);
	}

	/**
	 * Active drag data from the shared DragNDropManager: the clipboard id names the item, and its
	 * value must be a DragData.
	 */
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
		return value instanceof DragData dragData ? Optional.of(dragData) : Optional.empty();
	}

	private static boolean isUsableBoundingBox(final BoundingBox boundingBox) {
		return boundingBox != null && boundingBox.getWidth() > 0 && boundingBox.getHeight() > 0;
	}

	/**
	 * Only ASSIGNMENT mode shows drop cursors: assign for VALID, MOVE or SWAP, and no-drop for
	 * INVALID. Other modes and results get the plain cursor.
	 */
	private void updateDragFeedbackCursor(final DragOverResult result) {
		DndCanvasState state = getState();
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

	/**
	 * Hit test at the truncated nominal point, so 12.9 becomes 12. Raster fields and pages are
	 * valid targets and become the last valid zone.
	 */
	private boolean handleAssignmentDragOver(final double xNom, final double yNom) {
		IGraphicComponent target = getComponentAtPos((int) xNom, (int) yNom);
		boolean valid = target != null && isAssignmentDropTarget(target);

		DndCanvasState state = getState();
		boolean updateCursorFeedback = LayoutMode.ASSIGNMENT.equals(state.getLayoutMode());
		if (valid) {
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
	 * One drop zone per visible raster field, built from its current graphic geometry, in hash map
	 * order.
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

	/**
	 * Grid lines come only from the snap configuration at the reference bounds; raster fields are
	 * not used here.
	 */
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
		// Grid and page are looked up at the pointer, not at the bounds.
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
		// A block larger than its page is not snapped.
		if (pageBounds == null
			|| rawBounds.getWidth() > pageBounds.getWidth()
			|| rawBounds.getHeight() > pageBounds.getHeight()) {
			return rawBounds;
		}

		// Each axis takes the nearest grid-aligned leading edge that keeps the block on the page.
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

	/**
	 * Move snapping from the start bounds: each axis moves only as far as RasterGridSnap.moveDelta
	 * reaches, within the page when one is given. Bounds larger than the page, or missing grid
	 * lines, stay raw.
	 */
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

	/**
	 * Leading edge after a grid move from start toward requested. If the reached edge falls
	 * outside the allowed range, the nearest grid-aligned edge inside it is used; without lines,
	 * the request is only clamped.
	 */
	private static double reachedGridAlignedLeadingEdge(
		final double start,
		final double requested,
		final double size,
		final List<Double> gridLines,
		final double minimum,
		final double maximum
	) {
		if (gridLines == null || gridLines.isEmpty()) {
			return Math.clamp(requested, minimum, maximum);
		}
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

	/**
	 * Snapping must be on. With page metadata the configuration decides per reference; without it,
	 * any vertical or horizontal grid line at the reference counts.
	 */
	private boolean hasAssignedRasterGrid(final Rect reference) {
		SnapConfiguration config = getState().snapConfig;
		return config != null && config.snap && (config.hasPageGridMetadata()
			? config.hasAssignedGridFor(reference)
			: (!config.gridLinesFor(reference, true).isEmpty()
				|| !config.gridLinesFor(reference, false).isEmpty()));
	}

	/**
	 * Resizes look the grid up at the source box, and moves at the pointer point.
	 */
	private static Rect rasterGridReference(
		final BoundingBox sourceBounds,
		final DnDDragCorner corner,
		final double pointerX,
		final double pointerY
	) {
		return corner != null && corner.isResizeOption() && sourceBounds != null
			? new Rect(
				sourceBounds.getLeft(),
				sourceBounds.getTop(),
				sourceBounds.getWidth(),
				sourceBounds.getHeight()
			)
			: new Rect(pointerX, pointerY, 0, 0);
	}

	/**
	 * Live snapping for global drags. Without an assigned grid, alignment snapping uses the active
	 * drag data's sources or the dragged components. Resizes snap their dragged sides to grid
	 * lines reached within 5 screen pixels, and moves snap the block to the grid at its centre.
	 */
	private Rect snapGlobalRasterManipulationBounds(
		final Rect rawBounds,
		final BoundingBox sourceBounds,
		final DnDDragCorner dragCorner
	) {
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
					5.0 / Math.max(getState().getZoomFactor(), MIN_ZOOM_FACTOR)
				)
			);
		}
		return snapGlobalRasterMoveBounds(rawBounds, overlayCenterX, overlayCenterY);
	}

	/**
	 * Vertical lines hold x values and horizontal lines y values.
	 */
	record RasterFeedbackGridLines(List<Double> vertical, List<Double> horizontal) {}

	record RasterResizeGridSnapRequest(
		Rect resizedBounds,
		BoundingBox sourceBounds,
		DnDDragCorner dragCorner,
		RasterFeedbackGridLines gridLines,
		double proximity
	) {
		/**
		 * Uses a default proximity of 5 nominal units.
		 */
		RasterResizeGridSnapRequest(
			final Rect resizedBounds,
			final BoundingBox sourceBounds,
			final DnDDragCorner dragCorner,
			final RasterFeedbackGridLines gridLines
		) {
			this(resizedBounds, sourceBounds, dragCorner, gridLines, 5.0);
		}
	}

    private record RasterManipulationBounds(Rect raw, BoundingBox source, DnDDragCorner corner) {
    }

    /**
     * Inputs for raster-grid snapping: raw and source bounds with the corner, the drop zones, grid
     * lines, pointer movement and a tolerance.
     */
    private record RasterFeedbackSnapRequest(
        RasterManipulationBounds bounds,
        List<DropZone> rasterFields,
        RasterFeedbackGridLines gridLines,
        RasterMovementDelta movement,
        double tolerance) {
    }

    /**
     * Wraps a plain rect as feedback without items or guides.
     */
    private void sendDragOverFeedback(final String targetContextId, final DragOverResult status, final Rect rectOrNull, final double zoomFactor) {
        sendDragOverFeedback(
                targetContextId,
                status,
                rectOrNull == null ? null : new RasterFeedbackBounds(rectOrNull, List.of(), List.of(), null),
                zoomFactor);
    }

    /**
     * Updates the cursor, then calls the global drag manager in the top window, if it exists, with
     * the target id, status value, feedback JSON or null, and zoom.
     */
    private void sendDragOverFeedback(
            final String targetContextId,
            final DragOverResult status,
            final RasterFeedbackBounds feedbackBounds,
            final double zoomFactor) {
        updateDragFeedbackCursor(status);
        final var rectJson = feedbackBounds == null || feedbackBounds.outer() == null ? null : toFeedbackJsonRect(feedbackBounds);
        getUI().ifPresent(ui ->
                ui.getPage().executeJs(
                        "(window.top||window).CanvasGlobalDragManager && " +
                        "(window.top||window).CanvasGlobalDragManager.showDragFeedback($0, $1, $2, $3);",
                        targetContextId, status.getValue(), rectJson, zoomFactor));
    }

    /**
     * x, y, w and h fields for one rect.
     */
    private static ObjectNode toJsonRect(final Rect rect) {
        final var o = new ObjectMapper().createObjectNode();
        o.put("x", rect.getLeft());
        o.put("y", rect.getTop());
        o.put("w", rect.getWidth());
        o.put("h", rect.getHeight());
        return o;
    }

    /**
     * Sends the outer rect plus, when present, a resize guide page (guideX to guideH), items,
     * guideLines, the live pointer page and snap guide lines across that page.
     */
    private ObjectNode toFeedbackJsonRect(final RasterFeedbackBounds feedbackBounds) {
        final var jsonRect = toJsonRect(feedbackBounds.outer());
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

        final Rect normalizedFeedbackBounds = normalizeRect(feedbackBounds);
        Rect bestPageBounds = null;
        double bestOverlapArea = -1;
        double bestDistance = Double.MAX_VALUE;

        for (final var graphicComponent : visibleComponentsMap.values()) {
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

        return bestPageBounds != null
            ? bestPageBounds
            : new Rect(0, 0, canvasNominalWidth, canvasNominalHeight);
    }

    /**
     * Resize guides are sent while the last drag-over corner is a resize.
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

    /**
     * Positive width and height; negative sizes from crossed edges fail.
     */
    private static boolean isUsableRect(final Rect rect) {
        return rect != null && rect.getWidth() > 0 && rect.getHeight() > 0;
    }

    /**
     * Swaps the edges of a negative-size rect, so left 50 with width -20 becomes left 30 with
     * width 20.
     */
    private static Rect normalizeRect(final Rect rect) {
        final double left = Math.min(rect.getLeft(), rect.getRight());
        final double top = Math.min(rect.getTop(), rect.getBottom());
        final double right = Math.max(rect.getLeft(), rect.getRight());
        final double bottom = Math.max(rect.getTop(), rect.getBottom());
        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * Zero when the rects do not overlap.
     */
    private static double calculateOverlapArea(final Rect a, final Rect b) {
        final double overlapWidth = Math.min(a.getRight(), b.getRight()) - Math.max(a.getLeft(), b.getLeft());
        final double overlapHeight = Math.min(a.getBottom(), b.getBottom()) - Math.max(a.getTop(), b.getTop());
        return Math.max(0, overlapWidth) * Math.max(0, overlapHeight);
    }

    /**
     * Squared, because the value is only compared.
     */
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
     * A larger overlap wins when it exceeds the best by more than 2 units of area; within 2, the
     * nearer centre wins. With a best of 1000, a candidate at 1001.5 wins only if nearer, while
     * 1003 wins on area alone.
     */
    private static boolean isBetterResizeGuidePage(
            final double overlapArea,
            final double distance,
            final double bestOverlapArea,
            final double bestDistance) {
        return overlapArea > bestOverlapArea + 2.0
            || (Math.abs(overlapArea - bestOverlapArea) <= 2.0 && distance < bestDistance);
    }

    /**
     * Remembers the result, and an INVALID result also resets the previews of the active sources.
     * SWAP and VALID keep their zones, and free results keep the dragged bounds for the drop.
     */
    private void updateLastRasterDragOverEvaluation(final DragOverEvaluation eval, final Rect draggedBounds) {
        lastRasterDragOverResult = eval.result();
        if (eval.result() == DragOverResult.INVALID) {
            getActiveDragData().ifPresent(dragData -> restoreRasterPreviewGeometry(dragData.getSourceIds()));
        }
        if (eval.result() == DragOverResult.SWAP || eval.result() == DragOverResult.VALID) {
            lastValidDropZoneIds = eval.validZones().stream().map(DropZone::getId).map(IGraphicComponentId::getDebugId).toList();
        } else {
            lastValidDropZoneIds = List.of();
        }
        lastRasterMoveBounds = isFreeRasterManipulationResult(eval.result()) ? draggedBounds : null;
    }

    /** Restores live raster preview components to their graphic baseline after an invalid drag-over. */
    private void restoreRasterPreviewGeometry(final Set<String> sourceIds) {
        if (sourceIds == null) {
            return;
        }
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
     * Positions must match within epsPos and sizes within epsSize.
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
     * Overlap must exceed the tolerance on both axes; rects 0..100 and 98..198 overlap by 2 in x,
     * which does not exceed 2.
     */
    private static boolean overlaps(final Rect outer, final Rect zone, final double tolerance) {
        final double safeTolerance = Math.max(tolerance, 0);
        final double ox = Math.min(outer.getRight(), zone.getRight()) - Math.max(outer.getLeft(), zone.getLeft());
        final double oy = Math.min(outer.getBottom(), zone.getBottom()) - Math.max(outer.getTop(), zone.getTop());
        return ox > safeTolerance && oy > safeTolerance;
    }

    /**
     * Grows outer by the tolerance and asks whether it covers at least minFrac of the zone's area.
     * A 100×50 zone covered over 95×50 gives 0.95, enough for 0.9.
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

    /**
     * Overload with no ignored zones.
     */
    static DragOverEvaluation evaluateDragOver(final Rect draggedBounds, final List<DropZone> dropZones, final double positionTolerance) {
        return evaluateDragOver(draggedBounds, dropZones, Set.of(), positionTolerance);
    }

    /**
     * Classifies dragged bounds against drop zones, skipping ignored ones. With no zone
     * overlapping by more than 2 units, the result is MOVE. Otherwise the overlapped zones must
     * each be at least 90% covered, form a gapless rectangle, and match the dragged bounds within
     * the position tolerance and 2 units of size; that gives SWAP with those zones, else INVALID.
     * A null list is INVALID. Dragged (0,0,100,50) over a zone with the same bounds gives SWAP.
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

        final Rect union = unionDropZones(hit);
        if (!equalsPlacement(union, draggedBounds, epsPos, tolOriginal)) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }

        // A zone that is only grazed, overlapping but covered less than 90%, makes the swap
        // invalid.
        if (overlaps.size() != hit.size()) {
            return new DragOverEvaluation(DragOverResult.INVALID, List.of());
        }

        return new DragOverEvaluation(DragOverResult.SWAP, hit);
    }

    /**
     * Evaluates the outer bounds, then turns SWAP into INVALID unless it is a plain move of a swap
     * candidate.
     */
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

    /**
     * Resizes check each item on its own; moves evaluate the outer bounds.
     */
    private static DragOverEvaluation evaluateRasterManipulationDragOver(
            final RasterFeedbackBounds feedbackBounds,
            final RasterDropZoneEvaluation dropZoneEvaluation,
            final RasterDragMode dragMode) {
        final DnDDragCorner dragCorner = dragMode.dragCorner();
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
     * Null-safe test of whether the zone's debug id is in the ignored set.
     */
    private static boolean isIgnoredDropZone(final DropZone dropZone, final Set<String> ignoredDropZoneIds) {
        return dropZone != null
            && dropZone.getId() != null
            && ignoredDropZoneIds != null
            && ignoredDropZoneIds.contains(dropZone.getId().getDebugId());
    }

    /**
     * 3 screen pixels in nominal units, for example 1.5 at zoom 2.
     */
    static double computeNominalRasterDropPositionTolerance(final double zoomFactor) {
        final double safeZoom = Math.max(zoomFactor, MIN_ZOOM_FACTOR);
        return 3.0 / safeZoom;
    }

    /**
     * Snaps a moved block to the edges of the drop zones: left and top go to positions where the
     * leading or trailing edge lies on a zone edge, searched first in the direction of movement.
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

    /**
     * Resizes snap their dragged sides to zone edges; moves snap the block using the movement
     * delta.
     */
    static Rect snapRasterManipulationBoundsToRasterGrid(final RasterFeedbackSnapRequest request) {
        final RasterManipulationBounds bounds = request.bounds();
        final DnDDragCorner dragCorner = bounds.corner();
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
     * Nearest grid-aligned leading edge on each axis, with no range limit.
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

    private static double nearestGridAlignedLeadingEdge(
            final double requested,
            final double size,
            final List<Double> gridLines,
            final double minimum,
            final double maximum) {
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

    /**
     * Resize snapping with grid lines taken from zone edges.
     */
    static Rect snapResizedFeedbackBoundsToReachedRasterGrid(final Rect resizedBounds, final BoundingBox sourceBounds, final DnDDragCorner dragCorner, final List<DropZone> rasterFields) {
        return snapResizedFeedbackBoundsToReachedGridLines(new RasterResizeGridSnapRequest(
                resizedBounds,
                sourceBounds,
                dragCorner,
                new RasterFeedbackGridLines(
                        collectVerticalGridLines(rasterFields),
                        collectHorizontalGridLines(rasterFields))));
    }

    /**
     * Resize snapping to reached grid lines. Two dragged axes with lines go to the corner routine,
     * one goes to the single-axis routine. Missing bounds or no lines leave the bounds raw.
     */
    static Rect snapResizedFeedbackBoundsToReachedGridLines(final RasterResizeGridSnapRequest request) {
        Rect resizedBounds = request.resizedBounds();
        BoundingBox sourceBounds = request.sourceBounds();
        DnDDragCorner dragCorner = request.dragCorner();
        RasterFeedbackGridLines gridLines = request.gridLines();
        List<Double> verticalGridLines = gridLines.vertical();
        List<Double> horizontalGridLines = gridLines.horizontal();
        if (resizedBounds == null || sourceBounds == null || !hasGridLines(verticalGridLines, horizontalGridLines)) {
            return resizedBounds;
        }

        boolean resizeHorizontal = (resizesLeft(dragCorner) || resizesRight(dragCorner))
                && verticalGridLines != null
                && !verticalGridLines.isEmpty();
        boolean resizeVertical = (resizesTop(dragCorner) || resizesBottom(dragCorner))
                && horizontalGridLines != null
                && !horizontalGridLines.isEmpty();
        if (resizeHorizontal && resizeVertical) {
            return snapCornerResizeFeedback(request);
        }

        return snapSingleAxisResizeFeedback(request, resizeHorizontal, resizeVertical);
    }

    /**
     * Both dragged sides come from RasterGridSnap.resizeCornerCoordinates, and the undragged sides
     * come from the source box.
     */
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

        double left = resizesLeft(dragCorner) ? coordinates.horizontal() : sourceBounds.getLeft();
        double right = resizesRight(dragCorner) ? coordinates.horizontal() : sourceBounds.getRight();
        double top = resizesTop(dragCorner) ? coordinates.vertical() : sourceBounds.getTop();
        double bottom = resizesBottom(dragCorner) ? coordinates.vertical() : sourceBounds.getBottom();
        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * Only the dragged side on each axis that has lines is snapped; the other sides keep the
     * resized bounds.
     */
    private static Rect snapSingleAxisResizeFeedback(final RasterResizeGridSnapRequest request, final boolean resizeHorizontal, final boolean resizeVertical) {
        Rect resizedBounds = request.resizedBounds();
        BoundingBox sourceBounds = request.sourceBounds();
        DnDDragCorner dragCorner = request.dragCorner();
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

    /**
     * At least one axis has lines.
     */
    private static boolean hasGridLines(final List<Double> verticalGridLines, final List<Double> horizontalGridLines) {
        return (verticalGridLines != null && !verticalGridLines.isEmpty())
                || (horizontalGridLines != null && !horizontalGridLines.isEmpty());
    }

    /**
     * Snaps each dragged side to zone edges in its direction of travel; undragged sides stay as
     * resized.
     */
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
     * Zero movement stays zero; otherwise RasterGridSnap.moveDelta is used with the block size.
     */
    static double snapMoveDeltaToRasterGrid(final double leadingEdge, final double trailingEdge, final double delta, final List<Double> gridLines) {
        if (isZeroAxisDelta(delta)) {
            return delta;
        }
        return RasterGridSnap.moveDelta(leadingEdge, trailingEdge - leadingEdge, delta, gridLines);
    }

    static double snapResizeDeltaToRasterGrid(final double edge, final double delta, final List<Double> gridLines) {
        if (isZeroAxisDelta(delta) || gridLines == null || gridLines.isEmpty()) {
            return delta;
        }
        double snappedEdge = snapCoordinateToGrid(edge + delta, gridLines, delta);
        return snappedEdge - edge;
    }

    /**
     * Below 1e-6 counts as no movement.
     */
    private static boolean isZeroAxisDelta(final double delta) {
        return Math.abs(delta) < 1e-6;
    }

    /**
     * Each of the four side helpers names the corners that move one side; MOVE and NONE move none.
     */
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

    /**
     * x of each zone's left and right edge, without near duplicates.
     */
    private static List<Double> collectVerticalGridLines(final List<DropZone> rasterFields) {
        if (rasterFields == null || rasterFields.isEmpty()) {
            return new ArrayList<>();
        }
        List<Double> gridLines = new ArrayList<>(rasterFields.size() * 2);
        for (DropZone rasterField : rasterFields) {
            addUniqueSnapPosition(gridLines, rasterField.x());
            addUniqueSnapPosition(gridLines, rasterField.x() + rasterField.width());
        }
        return gridLines;
    }

    /**
     * y of each zone's top and bottom edge, without near duplicates.
     */
    private static List<Double> collectHorizontalGridLines(final List<DropZone> rasterFields) {
        if (rasterFields == null || rasterFields.isEmpty()) {
            return new ArrayList<>();
        }
        List<Double> gridLines = new ArrayList<>(rasterFields.size() * 2);
        for (DropZone rasterField : rasterFields) {
            addUniqueSnapPosition(gridLines, rasterField.y());
            addUniqueSnapPosition(gridLines, rasterField.y() + rasterField.height());
        }
        return gridLines;
    }

    /**
     * Adds grid lines only when snapping is on and not set to snap to other components.
     */
    private static void addSnapConfigurationGridLines(final List<Double> verticalGridLines, final List<Double> horizontalGridLines, final SnapConfiguration snapConfig, final Rect referenceBounds) {
        if (snapConfig == null || !snapConfig.snap || snapConfig.snapToOtherComponents) {
            return;
        }
        addLineCoordinates(verticalGridLines, snapConfig.gridLinesFor(referenceBounds, true), true);
        addLineCoordinates(horizontalGridLines, snapConfig.gridLinesFor(referenceBounds, false), false);
    }

    /**
     * Takes x from vertical lines and y from horizontal ones, skipping nulls and lines of the
     * other direction.
     */
    private static void addLineCoordinates(final List<Double> gridLines, final List<Line> lines, final boolean verticalLine) {
        if (gridLines == null || lines == null || lines.isEmpty()) {
            return;
        }
        for (Line line : lines) {
            if (line == null) {
                continue;
            }
            if (verticalLine && line.isVertical()) {
                addUniqueSnapPosition(gridLines, line.begin.x);
            } else if (!verticalLine && line.isHorizontal()) {
                addUniqueSnapPosition(gridLines, line.begin.y);
            }
        }
    }

    /**
     * For each line, both the line itself and the line minus the size, so either edge can land on
     * it.
     */
    private static List<Double> collectSnapPositions(final List<Double> gridLines, final double size) {
        List<Double> positions = new ArrayList<>(gridLines.size() * 2);
        for (double gridLine : gridLines) {
            addUniqueSnapPosition(positions, gridLine);
            addUniqueSnapPosition(positions, gridLine - size);
        }
        return positions;
    }

    /**
     * Non-finite values are dropped, and a value within 2 of an existing one counts as a
     * duplicate: with 100 present, 101.5 is skipped but 102.5 is added.
     */
    private static void addUniqueSnapPosition(final List<Double> positions, final double value) {
        if (!Double.isFinite(value)) {
            return;
        }
        boolean existingPosition = positions.stream()
                .anyMatch(position -> Math.abs(position - value) <= 2.0);
        if (!existingPosition) {
            positions.add(value);
        }
    }

    /**
     * Nearest position in the direction of movement first, then the nearest overall, else the
     * value unchanged.
     */
    private static double snapCoordinateToGrid(final double value, final List<Double> snapPositions, final double movementDelta) {
        double directedSnapPosition = findClosestSnapPositionInMovementDirection(value, snapPositions, movementDelta);
        if (Double.isFinite(directedSnapPosition)) {
            return directedSnapPosition;
        }
        double fallbackSnapPosition = findClosestSnapPosition(value, snapPositions);
        return Double.isFinite(fallbackSnapPosition) ? fallbackSnapPosition : value;
    }

    /**
     * Nearest finite position under the 2-unit rule of isCloserSnapCandidate.
     */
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

    /**
     * Zero movement has no direction and gives NaN.
     */
    private static double findClosestSnapPositionInMovementDirection(final double value, final List<Double> snapPositions, final double movementDelta) {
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
     * A later candidate must be closer by more than 2, so earlier ones win near ties. With value
     * 50 and positions 60 then 58, 60 is taken at distance 10, and 58 at 8 is not below 10 − 2.
     */
    private static boolean isCloserSnapCandidate(final double candidate, final double distance, final double bestDistance) {
        return Double.isFinite(candidate) && distance < bestDistance - 2.0;
    }

    /**
     * Positive movement accepts candidates at or after the value, negative movement at or before
     * it.
     */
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
        double tolerance = eps * Math.clamp(bboxArea, 1.0, Double.POSITIVE_INFINITY);

        return Math.abs(totalArea - bboxArea) <= tolerance;
    }

    /**
     * Removes the active drag data from the manager and clears the remembered drag-over state.
     */
    public void removeDragData() {
        final DragNDropManager dndManager = DragNDropManager.getInstance();
        final UUID clipboard = dndManager.getClipboard();
        if (clipboard != null) {
            dndManager.removeDragNDropData(clipboard);
        }
        lastValidDropZoneIds = List.of();
        lastRasterDragOverResult = DragOverResult.NONE;
        lastRasterMoveBounds = null;
        lastRasterManipulationCorner = DnDDragCorner.MOVE;
    }

    /**
     * After a successful native drop, a raster move restores the overlay state from the updated
     * components, while other drops end the gesture and refresh the model. A raster touched before
     * the move may then be selected, and the drag data is removed.
     */
    public void handleSuccessfulNativeDropEnd(final DragData dragData) {
        if (isGlobalRasterMoveDrop(dragData)) {
            restoreGlobalRasterMoveSourceSelection();
        } else {
            finishGlobalRasterMoveCanvasState();
            forceModelRefresh();
        }
        selectMovedRasterIfNeeded(dragData);
        removeDragData();
    }

    /**
     * One-shot: the remembered raster is cleared first, then clicked only if the successful raster
     * move carried it, using MOUSE_UP and -1 coordinates.
     */
    private void selectMovedRasterIfNeeded(final DragData dragData) {
        IGraphicComponentId rasterId = rasterToSelectAfterMove;
        rasterToSelectAfterMove = null;
        if (rasterId == null
                || !isGlobalRasterMoveDrop(dragData)
                || !dragData.isDropSucceeded()
                || dragData.getSourceIds() == null
                || !dragData.getSourceIds().contains(rasterId.getDebugId())) {
            return;
        }
        fireComponentClickedEvent(DndCanvasMouseEventType.MOUSE_UP.getId(), rasterId, -1, -1, false);
    }

    /**
     * A failed native drop forgets the pending selection, restores the previews and overlay,
     * refreshes the model and removes the drag data.
     */
    public void handleUnsuccessfulNativeDropEnd() {
        rasterToSelectAfterMove = null;
        restoreGlobalRasterMoveSourceSelection();
        forceModelRefresh();
        removeDragData();
    }

    /**
     * Pointer movement per axis used by raster-grid snap requests.
     */
    private record RasterMovementDelta(double x, double y) {
    }
}

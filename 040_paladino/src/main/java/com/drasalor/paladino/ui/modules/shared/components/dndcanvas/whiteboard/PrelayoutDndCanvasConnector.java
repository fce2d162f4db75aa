/*
 * Bridges a server-side prelayout canvas to browser scripts for mouse handling and native drag and
 * drop, and turns the resulting events into updates of the shared DndCanvasState, the canvas
 * worker and the canvas itself. On attach it installs the mouse listeners, publishes the
 * native-DnD flags on the host element, resets the host as a disabled drag source, registers with
 * the global drag helper and activates the drop target; detach undoes these steps. A left mouse
 * down decides whether native DnD applies, fills the prepared preview and hotspot fields and
 * enables the host as a drag source, and a later native drag start hands those fields to the
 * global drag manager. Drops, drag ends and global drag ends read the active DragData from the
 * DragNDropManager clipboard and always end in finishDragOperation, which clears the prepared
 * fields and the global feedback. A static band-based test checks whether selected components
 * outline a rectangle, which controls whether a sized preview is used.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.paladino.ui.modules.shared.MouseEventUtil;
import com.drasalor.paladino.ui.modules.shared.NativeDndEventUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvasConnector;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvasWorker;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasLAGO;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dnd.DropEffect;
import com.vaadin.flow.component.dnd.DropEvent;
import com.vaadin.flow.component.dnd.DropTarget;
import com.vaadin.flow.component.map.events.MouseEventDetails;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import tools.jackson.databind.node.ObjectNode;

/**
 * Client-server connector for a prelayout canvas.
 */
public class PrelayoutDndCanvasConnector extends DndCanvasConnector {

    /**
     * Default value used when native drag event data is missing.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * Returns the global {@code window} object.
     *
     * <p>This expression first attempts {@code window.top} (the outermost document), then falls back
     * to the current {@code window} if {@code window.top} is not available.</p>
     */
    private static final String JS_GLOBAL = "(window.top||window)";

    /**
     * Accesses the {@code CanvasGlobalDragManager} on the resolved JavaScript global {@code window}.
     */
    private static final String JS_GLOBAL_DRAG_MANAGER = JS_GLOBAL + ".CanvasGlobalDragManager";

    /**
     * JavaScript guard that skips execution if {@code CanvasGlobalDragManager} is not available.
     */
    private static final String JS_GLOBAL_DRAG_MANAGER_GUARD = JS_GLOBAL_DRAG_MANAGER + " && ";

    /**
     * Native drag preview hotspot X in screen pixels, filled by
     * prepareNativeDragStartDataOnMouseDown and passed to the global drag manager;
     * resetPreparedNativeDragStartData puts it back to 0.
     */
    private double preparedNativeHotspotX = 0;

    private double preparedNativeHotspotY = 0;

    private double preparedNativePreviewWidth = 0;

    private double preparedNativePreviewHeight = 0;

    /**
     * Lower-case name of the drag corner, set only for raster RFA drags with a valid preview box;
     * empty otherwise and after reset.
     */
    private String preparedNativeDragCorner = "";

    /**
     * Whether the drag manager should draw rectangle feedback; false for raster document-page
     * drags and whenever the state does not ask for rect feedback.
     */
    private boolean preparedRasterFeedback = false;

    /**
     * Cursor feedback is chosen only in ASSIGNMENT mode and only when rectangle feedback is off,
     * so at most one of the two flags is true.
     */
    private boolean preparedCursorFeedback = false;

    /**
     * Set once the prepared values are filled; onNativeDragStart prepares again when this is false
     * or the preview size is not positive.
     */
    private boolean nativeDragPrepared = false;

    /**
     * The listeners are bound once here, so every later attach reinstalls the browser-side
     * listeners and every detach removes them.
     */
    public PrelayoutDndCanvasConnector(PrelayoutDndCanvas prelayoutDndCanvas) {
        super(prelayoutDndCanvas, false);
        prelayoutDndCanvas.addAttachListener(this::onAttach);
        prelayoutDndCanvas.addDetachListener(this::onDetach);
    }

    public PrelayoutDndCanvas getPrelayoutCanvas() {
        return (PrelayoutDndCanvas) canvas;
    }

    /**
     * Replaces the base listener setup with a move drop target on the inner CanvasLAGO; the drop
     * details start as an empty "none" event until onNativeDrop stores a real position.
     */
    @Override
    protected void initListeners() {
        // drop target for items dragged onto the prelayout canvas
        PrelayoutDndCanvas canvas = getPrelayoutCanvas();
        CanvasLAGO canvasLAGO = canvas.getCanvas();
        dropTarget = DropTarget
                .create(canvasLAGO);
        dropTarget.setDropEffect(DropEffect.MOVE);
        dropMouseEventDetails = DndCanvasMouseEvent.createNone();
    }

    @Override
    public void addMouseDownListener() {
        // Replaces the mouse down listener of the base class DnDCanvasConnector
        PrelayoutDndCanvas canvas = getPrelayoutCanvas();
        Element element = canvas.getElement();
        // The script receives the element itself, while the matching removal is keyed by canvas
        // id.
        element.executeJs("addCanvasMouseDownListener($0)", element);
    }

    @Override
    protected void removeMouseDownListener() {
        // Removal uses the canvas id, or an empty string when no id has been set.
        String canvasId = canvas.getId().orElse("");
        canvas.getPaladinoUI().callJS("removeCanvasMouseDownListener($0);", canvasId);
    }

    @Override
    public void addMouseMoveListener() {
        // Remove a possibly existing listener before registering a new one
        // to prevent duplicate mouse move listeners, e.g. if addMouseMoveListener is called twice.
        removeMouseMoveListener();

        Element element = canvas.getElement();
        element.executeJs("addWhiteboardCanvasMouseMoveListener($0, $1)", element, 100);
    }

    @Override
    public void removeMouseMoveListener() {
        String canvasId = canvas.getId().orElse("");
        canvas.getPaladinoUI().callJS("removeWhiteboardCanvasMouseMoveListener($0);", canvasId);
    }

    @Override
    protected void addMouseUpListener() {
        // Replaces the mouse up listener of the base class DnDCanvasConnector
        PrelayoutDndCanvas canvas = getPrelayoutCanvas();
        Element element = canvas.getElement();
        element.executeJs("addCanvasMouseUpListener($0)", element);
    }

    /**
     * Installs all three listeners; onAttach calls this only after onDetach has removed any
     * earlier ones.
     */
    private void addCanvasMouseListeners() {
        addMouseDownListener();
        addMouseMoveListener();
        addMouseUpListener();
    }

    private void removeCanvasMouseListeners() {
        removeMouseDownListener();
        removeMouseMoveListener();
        removeMouseUpListener();
    }

    @Override
    protected void removeMouseUpListener() {
        // Removes the mouse up listener registered by addMouseUpListener
        String canvasId = canvas.getId().orElse("");
        canvas.getPaladinoUI().callJS("removeCanvasMouseUpListener($0);", canvasId);
    }

    /**
     * Maps each changed state field to the smallest worker update: components invalidate the image
     * cache, actions and dragged components only repaint, zoom and nominal size resize the canvas.
     * Any field, known or not, ends with a resync of the native-DnD flags, since editability and
     * layout mode are read from the same state.
     */
    @Override
    public void fieldChanged(String fieldId) {

        if ("FIELD_COMPONENTS".equals(fieldId)) {
            worker.invalidateImageCacheAndRepaint();
        } else if ("FIELD_NEXT_CLIENT_ACTION".equals(fieldId) || "FIELD_DRAGGED_COMPONENTS".equals(fieldId)) {
            worker.repaintComponents();
        } else if ("FIELD_ZOOM_FACTOR".equals(fieldId) || "FIELD_CANVAS_NOMINAL_WIDTH".equals(fieldId) || "FIELD_CANVAS_NOMINAL_HEIGHT".equals(fieldId)) {
            worker.updateCanvasSize();
        } else if ("FIELD_ACTIVE_DRAG_SOURCES".equals(fieldId)) {
            DndCanvasState state = getState();
            // The mouse counts as pressed while at least one drag source is active.
            worker.setMouseButtonIsPressed(!state.getActiveDragSources().isEmpty());
        } else if ("FIELD_CURSOR_STYLE".equals(fieldId)) {
            DndCanvasState state = getState();
            String cursorStyle = state.getCursorStyle();
            worker.setCursorStyle(cursorStyle);
        }

        syncNativeDndAllowedOnHost();

    }

    /**
     * Writes two data attributes on the host: whether native DnD is allowed, as the string "true"
     * or "false", and the layout mode enum name.
     */
    void syncNativeDndAllowedOnHost() {
        Element hostElement = canvas.getElement();
        DndCanvasState state = getState();
        boolean isNativeDndAllowed = isNativeDndAllowedForCurrentState();

        hostElement.executeJs("$0.dataset.palNativeDndAllowed = $1; $0.dataset.palLayoutMode = $2;", hostElement, Boolean.toString(isNativeDndAllowed), state.getLayoutMode().name());
    }

    void refreshCursorStyleForCurrentMousePosition() {
        // Only the prelayout worker can recompute the cursor; any other worker type leaves the
        // cursor as it is.
        if (!(worker instanceof PrelayoutDndCanvasWorker prelayoutWorker)) {
            return;
        }
        prelayoutWorker.refreshCursorStyleForCurrentMousePosition();
    }

    /**
     * A read-only canvas never allows native DnD; otherwise RASTER allows it, LAYOUT and DATA_EDIT
     * refuse it, and every other mode such as ASSIGNMENT allows it.
     */
    private boolean isNativeDndAllowedForCurrentState() {
        DndCanvasState state = getState();
        LayoutMode layoutMode = state.getLayoutMode();
        if (!state.isEditable()) {
            return false;
        }
        if (LayoutMode.RASTER.equals(layoutMode)) {
            return true;
        }
        return !LayoutMode.LAYOUT.equals(layoutMode) && !LayoutMode.DATA_EDIT.equals(layoutMode);
    }

    /**
     * Native DnD is used only when the state requests a native drag and the current mode allows
     * it.
     */
    private boolean isNativeDragPreparedForCurrentState() {
        return getState().isNativeDrag() && isNativeDndAllowedForCurrentState();
    }

    /**
     * Handles a left button press: records the position and drag corner, forwards the event to the
     * canvas, then switches the host into or out of native-drag-source mode.
     */
    @Override
    public void onMouseDown(ObjectNode eventData) {
        if (!MouseEventUtil.hasMouseEventData(eventData)) {
            MouseEventUtil.logNoMouseEventData(this);
            return;
        }
        // Other buttons return before any worker or state change.
        if (MouseEventUtil.getButton(eventData) != MouseEventDetails.MouseButton.LEFT) {
            // only handle the left mouse button
            return;
        }
        DndCanvasState state = getState();
        int offsetX = MouseEventUtil.getOffsetX(eventData);
        int offsetY = MouseEventUtil.getOffsetY(eventData);
        worker.setLastMousePosition(offsetX, offsetY);
        worker.setMouseInsideCanvas(true);
        worker.setMouseButtonIsPressed(true);
        // The corner is stored in the state and on the event before canvas.onMouseDown, so the
        // canvas sees the corner that was pressed.
        final String dragCornerId = eventData.get("dragCorner").asString();
        DnDDragCorner dragCorner = CanvasUtil.resolveDragCorner(dragCornerId);
        state.dragCorner = dragCorner;
        final String componentId = eventData.get("componentId").asString();
        PrelayoutDndCanvas prelayoutCanvas = getPrelayoutCanvas();
        prelayoutCanvas.setComponentId(componentId);

        DndCanvasMouseEvent canvasMouseEvent = convertToCanvasMouseEvent(eventData, false);
        canvasMouseEvent.setDragCorner(dragCorner);
        canvas.onMouseDown(canvasMouseEvent);

        // Evaluated after canvas.onMouseDown, so state changes made there count. Ctrl or Meta
        // clicks in RASTER or ASSIGNMENT stay plain selection clicks, and resize handles in
        // ASSIGNMENT keep the mouse-driven resize.
        boolean shouldUseNativeDnd = !isModifiedRasterSelectionEvent(eventData, state) && isNativeDragPreparedForCurrentState() && !isResizeOperationInAssignmentMode();
        if (shouldUseNativeDnd) {
            // Order matters: the prepared preview data must be filled before
            // enableNativeDndSourceOnHost, which sends those fields to the browser.
            worker.setNativeDragActive(true);
            prepareNativeDragStartDataOnMouseDown(eventData, state);
            enableNativeDndSourceOnHost();
        } else {
            // A native drag left active from an earlier press is torn down, so the host stops
            // acting as a drag source for a non-native gesture.
            if (worker.isNativeDragActive()) {
                disableNativeDndSourceOnHost();
                finishDragOperation();
            }
        }
    }

    /**
     * True only in ASSIGNMENT mode with a resize handle pressed; a null corner counts as no
     * resize.
     */
    private boolean isResizeOperationInAssignmentMode() {
        DndCanvasState state = getState();
        LayoutMode layoutMode = state.getLayoutMode();
        return LayoutMode.ASSIGNMENT.equals(layoutMode) && state.dragCorner != null && state.dragCorner.isResizeOption();
    }

    /**
     * Handles a button release: clears the pressed state, then for the left button snaps or clamps
     * the position, commits a group move and forwards the event to the canvas.
     */
    @Override
    public void onMouseUp(ObjectNode eventData) {
        if (!MouseEventUtil.hasMouseEventData(eventData)) {
            MouseEventUtil.logNoMouseEventData(this);
            return;
        }

        // Cleared before the button check, so releasing any button ends the pressed state.
        worker.setMouseButtonIsPressed(false);
        worker.setMouseInsideCanvas(false);

        DndCanvasState state = getState();

        // Read before the canvas handles the event, so the cursor reset below still applies if
        // that handling clears the native flag.
        boolean resetNativeDragCursor = worker.isNativeDragActive();

        if (resetNativeDragCursor) {
            resetNativeDragCursorToDefault(state);
        }

        if (MouseEventUtil.getButton(eventData) != MouseEventDetails.MouseButton.LEFT) {
            // only handle the left mouse button
            resetMouseUpState();
            return;
        }

        DndCanvasMouseEvent canvasMouseEvent = convertToCanvasMouseEvent(eventData, false);

        // While the global raster move overlay is active, the release neither commits nor reaches
        // the canvas.
        if (getPrelayoutCanvas().isGlobalRasterMoveOverlayActive()) {
            resetMouseUpState();
            return;
        }

        // The snapped position must be set before the group commit and canvas.onMouseUp, which
        // read the event.
        applySnappedOrClampedMouseUpPos(canvasMouseEvent);

        worker.commitGroupMove();

        canvas.onMouseUp(canvasMouseEvent);

        resetMouseUpState();

        // Final cursor: the default after a native drag, otherwise the pressed corner's cursor, or
        // the NONE cursor when no corner was set.
        if (resetNativeDragCursor) {
            resetNativeDragCursorToDefault(state);
        } else if (state.dragCorner != null) {
            worker.setCursorStyle(state.dragCorner.getCursorStyle());
        } else {
            worker.setCursorStyle(DnDDragCorner.NONE.getCursorStyle());
        }
    }

    /**
     * Clears the last mouse position (guarded for a missing worker) and the pressed component id,
     * so the next press starts fresh.
     */
    private void resetMouseUpState() {
        if (worker != null) {
            worker.setLastMousePosition(0, 0);
        }
        PrelayoutDndCanvas prelayoutCanvas = getPrelayoutCanvas();
        prelayoutCanvas.setComponentId("");
    }

    /**
     * Resets the corner and the cursor in both the state and the worker, so a later state sync
     * does not bring back a drag cursor.
     */
    private void resetNativeDragCursorToDefault(DndCanvasState state) {
        state.dragCorner = DnDDragCorner.NONE;
        state.setCursorStyle(DnDDragCorner.NONE.getCursorStyle());
        worker.setCursorStyle(DnDDragCorner.NONE.getCursorStyle());
    }

    /**
     * Unlike the plain reset, RASTER mode with a prelayout worker recomputes the cursor for the
     * current mouse position, so hovering over an item keeps its cursor after a cancelled move.
     */
    private void restoreCursorAfterGlobalRasterMoveCancel(DndCanvasState state) {
        state.dragCorner = DnDDragCorner.NONE;
        state.setCursorStyle(DnDDragCorner.NONE.getCursorStyle());
        if (LayoutMode.RASTER.equals(state.getLayoutMode()) && worker instanceof PrelayoutDndCanvasWorker prelayoutWorker) {
            prelayoutWorker.refreshCursorStyleForCurrentMousePosition();
        } else {
            worker.setCursorStyle(DnDDragCorner.NONE.getCursorStyle());
        }
    }

    /**
     * Chooses the final mouse-up position by precedence: native drags and invalid or overlapping
     * raster operations keep it unchanged, LAYOUT uses the raw position, then the worker's last
     * snapped point, then a freshly computed snap. Without a snap and with grid snapping required
     * it stays unchanged; otherwise it is clamped into the drag bounds.
     */
    private void applySnappedOrClampedMouseUpPos(DndCanvasMouseEvent mouseEvent) {
        DndCanvasState state = getState();
        LayoutMode layoutMode = state.getLayoutMode();
        if (worker.isNativeDragActive()) {
            return;
        }
        final boolean rasterGridSnapRequired = DndCanvasWorker.isRasterGridSnapRequired(state);

        if (worker.isInvalidResize() || (worker.isOverlap() && DndCanvasWorker.isRasterManipulationOperation(state))) {
            // invalid resize or overlapping raster manipulation -> leave the mouse up position untouched
            return;
        }

        if (LayoutMode.LAYOUT.equals(layoutMode)) {
            mouseEvent.setSnappedRelativePos(mouseEvent.getRelativePos());
            return;
        }
        Point _snappedNominal = worker.getLastSnappedMousePos();
        if (_snappedNominal != null) {
            mouseEvent.setSnappedRelativePos(_snappedNominal);
            return;
        }

        Point _lastPos = computeSnappedMouseUpPosition(mouseEvent, state, rasterGridSnapRequired);
        if (_lastPos != null) {
            mouseEvent.setSnappedRelativePos(_lastPos);
            return;
        }

        if (rasterGridSnapRequired) {
            return;
        }

        // put mouse pos into drag bounds
        List<DndComponent> draggedComponents = state.getDraggedComponents();
        if (draggedComponents.isEmpty()) {
            return;
        }

        double zoom = state.getZoomFactor();
        // Clamping works in zoomed pixels. Example: zoom 2 and relative (10, 15) give (20, 30); if
        // the bounds clamp that to (18, 30), the stored snapped position is (9, 15).
        Point rawZ = new Point(mouseEvent.getRelativePos().x * zoom, mouseEvent.getRelativePos().y * zoom);
        // Only MOVE uses the move bounds; every other corner, including NONE and null, goes
        // through the resize bounds.
        Point endZ = (state.dragCorner == DnDDragCorner.MOVE)
                ? CanvasUtil.putMousePosIntoDragBoundsOnMove(rawZ, state)
                : CanvasUtil.putMousePosIntoDragBoundsOnResize(rawZ, state);
        mouseEvent.setSnappedRelativePos(new Point(endZ.x / zoom, endZ.y / zoom));
    }

    /**
     * MOVE asks the worker for a move snap; resize handles ask for a resize snap only when raster
     * grid snapping is required; anything else returns null so the caller falls back to clamping.
     */
    private Point computeSnappedMouseUpPosition(DndCanvasMouseEvent mouseEvent, DndCanvasState state, boolean rasterGridSnapRequired) {
        if (state.dragCorner == DnDDragCorner.MOVE) {
            return worker.computeSnappedMousePosOnMoveIfAny(mouseEvent.getRelativePos());
        }
        if (rasterGridSnapRequired && state.dragCorner != null && state.dragCorner.isResizeOption()) {
            return worker.computeSnappedMousePosOnResizeIfAny(mouseEvent.getRelativePos());
        }
        return null;
    }

    private void registerCanvasForDrag() {
        final Element hostElement = canvas.getElement();
        // The && guard skips registration when the global helper function is not defined in the
        // page.
        final String canvasId = canvas.getId().orElse("");
        // Register the host element and canvas id with global drag over support.
        hostElement.executeJs("(window.top||window).__palRegisterDndCanvasHostAndCanvas && (window.top||window).__palRegisterDndCanvasHostAndCanvas($0, $1, { supportsGlobalDragOver: true });", hostElement, canvasId);
    }

    /**
     * Calls onDetach first so a re-attach removes earlier listeners and registrations instead of
     * adding duplicates.
     */
    private void onAttach(AttachEvent attachEvent) {
        onDetach(null);
        if (worker != null) {
            worker.setLastMousePosition(0, 0);
        }
        addCanvasMouseListeners();
        syncNativeDndAllowedOnHost();
        // Reset the native DnD source baseline so every canvas starts from a disabled state.
        enableNativeDndSourceOnHost();
        disableNativeDndSourceOnHost();
        registerCanvasForDrag();
        // drop target listener
        addDropHandler();
        // The drop target is active only in ASSIGNMENT, RASTER and LAYOUT modes.
        dropTarget.setActive(isDropSupported());
    }

    /**
     * Accepts a null event, as onAttach passes when cleaning up before reinstalling. Any running
     * drag is finished before the listeners are removed.
     */
    private void onDetach(DetachEvent detachEvent) {
        finishDragOperation();
        canvas.getId().ifPresent(id -> canvas.getPaladinoUI().callJS("Paladino.Common.removeComponentCleanup($0, 'canvas');", id));
        removeCanvasMouseListeners();
        // Remove the selection listener registrations and clear them
        selectionListenerRegsitrations.forEach(Registration::remove);
        selectionListenerRegsitrations.clear();
        // Remove listeners
        removeDragHandler();
        removeDropHandler();
    }

    private boolean isDropSupported() {
        DndCanvasState state = getState();
        LayoutMode layoutMode = state.getLayoutMode();
        return LayoutMode.ASSIGNMENT.equals(layoutMode)
                || LayoutMode.RASTER.equals(layoutMode)
                || LayoutMode.LAYOUT.equals(layoutMode);
    }

    /**
     * An empty or null list is never solid and a single component always is; two or more must
     * outline their shared bounding box within a 2 px tolerance.
     */
    static boolean isSolidRectangle(List<DndComponent> dndComponents) {
        if (dndComponents == null || dndComponents.isEmpty()) {
            return false;
        }

        if (dndComponents.size() == 1) {
            return true;
        }

        return formsRectangleOutline(dndComponents, 2.0d);
    }

    /**
     * Keeps only the components touching the outer bounds, projects them into row and column
     * bands, and requires every row band to reach both the first and the last column band, and
     * every column band both the first and the last row band. Example: a frame of top
     * (0,0,100,10), bottom (0,90,100,10), left (0,10,10,80) and right (90,10,10,80) passes, while
     * an L of top (0,0,100,10) and left (0,10,10,90) fails because its row band 10..100 has
     * nothing covering x = 55.
     */
    private static boolean formsRectangleOutline(List<DndComponent> components, double tolerancePx) {
        if (components == null || components.isEmpty()) {
            return false;
        }

        List<Band> rowBands;
        List<Band> colBands;

        Rect outerBounds = boundsOf(components);
        if (outerBounds == null) {
            return false;
        }

        // Components lying fully inside the outline are dropped here, so they neither help nor
        // hurt the test.
        List<DndComponent> outlineComponents = components.stream()
                .filter(component -> touchesOuterBounds(component, outerBounds, tolerancePx))
                .toList();

        if (outlineComponents.isEmpty()) {
            return false;
        }

        rowBands = buildBands(outlineComponents, true, tolerancePx);
        colBands = buildBands(outlineComponents, false, tolerancePx);

        if (rowBands.isEmpty() || colBands.isEmpty()) {
            return false;
        }

        // After sorting by start, index 0 is the leftmost or topmost band and the last index is
        // the rightmost or bottommost.
        int leftColIndex = 0;
        int rightColIndex = colBands.size() - 1;
        int topRowIndex = 0;
        int bottomRowIndex = rowBands.size() - 1;

        if (!allRowsReachLeftAndRight(outlineComponents, rowBands, colBands, leftColIndex, rightColIndex, tolerancePx)) {
            return false;
        }

        return allColumnsReachTopAndBottom(outlineComponents, rowBands, colBands, topRowIndex, bottomRowIndex, tolerancePx);
    }

    /**
     * Union box of all components, built from min and max edges; returns null for a null or empty
     * list.
     */
    private static Rect boundsOf(List<DndComponent> components) {
        if (components == null || components.isEmpty()) {
            return null;
        }

        double minX = components.stream().mapToDouble(DndComponent::getPosX).min().orElse(0);
        double minY = components.stream().mapToDouble(DndComponent::getPosY).min().orElse(0);
        double maxX = components.stream().mapToDouble(c -> c.getPosX() + c.getWidth()).max().orElse(0);
        double maxY = components.stream().mapToDouble(c -> c.getPosY() + c.getHeight()).max().orElse(0);

        return new Rect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * True when any of the four edges lies within the tolerance of the matching outer edge.
     */
    private static boolean touchesOuterBounds(DndComponent component, Rect outerBounds, double tolerancePx) {
        if (component == null || outerBounds == null) {
            return false;
        }

        double left = component.getPosX();
        double top = component.getPosY();
        double right = component.getPosX() + component.getWidth();
        double bottom = component.getPosY() + component.getHeight();

        return Math.abs(left - outerBounds.getLeft()) <= tolerancePx
                || Math.abs(top - outerBounds.getTop()) <= tolerancePx
                || Math.abs(right - outerBounds.getRight()) <= tolerancePx
                || Math.abs(bottom - outerBounds.getBottom()) <= tolerancePx;
    }

    /**
     * Projects each component onto Y for rows or X for columns and merges overlapping intervals,
     * so components of the same row or column share one band; the result is sorted by start.
     */
    private static List<Band> buildBands(List<DndComponent> components, boolean useRows, double tolerancePx) {
        List<Band> bands = new ArrayList<>();
        for (DndComponent component : components) {
            double start = useRows ? component.getPosY() : component.getPosX();
            double end = useRows ? component.getPosY() + component.getHeight() : component.getPosX() + component.getWidth();
            mergeBand(bands, new Band(start, end), tolerancePx);
        }
        bands.sort(Comparator.comparingDouble(Band::start));
        return bands;
    }

    /**
     * Merges the candidate into the first overlapping band, then normalizes because the widened
     * band may now overlap its neighbours; a candidate that overlaps nothing becomes a new band.
     */
    private static void mergeBand(List<Band> bands, Band candidate, double tolerancePx) {
        for (int index = 0; index < bands.size(); index++) {
            Band existing = bands.get(index);
            if (existing.overlapsInSameBand(candidate, tolerancePx)) {
                bands.set(index, existing.merge(candidate));
                normalizeBands(bands, tolerancePx);
                return;
            }
        }
        bands.add(candidate);
    }

    /**
     * Sorts, then sweeps adjacent pairs; after a merge the index stays put so the merged band is
     * checked against the next one as well.
     */
    private static void normalizeBands(List<Band> bands, double tolerancePx) {
        bands.sort(Comparator.comparingDouble(Band::start));
        int index = 0;
        while (index < bands.size() - 1) {
            Band current = bands.get(index);
            Band next = bands.get(index + 1);
            if (current.overlapsInSameBand(next, tolerancePx)) {
                bands.set(index, current.merge(next));
                bands.remove(index + 1);
            } else {
                index++;
            }
        }
    }

    /**
     * Every row band must contain components that reach the leftmost and the rightmost column
     * band; one row that does not makes the whole outline fail.
     */
    private static boolean allRowsReachLeftAndRight(List<DndComponent> components, List<Band> rowBands, List<Band> colBands, int leftColIndex, int rightColIndex, double tolerancePx) {
        Band leftCol = colBands.get(leftColIndex);
        Band rightCol = colBands.get(rightColIndex);

        for (Band rowBand : rowBands) {
            if (!rowReachesBothColumns(components, rowBand, leftCol, rightCol, tolerancePx)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Column counterpart of the row check: every column band must reach the top and the bottom row
     * band.
     */
    private static boolean allColumnsReachTopAndBottom(List<DndComponent> components, List<Band> rowBands, List<Band> colBands, int topRowIndex, int bottomRowIndex, double tolerancePx) {
        Band topRow = rowBands.get(topRowIndex);
        Band bottomRow = rowBands.get(bottomRowIndex);

        for (Band colBand : colBands) {
            if (!columnReachesBothRows(components, colBand, topRow, bottomRow, tolerancePx)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only components covering the row band's center count; left and right may be reached by
     * different components, and the loop stops as soon as both are found.
     */
    private static boolean rowReachesBothColumns(List<DndComponent> components, Band rowBand, Band leftCol, Band rightCol, double tolerancePx) {
        boolean touchesLeft = false;
        boolean touchesRight = false;

        for (DndComponent component : components) {
            if (!coversRowBand(component, rowBand, tolerancePx)) {
                continue;
            }

            if (coversColBand(component, leftCol, tolerancePx)) {
                touchesLeft = true;
            }
            if (coversColBand(component, rightCol, tolerancePx)) {
                touchesRight = true;
            }
            if (touchesLeft && touchesRight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan along a column band: top and bottom may be reached by different components, with
     * an early return once both are found.
     */
    private static boolean columnReachesBothRows(List<DndComponent> components, Band colBand, Band topRow, Band bottomRow, double tolerancePx) {
        boolean touchesTop = false;
        boolean touchesBottom = false;

        for (DndComponent component : components) {
            if (!coversColBand(component, colBand, tolerancePx)) {
                continue;
            }

            if (coversRowBand(component, topRow, tolerancePx)) {
                touchesTop = true;
            }
            if (coversRowBand(component, bottomRow, tolerancePx)) {
                touchesBottom = true;
            }
            if (touchesTop && touchesBottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * A component covers a band when its Y extent, widened by the tolerance on both sides,
     * contains the band's center.
     */
    private static boolean coversRowBand(DndComponent component, Band rowBand, double tolerancePx) {
        double start = component.getPosY() - tolerancePx;
        double end = component.getPosY() + component.getHeight() + tolerancePx;
        return start <= rowBand.center() && end >= rowBand.center();
    }

    /**
     * X counterpart of coversRowBand, widened by the same tolerance.
     */
    private static boolean coversColBand(DndComponent component, Band colBand, double tolerancePx) {
        double start = component.getPosX() - tolerancePx;
        double end = component.getPosX() + component.getWidth() + tolerancePx;
        return start <= colBand.center() && end >= colBand.center();
    }

    /**
     * A closed interval on one axis; start is not checked to be at most end, but every band built
     * here comes from a component's start and end edges.
     */
    private record Band(double start, double end) {

        private double center() {
            return (start + end) / 2.0d;
        }

        /**
         * Bands count as one only when they overlap by more than the tolerance. Example with
         * tolerance 2: 0..10 and 9..20 give 0 < 18 but not 10 > 11, so they stay separate, and
         * bands that merely touch stay separate too.
         */
        private boolean overlapsInSameBand(Band other, double tolerancePx) {
            return start < other.end - tolerancePx && end > other.start + tolerancePx;
        }

        private Band merge(Band other) {
            return new Band(Math.min(start, other.start), Math.max(end, other.end));
        }
    }

    /**
     * Handles a drop from the Vaadin drop target: DragData on the DragNDropManager clipboard gets
     * the position from the last stored drop details and goes to the prelayout canvas; any other
     * value goes to the base handler.
     */
    @Override
    protected void onDrop(DropEvent<CanvasLAGO> dropEvent) {
        final DragNDropManager dndManager = DragNDropManager.getInstance();
        final UUID clipboard = dndManager.getClipboard();
        final DragNDropItem dndItem = dndManager.getDragNDropData(clipboard);
        PrelayoutDndCanvas prelayoutCanvas = getPrelayoutCanvas();
        if (dndItem == null) {
            return;
        }
        Object value = dndItem.getValue();
        if (value instanceof DragData dragData) {
            Point relPos = dropMouseEventDetails.getRelativePos();
            dragData.setDropLocation(relPos.getX(), relPos.getY());
            prelayoutCanvas.drop(dragData);
        } else {
            // pass to default DndCanvasConnector method
            super.onDrop(dropEvent);
        }
    }

    private String getCanvasId() {
        return canvas.getId().orElse("");
    }

    /**
     * Starts a native drag through the global drag manager after checking editability, mode,
     * modifier keys and the native-drag state, preparing the preview data again if the mouse down
     * did not leave it usable.
     */
    @Override
    public void onNativeDragStart(ObjectNode eventData) {
        DndCanvasState state = getState();
        if (!state.isEditable()) {
            return;
        }
        LayoutMode layoutMode = state.getLayoutMode();
        if (layoutMode == LayoutMode.LAYOUT || layoutMode == LayoutMode.DATA_EDIT) {
            // disable native drag functionality in layout or dataEdit mode
            return;
        }
        if (isModifiedRasterSelectionEvent(eventData, state)) {
            return;
        }
        if (!isNativeDragPreparedForCurrentState()) {
            return;
        }
        // A missing or zero-sized preview would give the drag manager nothing to draw, so the data
        // is rebuilt from this event.
        if (!nativeDragPrepared || preparedNativePreviewWidth <= 0 || preparedNativePreviewHeight <= 0) {
            prepareNativeDragStartDataOnMouseDown(eventData, state);
        }
        String canvasId = getCanvasId();
        Optional<UI> optionalUI = canvas.getUI();

        optionalUI.ifPresent(ui -> {
            // Sent through the page instead of the host element because the manager is looked up
            // on the top window; the guard skips the call when the manager is absent, and nothing
            // is sent without a UI.
            ui.getPage().executeJs(
                    JS_GLOBAL_DRAG_MANAGER_GUARD + JS_GLOBAL_DRAG_MANAGER + ".enableGlobalDragSupport($0, $1, $2, $3, $4, $5, $6, $7);",
                    canvasId,
                    preparedNativePreviewWidth,
                    preparedNativePreviewHeight,
                    preparedNativeHotspotX,
                    preparedNativeHotspotY,
                    preparedRasterFeedback,
                    preparedCursorFeedback,
                    preparedNativeDragCorner
            );
        });
    }

    /**
     * Stores on the active DragData the nominal bounding box of the selected components and the
     * hotspot offset of the mouse down inside it. Nothing changes without clipboard DragData, or
     * when the box has NaN values or a non-positive size.
     */
    private void extendDragDataWithBoundingBoxOfSelectedItems(ObjectNode eventData) {
        DndCanvasState state = getState();
        List<DndComponent> selectedComponents = state.getSelectedComponents();
        BoundingBox boundingBox = BoundingBoxUtil.fromDndComponents(selectedComponents);

        final DragNDropManager dndManager = DragNDropManager.getInstance();
        final UUID clipboard = dndManager.getClipboard();
        if (clipboard == null) {
            return;
        }
        final DragNDropItem dndItem = dndManager.getDragNDropData(clipboard);
        if (dndItem == null) {
            return;
        }

        Object value = dndItem.getValue();
        if (value instanceof DragData dragData) {
            double x = boundingBox.getLeft();
            double y = boundingBox.getTop();
            double width = boundingBox.getWidth();
            double height = boundingBox.getHeight();
            if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(width) || Double.isNaN(height)) {
                return;
            }
            if (width <= 0d || height <= 0d) {
                return;
            }
            DnDDragCorner dragCorner = state.dragCorner;
            // The zoom is floored at 0.0001 so the division below never uses zero. The mouse-down
            // point becomes nominal units, or, for raster RFA drags, the native offsets taken by
            // rasterNativeEventPosition.
            double zoomFactor = Math.max(state.getZoomFactor(), 0.0001);
            Point mouseDown = rasterNativeEventPosition(eventData, dragData, new Point(MouseEventUtil.getOffsetX(eventData) / zoomFactor, MouseEventUtil.getOffsetY(eventData) / zoomFactor));
            double hx = calculateRasterOverlayHotspotX(boundingBox, dragCorner, mouseDown.x);
            double hy = calculateRasterOverlayHotspotY(boundingBox, dragCorner, mouseDown.y);
            dragData.setBoundingBox(boundingBox);
            dragData.setHotspotXNominal(hx);
            dragData.setHotspotYNominal(hy);
        }
    }

    /**
     * For left-side corners the result is left minus the mouse X, for right-side corners right
     * minus the mouse X, so both are edge offsets; MOVE and other corners give the press position
     * inside the box clamped to 0..width. Example: left 100, width 50, mouse 120: LEFT gives -20,
     * MOVE gives 20, and MOVE with mouse 200 gives 50.
     */
    static double calculateRasterOverlayHotspotX(BoundingBox boundingBox, DnDDragCorner dragCorner, double mouseDownX) {
        if (dragCorner == DnDDragCorner.LEFT || dragCorner == DnDDragCorner.TOP_LEFT || dragCorner == DnDDragCorner.BOTTOM_LEFT) {
            return boundingBox.getLeft() - mouseDownX;
        }
        if (dragCorner == DnDDragCorner.RIGHT || dragCorner == DnDDragCorner.TOP_RIGHT || dragCorner == DnDDragCorner.BOTTOM_RIGHT) {
            return boundingBox.getRight() - mouseDownX;
        }
        return Math.clamp(mouseDownX - boundingBox.getLeft(), 0d, boundingBox.getWidth());
    }

    /**
     * Vertical counterpart: top corners measure from the top edge, bottom corners from the bottom
     * edge, and anything else is clamped to 0..height.
     */
    static double calculateRasterOverlayHotspotY(BoundingBox boundingBox, DnDDragCorner dragCorner, double mouseDownY) {
        if (dragCorner == DnDDragCorner.TOP || dragCorner == DnDDragCorner.TOP_LEFT || dragCorner == DnDDragCorner.TOP_RIGHT) {
            return boundingBox.getTop() - mouseDownY;
        }
        if (dragCorner == DnDDragCorner.BOTTOM || dragCorner == DnDDragCorner.BOTTOM_LEFT || dragCorner == DnDDragCorner.BOTTOM_RIGHT) {
            return boundingBox.getBottom() - mouseDownY;
        }
        return Math.clamp(mouseDownY - boundingBox.getTop(), 0d, boundingBox.getHeight());
    }

    /**
     * Handles a drop from the browser's native DnD: stores the drop position, then hands DragData
     * to the canvas or falls back to the base drop with a null event.
     */
    @Override
    public void onNativeDrop(ObjectNode eventData) {
        DndCanvasState state = getState();
        PrelayoutDndCanvas prelayoutCanvas = getPrelayoutCanvas();

        if (!state.isEditable()) {
            return;
        }

        // Stored before the clipboard lookup, so the drop details hold this position even when no
        // item is found.
        dropMouseEventDetails = convertToCanvasMouseEvent(eventData, false);

        final DragNDropManager dndManager = DragNDropManager.getInstance();
        final UUID clipboard = dndManager.getClipboard();
        final DragNDropItem dndItem = dndManager.getDragNDropData(clipboard);
        if (dndItem == null) {
            return;
        }

        Object value = dndItem.getValue();
        if (value instanceof DragData dragData) {
            // Order matters: the canvas first prepares a possible global raster move target, then
            // drops, then restores the move if the drop was rejected.
            Point relPos = rasterNativeEventPosition(eventData, dragData, dropMouseEventDetails.getRelativePos());
            dropMouseEventDetails.setRelativePos(relPos);
            prelayoutCanvas.prepareGlobalRasterMoveDropLocation(dragData, relPos);
            prelayoutCanvas.drop(dragData);
            prelayoutCanvas.restoreRejectedGlobalRasterMoveIfNeeded(dragData);
        } else {
            // pass to default DndCanvasConnector method
            super.onDrop((DropEvent<CanvasLAGO>) null);
        }
    }

    /**
     * Only raster drags of RFA type use the native offsetX and offsetY, divided by the floored
     * zoom; any other case, or a missing or non-finite offset, returns the fallback. Example: zoom
     * 0.5 and offset (40, 30) give (80, 60).
     */
    Point rasterNativeEventPosition(ObjectNode eventData, DragData dragData, Point fallback) {
        if (getState().getLayoutMode() != LayoutMode.RASTER || dragData == null || dragData.getDragType() != LagoDbObjType.DBOBJTYPE_RFA) {
            return fallback;
        }
        double x = NativeDndEventUtil.getDouble(eventData, "offsetX", Double.NaN);
        double y = NativeDndEventUtil.getDouble(eventData, "offsetY", Double.NaN);
        if (!Double.isFinite(x) || !Double.isFinite(y)) {
            return fallback;
        }
        double zoom = Math.max(getState().getZoomFactor(), 0.0001);
        return new Point(x / zoom, y / zoom);
    }

    /**
     * Returns true only when an editable RASTER canvas gets a MOVE from both the event and the
     * state, and the canvas can prepare drag data; then the drag data gets its box and hotspot and
     * the worker and state switch to a native drag with rect feedback.
     */
    @Override
    public boolean onGlobalRasterMoveStart(ObjectNode eventData) {
        DndCanvasState state = getState();
        if (!state.isEditable() || !LayoutMode.RASTER.equals(state.getLayoutMode())) {
            return false;
        }
        DnDDragCorner eventCorner = CanvasUtil.resolveDragCorner(NativeDndEventUtil.getString(eventData, "dragCorner", ""));
        if (eventCorner != DnDDragCorner.MOVE || state.dragCorner != DnDDragCorner.MOVE) {
            return false;
        }

        PrelayoutDndCanvas prelayoutCanvas = getPrelayoutCanvas();
        if (!prelayoutCanvas.prepareGlobalRasterMoveDragData()) {
            return false;
        }

        extendDragDataWithBoundingBoxOfSelectedItems(eventData);
        worker.setNativeDragActive(true);
        worker.setMouseButtonIsPressed(true);
        state.setNativeDrag(true);
        state.setRectFeedbackRequired(true);
        prelayoutCanvas.hideGlobalRasterMoveSourceSelection();
        return true;
    }

    /**
     * Ends a native drag: worker and cursor state are reset first, then the outcome is read from
     * the clipboard DragData to choose the success or cancel path.
     */
    @Override
    public void onNativeDragEnd(ObjectNode eventData) {
        DndCanvasState state = getState();
        PrelayoutDndCanvas prelayoutCanvas = getPrelayoutCanvas();

        worker.resetSnappedPosition();
        state.dragCorner = DnDDragCorner.NONE;
        worker.setNativeDragActive(false);
        worker.setMouseButtonIsPressed(false);
        worker.setMouseInsideCanvas(false);

        boolean isDroppedSucceeded = false;
        DragData dragData = null;
        DragNDropManager dndManager = DragNDropManager.getInstance();
        UUID clipboard = dndManager.getClipboard();
        if (clipboard != null) {
            DragNDropItem item = dndManager.getDragNDropData(clipboard);
            if (item != null && item.getValue() instanceof DragData activeDragData) {
                dragData = activeDragData;
                // A same-canvas raster move whose drop event did not arrive is completed here
                // before the global move is finished, so the success flag read next reflects it.
                prelayoutCanvas.prepareMissingSameCanvasRasterMoveDrop(dragData, rasterNativeEventPosition(eventData, dragData, convertToCanvasMouseEvent(eventData, false).getRelativePos()));
                prelayoutCanvas.finishGlobalRasterMoveIfNeeded(dragData);
                isDroppedSucceeded = dragData.isDropSucceeded();
            }
        }

        resetNativeDragCursorToDefault(state);

        // The finally block ensures the host is disabled and the global feedback is cleared even
        // if a handler throws.
        try {
            if (isDroppedSucceeded) {
                prelayoutCanvas.handleSuccessfulNativeDropEnd(dragData);
            } else {
                restoreSelectionContextAfterCancelledNativeDrag(dragData);
                prelayoutCanvas.handleUnsuccessfulNativeDropEnd();
            }
        } finally {
            finishDragOperation();
        }
    }

    /**
     * Turns off the host drag source and clears the prepared data, then has the global manager,
     * when present, drop its active source, feedback, cursor class and drag-over handling in one
     * guarded expression.
     */
    private void finishDragOperation() {
        disableNativeDndSourceOnHost();
        resetPreparedNativeDragStartData();
        canvas.getUI().ifPresent(ui -> ui.getPage().executeJs(JS_GLOBAL_DRAG_MANAGER_GUARD + "((window.top||window).CanvasGlobalDragManager.clearActiveDragSource()," + "(window.top||window).CanvasGlobalDragManager.hideDragFeedback()," + "(window.top||window).CanvasGlobalDragManager.clearGlobalCursorClass()," + "(window.top||window).CanvasGlobalDragManager.disableDragOver());"));
    }

    /**
     * Reacts only when the ended drag belongs to this canvas's id; other canvases' drags are
     * ignored.
     */
    @Override
    public void onGlobalDragEnd(String contextId) {
        String canvasId = canvas.getId().orElse("");
        if (!canvasId.equals(contextId)) {
            return;
        }

        // The drag of this canvas ended without a drop; restore the selection that was active before the drag.
        restoreSelectionContextAfterCancelledNativeDrag(getActiveDragDataFromClipboard());

        worker.resetSnappedPosition();
        worker.setNativeDragActive(false);
        worker.setMouseButtonIsPressed(false);
        worker.setMouseInsideCanvas(false);

        PrelayoutDndCanvas prelayoutCanvas = getPrelayoutCanvas();
        prelayoutCanvas.handleUnsuccessfulNativeDropEnd();
        DndCanvasState state = getState();
        restoreCursorAfterGlobalRasterMoveCancel(state);
        finishDragOperation();
    }

    /**
     * Returns null when there is no clipboard id, no item, or an item that is not DragData.
     */
    private DragData getActiveDragDataFromClipboard() {
        DragNDropManager dndManager = DragNDropManager.getInstance();
        UUID clipboard = dndManager.getClipboard();
        if (clipboard == null) {
            return null;
        }
        DragNDropItem item = dndManager.getDragNDropData(clipboard);
        if (item != null && item.getValue() instanceof DragData dragData) {
            return dragData;
        }
        return null;
    }

    /**
     * Restores the source selection only for an RFA drag whose drop did not succeed and that has a
     * source model and source ids; a source model of another type is left alone.
     */
    private void restoreSelectionContextAfterCancelledNativeDrag(DragData dragData) {
        if (dragData == null || dragData.isDropSucceeded() || LagoDbObjType.DBOBJTYPE_RFA != dragData.getDragType() || dragData.getSourceModel() == null || dragData.getSourceIds().isEmpty()) {
            return;
        }
        if (dragData.getSourceModel() instanceof WhiteboardPrelayoutInteractionModel sourceModel) {
            // Re-set the source selection only when the drop was not accepted anywhere.
            sourceModel.setSelection(new ArrayList<>(dragData.getSourceIds()));
        }
    }

    /**
     * The listener install runs even when the canvas is not attached; enabling native DnD happens
     * only while it is attached. Both calls are guarded by the manager and the function existing.
     */
    private void enableNativeDndSourceOnHost() {
        // Install the native drag source listeners and enable the host as a native drag source.
        final Element hostElement = canvas.getElement();
        final String contextId = getCanvasId();
        hostElement.executeJs(JS_GLOBAL_DRAG_MANAGER_GUARD + "(window.top||window).CanvasGlobalDragManager.installNativeDndSourceListeners" + " && (window.top||window).CanvasGlobalDragManager.installNativeDndSourceListeners($0, {contextId: $1, previewW: $2, previewH: $3, hotspotX: $4, hotspotY: $5, rasterFeedback: $6, cursorFeedback: $7, dragCorner: $8});", hostElement, contextId, preparedNativePreviewWidth, preparedNativePreviewHeight, preparedNativeHotspotX, preparedNativeHotspotY, preparedRasterFeedback, preparedCursorFeedback, preparedNativeDragCorner);

        if (!canvas.isAttached()) {
            return;
        }

        hostElement.executeJs(JS_GLOBAL_DRAG_MANAGER_GUARD + "(window.top||window).CanvasGlobalDragManager.setNativeDndEnabled" + " && (window.top||window).CanvasGlobalDragManager.setNativeDndEnabled($0, true);", hostElement);
    }

    /**
     * Also clears the worker's native flag, recomputes the drop target's active state for the
     * current mode and clears the prepared data; the browser call is skipped while detached.
     */
    private void disableNativeDndSourceOnHost() {
        // Disable the host as a native drag source.
        final Element hostElement = canvas.getElement();
        // reset to default
        worker.setNativeDragActive(false);
        dropTarget.setActive(isDropSupported());
        resetPreparedNativeDragStartData();

        if (!canvas.isAttached()) {
            return;
        }

        hostElement.executeJs(JS_GLOBAL_DRAG_MANAGER_GUARD + "(window.top||window).CanvasGlobalDragManager.setNativeDndEnabled" + " && (window.top||window).CanvasGlobalDragManager.setNativeDndEnabled($0, false);", hostElement);
    }

    /**
     * Fills the prepared fields from the mouse-down event, defaulting missing values to 0, and
     * overrides them with a preview sized to the selection when a valid solid-rectangle box
     * exists.
     */
    private void prepareNativeDragStartDataOnMouseDown(ObjectNode eventData, DndCanvasState state) {
        LayoutMode layoutMode = state.getLayoutMode();
        // A raster drag of a document page never uses rectangle feedback.
        boolean rasterPageDrag = LayoutMode.RASTER.equals(layoutMode) && getPrelayoutCanvas().isCurrentDragSourceDocumentPage();
        preparedRasterFeedback = !rasterPageDrag && state.isRectFeedbackRequired();
        preparedCursorFeedback = LayoutMode.ASSIGNMENT.equals(layoutMode) && !preparedRasterFeedback;
        double hotspotX = NativeDndEventUtil.getHotspotX(eventData, DEFAULT_VALUE);
        double hotspotY = NativeDndEventUtil.getHotspotY(eventData, DEFAULT_VALUE);
        double previewWidth = NativeDndEventUtil.getPreviewWidth(eventData, DEFAULT_VALUE);
        double previewHeight = NativeDndEventUtil.getPreviewHeight(eventData, DEFAULT_VALUE);
        preparedNativeDragCorner = "";

        // Must follow the feedback flags above, because the preview box is looked up only when
        // rectangle feedback is prepared.
        BoundingBox boundingBox = getNativeDragPreviewBoundingBox(state);
        if (boundingBox != null) {
            double zoom = Math.max(state.getZoomFactor(), 0.0001);
            double widthPx = boundingBox.getWidth() * zoom;
            double heightPx = boundingBox.getHeight() * zoom;

            DragData dragData = getActiveDragDataFromClipboard();
            // Raster RFA drags use the unrounded zoomed box, a hotspot from the drag data scaled
            // to pixels, and the corner name.
            if (layoutMode == LayoutMode.RASTER && dragData != null && dragData.getDragType() == LagoDbObjType.DBOBJTYPE_RFA) {
                extendDragDataWithBoundingBoxOfSelectedItems(eventData);
                previewWidth = widthPx;
                previewHeight = heightPx;
                hotspotX = dragData.getHotspotXNominal() * zoom;
                hotspotY = dragData.getHotspotYNominal() * zoom;
                preparedNativeDragCorner = state.dragCorner == null ? "" : state.dragCorner.name().toLowerCase(Locale.ROOT);
            } else {
                // Other drags round the preview to at least 1 pixel and center the hotspot.
                // Example: a 40.3 by 20 box at zoom 1.5 gives 60.45 by 30, rounded to 60 by 30,
                // with hotspot (30, 15).
                previewWidth = Math.max(1, (int) Math.round(widthPx));
                previewHeight = Math.max(1, (int) Math.round(heightPx));
                hotspotX = Math.round(previewWidth / 2f);
                hotspotY = Math.round(previewHeight / 2f);
            }
        }

        preparedNativeHotspotX = hotspotX;
        preparedNativeHotspotY = hotspotY;
        preparedNativePreviewWidth = previewWidth;
        preparedNativePreviewHeight = previewHeight;
        nativeDragPrepared = true;
    }

    /**
     * Returns a box only when rectangle feedback is prepared, the selection outlines a rectangle
     * and the resulting box is valid; otherwise null, so the event's own values are kept.
     */
    private BoundingBox getNativeDragPreviewBoundingBox(DndCanvasState state) {
        if (preparedRasterFeedback && isSolidRectangle(state.getSelectedComponents())) {
            BoundingBox boundingBox = BoundingBoxUtil.fromDndComponents(state.getSelectedComponents());
            return isValidBoundingBox(boundingBox) ? boundingBox : null;
        }
        return null;
    }

    /**
     * True for a Ctrl or Meta click in RASTER or ASSIGNMENT mode; a null state or event is never a
     * modified selection.
     */
    private static boolean isModifiedRasterSelectionEvent(ObjectNode eventData, DndCanvasState state) {
        return state != null && (LayoutMode.RASTER.equals(state.getLayoutMode()) || LayoutMode.ASSIGNMENT.equals(state.getLayoutMode())) && eventData != null && (MouseEventUtil.isKeyPressed(eventData, "ctrlKey") || MouseEventUtil.isKeyPressed(eventData, "metaKey"));
    }

    /**
     * Valid means non-null, all four values finite, and width and height strictly positive.
     */
    private static boolean isValidBoundingBox(BoundingBox boundingBox) {
        if (boundingBox == null) {
            return false;
        }
        double x = boundingBox.getLeft();
        double y = boundingBox.getTop();
        double width = boundingBox.getWidth();
        double height = boundingBox.getHeight();
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(width) && Double.isFinite(height) && width > 0 && height > 0;
    }

    /**
     * Restores every prepared field to its initial value, so the next press starts unprepared.
     */
    private void resetPreparedNativeDragStartData() {
        preparedNativeHotspotX = 0;
        preparedNativeHotspotY = 0;
        preparedNativePreviewWidth = 0;
        preparedNativePreviewHeight = 0;
        preparedNativeDragCorner = "";
        preparedRasterFeedback = false;
        preparedCursorFeedback = false;
        nativeDragPrepared = false;
    }

}

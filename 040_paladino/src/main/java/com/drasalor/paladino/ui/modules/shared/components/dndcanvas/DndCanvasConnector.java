/*
 * Bridges a drag-and-drop canvas component and its browser-side scripts: it installs client-side
 * mouse, drag and drop listeners, turns raw mouse event data into DndCanvasMouseEvent objects, and
 * forwards them to the canvas. A worker, chosen in the constructor, handles painting and holds the
 * transient mouse state (pressed, inside, last and snapped positions, free-draw points). State
 * changes reported through fieldChanged are routed to the worker for repainting or resizing. Drops
 * are handled in two steps: a DOM listener records the drop position in a shared field, and a
 * DropTarget listener reads the clipboard payload and passes it with that position to the canvas.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.whiteboard.common.DndUtils;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.modules.shared.MouseEventUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasLAGO;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard.PrelayoutDndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard.PrelayoutDndCanvasConnector;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard.PrelayoutDndCanvasWorker;
import com.drasalor.paladino.ui.modules.shared.enumerations.DndDomEvent;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.dnd.DropEffect;
import com.vaadin.flow.component.dnd.DropEvent;
import com.vaadin.flow.component.dnd.DropTarget;
import com.vaadin.flow.component.map.events.MouseEventDetails;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import tools.jackson.databind.node.ObjectNode;

/**
 * Base implementation of canvas client side connector.
 */
public class DndCanvasConnector implements DndCanvasState.IFieldChange {
    /**
     * Time slice in ms for throttling mouse move events.
     */
    protected static final int TIME_SLICE_IN_MS = 100;
    /**
     * The canvas this connector serves; every listener call, state lookup and client script call
     * goes through it.
     */
    protected final DndCanvas canvas;
    /**
     * Painting and mouse-state helper. Its concrete type depends on the canvas type and is fixed
     * in the constructor.
     */
    protected DndCanvasWorker worker;
    /**
     * Last value passed to enableDrop. The attach listener re-applies it, so a drop setting made
     * while detached takes effect on the next attach.
     */
    private boolean dropEnabled = true;
    /**
     * Stays null when the canvas does not ask for listeners. enableDrop and addDropHandler depend
     * on it being configured.
     */
    protected DropTarget<CanvasLAGO> dropTarget;
    /**
     * Mouse details of the latest DOM drop event. processDrop reads the relative position from it
     * and then sets it to null, so each recorded position serves at most one drop.
     */
    protected DndCanvasMouseEvent dropMouseEventDetails;
    /**
     * Registration of the raw DOM drop listener. It is kept so removeDropHandler can detach it and
     * clear the field.
     */
    protected DomListenerRegistration dropDomListenerRegistration;
    /**
     * Registration of the DropTarget drop listener, which is managed together with the DOM
     * registration above.
     */
    protected Registration dropHandlerRegistration;

    /**
     * Registrations removed and cleared by the detach listener.
     */
    protected final List<Registration> selectionListenerRegsitrations;
    protected final List<Registration> mouseMoveListeners;
    protected final Map<String, Registration> listenerRegistrations;
    /**
     * Created once and reused as the same listener instance each time addDropHandler registers
     * with the drop target. The intersection cast makes the lambda serializable along with the
     * component.
     */
    protected final ComponentEventListener<DropEvent<CanvasLAGO>> dropListener = (ComponentEventListener<DropEvent<CanvasLAGO>> & Serializable) (
            e) -> {
        this.onDrop(e);
    };
    protected DraggableCanvas draggableCanvas;

    /**
     * Creates the connector.
     * @param dndCanvas Reference to the framework independent base class
     */
    public DndCanvasConnector(final DndCanvas dndCanvas, final boolean isAddBaseAttachDetach) {
        // Field setup below follows a strict order. The worker needs this connector, and
        // initListeners runs before the lifecycle and attach hooks that use dropTarget.
        super();

        this.canvas = dndCanvas;

        // A prelayout canvas needs a prelayout worker, and this connector is then cast to
        // PrelayoutDndCanvasConnector. Any other connector type paired with such a canvas fails
        // here with a ClassCastException.
        if (dndCanvas instanceof PrelayoutDndCanvas prelayoutDndCanvas) {
            this.worker = new PrelayoutDndCanvasWorker(prelayoutDndCanvas,
                                                       (PrelayoutDndCanvasConnector) this);
        } else {
            this.worker = new DndCanvasWorker(this.canvas, this);
        }

        this.selectionListenerRegsitrations = new ArrayList<>();
        this.mouseMoveListeners = new ArrayList<>();
        this.listenerRegistrations = new HashMap<>();

        // Overridable hook, called from the constructor before the lifecycle and attach listeners
        // are registered.
        this.initListeners();

        // The supplier syncs the canvas size and subscribes this connector to state changes. The
        // Registration it returns undoes only that subscription, so state listening is tied to the
        // "canvasStateLifecycle" lifecycle registration.
        ComponentListenerLifecycle.register(dndCanvas,
                                            "canvasStateLifecycle",
                                            (SerializableSupplier<Registration> & Serializable) () -> {
            this.worker.updateCanvasSize();

            // setup state change listener.
            this.canvas.getState().addStateChangeListener(this);

            return (Registration & Serializable) () -> {
                // removes the previously installed state change listener.
                this.canvas.getState().removeStateChangeListener(this);
            };
        });

        // Callers can pass false to install their own attach and detach handling. In that case
        // none of the drop, drag or mouse listeners below are wired automatically.
        if (isAddBaseAttachDetach) {
            this.canvas.addAttachListener((ComponentEventListener<AttachEvent> & Serializable) (e) -> {
                // Runs first so the drop target is activated only now that the canvas is attached,
                // using the remembered setting.
                this.enableDrop(dropEnabled);
                this.addMouseDownListener();
                this.addMouseMoveListener();
                this.addMouseUpListener();
                this.addMouseDoubleClickListener();
            });

            // Tears down in roughly the reverse order of attach. The drag handler and selection
            // registrations are also cleared here, even though attach does not add them.
            this.canvas.addDetachListener((ComponentEventListener<DetachEvent> & Serializable) (e) -> {
                this.removeDropHandler();
                this.removeDragHandler();
                this.selectionListenerRegsitrations.forEach(Registration::remove);
                this.selectionListenerRegsitrations.clear();

                this.removeMouseDownListener();
                this.removeMouseMoveListener();
                this.removeMouseUpListener();
                this.removeMouseDoubleClickListener();
            });
        }
    }

    /**
     * Subclasses can override this method to initialize listeners that should only be
     * installed under certain conditions.
     */
    protected void initListeners() {
        // Without listener initialization, dropTarget stays null and dropMouseEventDetails stays
        // unset. enableDrop then only records its flag.
        if (!this.canvas.isInitializeListeners()) {
            return;
        }

        this.dropTarget = DropTarget.configure(this.canvas.getCanvas());
        this.dropTarget.setDropEffect(DropEffect.MOVE);

        // Starts from an empty event so the field has a value before any drop position has been
        // recorded.
        this.dropMouseEventDetails = DndCanvasMouseEvent.createNone();
    }

    protected void addMouseDownListener() {
        if (!this.canvas.isInitializeListeners()) {
            return;
        }
        // Client registration receives the host element itself. The matching remove call
        // identifies the canvas by its id string.
        this.canvas
                .getPaladinoUI()
                .callJS("addCanvasMouseDownListener($0);", this.canvas.getElement());
    }

    protected void removeMouseDownListener() {
        // A canvas without an id sends an empty string to the client remove function.
        String canvasId = this.canvas.getId().orElse("");
        this.canvas
                .getPaladinoUI()
                .callJS("removeCanvasMouseDownListener($0);", canvasId);
    }

    protected void addMouseMoveListener() {
        if (!this.canvas.isInitializeListeners()) {
            return;
        }
        // TIME_SLICE_IN_MS is passed as the second argument. It is the throttle interval, in
        // milliseconds, for move events sent from the client.
        this.canvas
                .getPaladinoUI()
                .callJS("addCanvasMouseMoveListener($0, $1);",
                        this.canvas.getElement(),
                        TIME_SLICE_IN_MS);
    }

    protected void removeMouseMoveListener() {
        String canvasId = this.canvas.getId().orElse("");
        this.canvas
                .getPaladinoUI()
                .callJS("removeCanvasMouseMoveListener($0);", canvasId);
    }

    protected void addMouseUpListener() {
        if (!this.canvas.isInitializeListeners()) {
            return;
        }
        this.canvas
                .getPaladinoUI()
                .callJS("addCanvasMouseUpListener($0);", this.canvas.getElement());
    }

    protected void removeMouseUpListener() {
        String canvasId = this.canvas.getId().orElse("");
        this.canvas
                .getPaladinoUI()
                .callJS("removeCanvasMouseUpListener($0);", canvasId);
    }

    protected void addMouseDoubleClickListener() {
        if (!this.canvas.isInitializeListeners()) {
            return;
        }
        this.canvas
                .getPaladinoUI()
                .callJS("addCanvasMouseDoubleClickListener($0);",
                        this.canvas.getElement());
    }

    protected void removeMouseDoubleClickListener() {
        String canvasId = this.canvas.getId().orElse("");
        this.canvas
                .getPaladinoUI()
                .callJS("removeCanvasMouseDoubleClickListener($0);", canvasId);
    }

    /**
     * Converts the given {@link DomEvent} into DndCanvasMouseEvent.
     *
     * @param event         Represents the {@link DomEvent} to convert.
     * @param doubleClicked If you want to create a {@link DndCanvasMouseEvent} from the
     *                      {@link DomEvent} which will be considered as double click set
     *                      this to true; default is false,
     *
     * @return DndCanvasMouseEvent representing the event.
     */
    protected DndCanvasMouseEvent convertToCanvasMouseEvent(final DomEvent event,
                                                            final boolean doubleClicked) {
        // Missing mouse data gives a logged "none" event rather than an exception, so callers
        // always receive an event object.
        if (!MouseEventUtil.hasMouseEventData(event)) {
            MouseEventUtil.logNoMouseEventData(this);
            return DndCanvasMouseEvent.createNone();
        }
        return DndCanvasMouseEvent
                .create(MouseEventUtil.getButton(event).getName(),
                        MouseEventUtil.getClientX(event),
                        MouseEventUtil.getClientY(event),
                        MouseEventUtil.getOffsetX(event),
                        MouseEventUtil.getOffsetY(event),
                        MouseEventUtil.getAltKey(event),
                        MouseEventUtil.getCtrlKey(event),
                        MouseEventUtil.getMetaKey(event),
                        MouseEventUtil.getShiftKey(event),
                        doubleClicked ? 2 : MouseEventUtil.getButton(event).ordinal(),
                        this.getState().getZoomFactor());
    }

    protected DndCanvasMouseEvent convertToCanvasMouseEvent(final ObjectNode eventData,
                                                            final boolean doubleClicked) {
        // Same mapping as the DomEvent overload, but for the JSON payload sent by the client
        // listener scripts. Modifier keys are read by their DOM property names.
        if (!MouseEventUtil.hasMouseEventData(eventData)) {
            MouseEventUtil.logNoMouseEventData(this);
            return DndCanvasMouseEvent.createNone();
        }

        return DndCanvasMouseEvent
                .create(MouseEventUtil.getButton(eventData).getName(),
                        MouseEventUtil.getClientX(eventData),
                        MouseEventUtil.getClientY(eventData),
                        MouseEventUtil.getOffsetX(eventData),
                        MouseEventUtil.getOffsetY(eventData),
                        MouseEventUtil.isKeyPressed(eventData, "altKey"),
                        MouseEventUtil.isKeyPressed(eventData, "ctrlKey"),
                        MouseEventUtil.isKeyPressed(eventData, "metaKey"),
                        MouseEventUtil.isKeyPressed(eventData, "shiftKey"),
                        doubleClicked ? 2 : MouseEventUtil.getButton(eventData).ordinal(),
                        this.getState().getZoomFactor());
    }

    /**
     * Translates the MouseEvent into an appropriated DndCanvasMouseEvent.
     */
    protected DndCanvasMouseEvent convertToCanvasMouseMoveEvent(final DomEvent event) {
        // Move events are labelled "mousemove" instead of by button name. Unlike the other
        // converters, they have no double-click override.
        if (!MouseEventUtil.hasMouseEventData(event)) {
            MouseEventUtil.logNoMouseEventData(this);
            return DndCanvasMouseEvent.createNone();
        }

        return DndCanvasMouseEvent
                .create("mousemove",
                        MouseEventUtil.getClientX(event),
                        MouseEventUtil.getClientY(event),
                        MouseEventUtil.getOffsetX(event),
                        MouseEventUtil.getOffsetY(event),
                        MouseEventUtil.getAltKey(event),
                        MouseEventUtil.getCtrlKey(event),
                        MouseEventUtil.getMetaKey(event),
                        MouseEventUtil.getShiftKey(event),
                        MouseEventUtil.getButton(event).ordinal(),
                        this.getState().getZoomFactor());
    }

    /**
     * Upon change of the client side state, this method is triggered.
     */
    @Override
    public void fieldChanged(final String fieldName) {
        // Component, client-action and dragged-component changes need a repaint. Zoom and
        // nominal-size changes need a resize. Field names not listed here are ignored.
        if ("FIELD_COMPONENTS".equals(fieldName)
            || "FIELD_NEXT_CLIENT_ACTION".equals(fieldName)
            || "FIELD_DRAGGED_COMPONENTS".equals(fieldName)) {
            this.worker.repaint();
        } else if ("FIELD_ZOOM_FACTOR".equals(fieldName)
                   || "FIELD_CANVAS_NOMINAL_WIDTH".equals(fieldName)
                   || "FIELD_CANVAS_NOMINAL_HEIGHT".equals(fieldName)) {
            this.worker.updateCanvasSize();
        } else if ("FIELD_ACTIVE_DRAG_SOURCES".equals(fieldName)) {
            // A non-empty set of active drag sources marks the mouse as pressed. For example, one
            // active source gives true, and an emptied set gives false.
            boolean hasDragSources = !this.getState().getActiveDragSources().isEmpty();

            this.worker.setMouseButtonIsPressed(hasDragSources);
        }
    }

    /**
     * Convenience method to access the {@link DndCanvasState}.
     *
     * @return Connector's {@link DndCanvasState}.
     */
    public DndCanvasState getState() {
        return this.canvas.getState();
    }

    public void enableDrop(final boolean enable) {
        this.dropEnabled = enable;

        if (this.dropTarget == null) {
            return;
        }

        // The target is active only when drop is enabled and the canvas is attached. Either
        // condition being false also removes both drop listeners.
        this.dropTarget.setActive(enable && this.canvas.isAttached());
        if (enable && this.canvas.isAttached()) {
            this.addDropHandler();
        } else {
            this.removeDropHandler();
        }
    }

    protected void addDragHandler() {
        // Clearing any earlier registration first keeps repeated calls from registering the canvas
        // twice.
        this.removeDragHandler();

        CanvasLAGO canvasLAGO = this.canvas.getCanvas();
        Element canvasElement = canvasLAGO.getElement();
        final Element hostElement = this.canvas.getElement();

        // Nothing is registered for a canvas without an id. The optional chaining in the script
        // also skips registration when the global drag manager is absent on the page.
        this.canvas
                .getId()
                .ifPresent(canvasId -> this.canvas
                        .getPaladinoUI().callJS("""
                                            window.CanvasGlobalDragManager?.registerCanvas($0, $1, { contextId: $2 });
                                            """, canvasElement, hostElement, canvasId));
    }

    protected void removeDragHandler() {
        this.canvas
                .getId()
                .ifPresent(id -> this.canvas
                        .getPaladinoUI()
                        .callJS("unregisterCanvasDrag($0);", id));
    }

    protected void addDropHandler() {
        // Removing first keeps exactly one pair of drop listeners, however often enableDrop(true)
        // is called.
        this.removeDropHandler();

        Element dropElement = this.dropTarget.getElement();

        String eventName = DndDomEvent.DROP.getEventName();
        this.dropDomListenerRegistration = dropElement
                .addEventListener(eventName,
                        (DomEventListener & Serializable) this::onDrop);
        // Asks the client to send the extra mouse properties with the drop event, so
        // MouseEventUtil can find coordinates in it.
        MouseEventUtil.extendEventData(this.dropDomListenerRegistration);

        this.dropHandlerRegistration = this.dropTarget.addDropListener(this.dropListener);
    }

    protected void removeDropHandler() {
        // Null checks make this safe to call repeatedly and before any handler was added. Setting
        // the fields to null lets addDropHandler start fresh.
        if (this.dropDomListenerRegistration != null) {
            this.dropDomListenerRegistration.remove();
            this.dropDomListenerRegistration = null;
        }

        if (this.dropHandlerRegistration != null) {
            this.dropHandlerRegistration.remove();
            this.dropHandlerRegistration = null;
        }
    }

    /**
     * @param domEvent Drop event received from the client.
     */
    protected void onDrop(final DomEvent domEvent) {
        // The conversion runs inside the UI's thread-local context, which is closed by
        // try-with-resources. A failure is logged and does not propagate, leaving the previously
        // stored details in place.
        try (AutoCloseable context = this.canvas.getPaladinoUI().configueThreadLocals()) {
            this.dropMouseEventDetails = this.convertToCanvasMouseEvent(domEvent, false);
        } catch (Exception e) {
            Logger.APPLICATION
                    .error("Error while handling onDrop DOM event on canvas.", e);
        }
    }

    /**
     * @param dropEvent Drop event received from the client.
     */
    protected void onDrop(final DropEvent<CanvasLAGO> dropEvent) {
        DragNDropManager dndManager = DragNDropManager.getInstance();

        // The dragged payload is looked up by the manager's current clipboard id, not read from
        // the browser event.
        UUID clipboard = dndManager.getClipboard();

        DragNDropItem dragData = dndManager.getDragNDropData(clipboard);
        // With nothing on the clipboard the drop is ignored, and dropMouseEventDetails keeps its
        // value.
        if (dragData == null) {
            return;
        }

        String dragSourceId = dragData.getDragSourceId();
        Object value = dragData.getValue();

        // Only collections made up entirely of StructuredDataTO are processed; other payloads are
        // ignored. An empty collection passes allMatch and reaches processDrop, which just clears
        // the stored drop position.
        if (value instanceof Collection<?> col && this.isStructuredDataCollection(col)) {
            List<StructuredDataTO> droppedValues = this.createStructedDataList(col);
            this.processDrop(droppedValues, dragSourceId);
        }
    }

    /**
     * checks if the collection contains only Strings.
     *
     * @param col collection to be checked.
     *
     * @return true all collection elements are of String
     */
    protected boolean isStringCollection(final Collection<?> col) {
        // allMatch is true for an empty collection, so an empty input counts as a String
        // collection.
        return col.stream().allMatch(String.class::isInstance);
    }

    /**
     * creates a list containing only Strings from the given collection.
     *
     * @param col collection containing only Strings
     *
     * @return list holding the collections elements.
     */
    protected List<String> createStringList(final Collection<?> col) {
        // A non-String element causes a ClassCastException, so callers check with
        // isStringCollection first. The returned list is unmodifiable.
        return col.stream().map(String.class::cast).toList();
    }

    /**
     * checks if the collection contains only structured data.
     *
     * @param col collection to be checked.
     *
     * @return true all collection elements are of StructuredDataTO
     */
    protected boolean isStructuredDataCollection(final Collection<?> col) {
        // Also true for an empty collection, for the same allMatch reason as isStringCollection.
        return col.stream().allMatch(StructuredDataTO.class::isInstance);
    }

    /**
     * creates a list containing only StructedDataTO from the given collection.
     *
     * @param col collection containing only StructedDataTO
     *
     * @return list holding the collections elements.
     */
    protected List<StructuredDataTO> createStructedDataList(final Collection<?> col) {
        // Same contract as createStringList: a non-StructuredDataTO element causes a
        // ClassCastException, and the result is unmodifiable.
        return col.stream().map(StructuredDataTO.class::cast).toList();
    }

    /**
     * Processes the drop.
     *
     * @param droppedDataCollection data that have been dropped to the canvas.
     * @param id                    id of widget from that the drag was initiated.
     */
    protected void processDrop(final List<StructuredDataTO> droppedDataCollection,
                               final String id) {
        // An empty drop still clears the stored position, so a stale position cannot be reused by
        // a later drop.
        if (droppedDataCollection == null || droppedDataCollection.isEmpty()) {
            this.dropMouseEventDetails = null;
            return;
        }
        try (AutoCloseable closeableContext = this.canvas
                .getPaladinoUI()
                .configueThreadLocals()) {
            ArrayList<String> keys = new ArrayList<>();

            // The first dropped item's key goes first in the key list and drives the source lookup
            // when no drag source id is given.
            StructuredDataTO refDroppedData = droppedDataCollection.iterator().next();
            String key = refDroppedData.getKey();
            keys.add(key);

            String sourceId;

            // An explicit drag source id wins. Only a null or empty id falls back to resolving the
            // source table from the first key.
            if (!StringUtils.isEmpty(id)) {
                sourceId = id;
            } else {
                sourceId = DndUtils.resolveDraggedItemTable(key);
            }

            // Uses the position recorded by the DOM drop listener. This method depends on that
            // listener having stored an event for the current drop.
            double relativeX = this.dropMouseEventDetails.getRelativePos().x;
            double relativeY = this.dropMouseEventDetails.getRelativePos().y;

            // Hit-tests the drop point. Dropping on empty canvas area leaves the target id null,
            // which is passed on unchanged.
            IGraphicComponent targetComponent = this.canvas
                    .getComponentAtPos(relativeX, relativeY);
            IGraphicComponentId targetComponentId = null;

            if (targetComponent != null) {
                targetComponentId = targetComponent.getComponentId();
            }

            // Collect all other keys
            droppedDataCollection
                    .stream()
                    .map(StructuredDataTO::getKey)
                    .filter(k -> !keys.contains(k))
                    .forEach(keys::add);

            this.canvas
                    .transferDropData(this.dropMouseEventDetails,
                                      targetComponentId,
                                      sourceId,
                                      keys,
                                      null);
        } catch (Exception e) {
            // Failures are logged, not rethrown. Execution continues to the reset below in both
            // the success and the error path.
            Logger.APPLICATION
                    .error("Error while processing drop on canvas.", e);
        }

        this.dropMouseEventDetails = null;
    }

    /**
     * Triggered when the mouse button has been pressed on the canvas.
     *
     * @param eventData Mouse event data representing the down click.
     */
    public void onMouseDown(final ObjectNode eventData) {
        if (!MouseEventUtil.hasMouseEventData(eventData)) {
            MouseEventUtil.logNoMouseEventData(this);
            return;
        }

        // Only the left button starts an interaction. Other buttons are ignored without touching
        // worker state.
        if (MouseEventUtil.getButton(eventData) != MouseEventDetails.MouseButton.LEFT) {
            return;
        }

        // The offset coordinates are stored as the starting point that the worker compares later
        // move positions against.
        this.worker
                .setLastMousePosition(MouseEventUtil.getOffsetX(eventData),
                                      MouseEventUtil.getOffsetY(eventData));

        this.worker.setMouseButtonIsPressed(true);
        this.worker.setMouseInsideCanvas(true);

        DndCanvasMouseEvent canvasMouseEvent = this.convertToCanvasMouseEvent(eventData,
                                                                              false);
        // The corner the client reports as grabbed, or NONE. It is stored on both the event and
        // the shared state so later move and up handling can read it.
        DnDDragCorner dragCorner = this.resolveDragCorner(eventData);
        canvasMouseEvent.setDragCorner(dragCorner);
        this.getState().dragCorner = dragCorner;
        // Without a componentId in the payload, the pending id is set to an empty string rather
        // than left from an earlier press.
        this.canvas.setPendingMouseDownComponentId(this.resolveComponentId(eventData));

        this.canvas.onMouseDown(canvasMouseEvent);
    }

    /**
     * Triggered when the canvas was clicked and the mouse has been released.
     *
     * @param eventData Mouse event data representing the mouse click event.
     */
    public void onMouseUp(final ObjectNode eventData) {
        // Every exit path resets the mouse state, so a release without data or with another button
        // still ends a press in progress.
        if (!MouseEventUtil.hasMouseEventData(eventData)) {
            MouseEventUtil.logNoMouseEventData(this);

            this.resetMouseState();
            return;
        }
        if (MouseEventUtil.getButton(eventData) != MouseEventDetails.MouseButton.LEFT) {
            this.resetMouseState();
            return;
        }

        // The points and the action are read before any dispatch. resetMouseState at the end
        // clears the free-draw points.
        List<Point> freeDrawPoints = this.worker.getFreeDrawPoints();
        DndCanvasState.NextClientAction currentClientAction = this.worker.getCurrentClientAction();

        DndCanvasMouseEvent canvasMouseEvent = this.convertToCanvasMouseEvent(eventData,
                                                                              false);
        this.canvas.setPendingMouseDownComponentId(this.resolveComponentId(eventData));
        this.applySnappedMouseUpPosition(canvasMouseEvent);

        // In free-draw mode the collected stroke goes with the up event. Every other action uses
        // the plain mouse-up path.
        if (DndCanvasState.NextClientAction.FREE_DRAW.equals(currentClientAction)) {
            this.canvas.fireMouseUpEvent(canvasMouseEvent, freeDrawPoints);
        } else {
            this.canvas.onMouseUp(canvasMouseEvent);
        }

        this.resetMouseState();
    }

    /**
     * Triggered if the canvas was double clicked.
     *
     * @param eventData Mouse event data representing the double click event.
     */
    public void onMouseDoubleClick(final ObjectNode eventData) {
        if (!MouseEventUtil.hasMouseEventData(eventData)) {
            MouseEventUtil.logNoMouseEventData(this);
            this.resetMouseState();
            return;
        }
        if (MouseEventUtil.getButton(eventData) != MouseEventDetails.MouseButton.LEFT) {
            this.resetMouseState();
            return;
        }

        // Marks the button as released before dispatch, because a double click is delivered as a
        // mouse-up with button value 2.
        this.worker.setMouseButtonIsPressed(false);

        DndCanvasMouseEvent canvasMouseEvent = this.convertToCanvasMouseEvent(eventData,
                                                                              true);
        this.canvas.setPendingMouseDownComponentId(this.resolveComponentId(eventData));
        this.applySnappedMouseUpPosition(canvasMouseEvent);
        this.canvas.onMouseUp(canvasMouseEvent);
        this.resetMouseState();
    }

    private void applySnappedMouseUpPosition(final DndCanvasMouseEvent canvasMouseEvent) {
        // Prefers the last snapped position from the worker and falls back to the event's relative
        // position when nothing has been snapped.
        Point lastSnappedMousePos = this.worker.getLastSnappedMousePos();
        Point mousePos = lastSnappedMousePos != null
                                                     ? lastSnappedMousePos
                                                     : canvasMouseEvent.getRelativePos();

        // Applies only while components are being dragged. The first dragged component's drag
        // bounds serve as the reference for all of them.
        if (!this.getState().getDraggedComponents().isEmpty()) {
            DndComponent dndComponent = this.getState().getDraggedComponents().get(0);
            Rect bounds = dndComponent.getDragBounds();

            // Clamps only the right and bottom edges. For example, position (120, 40) with bounds
            // left 10, width 100, top 0, height 50 gives (110, 40). Positions left of or above the
            // bounds are kept.
            double mousePosX = Math.min(mousePos.x, bounds.left + bounds.width);
            double mousePosY = Math.min(mousePos.y, bounds.top + bounds.height);

            // When the worker reports an overlap, no snapped position is set, and the event keeps
            // only its raw relative position.
            if (!this.worker.isOverlap()) {
                canvasMouseEvent.setSnappedRelativePos(new Point(mousePosX, mousePosY));
            }
        }
    }

    private DnDDragCorner resolveDragCorner(final ObjectNode eventData) {
        if (eventData != null && eventData.get("dragCorner") != null) {
            // The client's corner string is mapped by CanvasUtil. A missing field or null payload
            // yields NONE.
            return CanvasUtil.resolveDragCorner(eventData.get("dragCorner").asString());
        }

        return DnDDragCorner.NONE;
    }

    private String resolveComponentId(final ObjectNode eventData) {
        if (eventData != null && eventData.get("componentId") != null) {
            // A missing field or null payload yields an empty id, which onMouseDown and onMouseUp
            // pass on to the canvas.
            return eventData.get("componentId").asString();
        }

        return "";
    }

    /**
     * Empty hook; a subclass can override it to react to native drag start, and the base class
     * ignores the event.
     */
    public void onNativeDragStart(final ObjectNode eventData) {
    }

    public void onNativeDragEnd(final ObjectNode eventData) {
    }

    public void onNativeDrop(final ObjectNode eventData) {
    }

    /**
     * Returning false reports that the base connector does not take over a global raster move.
     * Subclasses can override to return true.
     */
    public boolean onGlobalRasterMoveStart(final ObjectNode eventData) {
        return false;
    }

    public void onGlobalDragEnd(final String sourceContextId) {
    }

    private void resetMouseState() {
        // Clears the pressed and inside flags in every case. A repaint happens only when clearing
        // the free-draw points reports true.
        this.worker.setMouseButtonIsPressed(false);
        this.worker.setMouseInsideCanvas(false);

        if (this.worker.clearFreeDrawPoints()) {
            this.worker.repaintComponents();
        }
    }
}

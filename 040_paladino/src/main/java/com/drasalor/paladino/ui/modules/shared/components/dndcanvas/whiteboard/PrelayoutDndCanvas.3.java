package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.common.dnd.DragPayload;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PrelayoutDndCanvas extends DndCanvas {

    private PushAwayMode                    pushAwayMode;
    private String                         componentId               = "";
    private boolean                         globalRasterMoveOverlayActive;
    private final transient Map<String, IGraphicComponent> selectedComponentsById    = new HashMap<>();
    /**
     * Compared with the size of selectedComponentsById when validating a multi-field resize.
     */
    private int                             globalSelectedRasterFieldCount;
    /**
     * Keyed by graphic component debug id.
     */
    private Map<String, DndComponent>       visibleDndComponentsMap   = new HashMap<>();
    private boolean                         isEditable;

    private enum ManipulationMode {
        NONE,
        MOVE,
        RESIZE
    }

    /**
     * A component without a DndComponent under its debug id is skipped silently.
     */
    private void addVisibleDndComponent(final List<DndComponent> visibleDndComponents, final IGraphicComponent graphicComponent) {
        final String strComponentId = graphicComponent.getComponentId().getDebugId();
        final DndComponent    dndComponent = this.visibleDndComponentsMap.get(strComponentId);
        if (dndComponent != null) {
            visibleDndComponents.add(dndComponent);
        }
    }

    /**
     * For a native drag the given components replace the list, no dragged components or client
     * action are sent, and rectangle feedback is off.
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
        // The global raster move overlay replaces the normal state update completely.
        if (this.globalRasterMoveOverlayActive) {
            updateCanvasStateForGlobalRasterMoveOverlay();
            return;
        }
        final DndCanvasState         state                       = getState();
        final List<DndComponent>    dndComponents               = new ArrayList<>();
        final List<DndComponent>    overlapableComponents       = new ArrayList<>();
        final LayoutMode                layoutMode                  = state.getLayoutMode();
        // While the mouse is down outside assignment mode, the dragged components are left out of
        // the component list. They are sent separately as dragged components below.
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
            // DRAG is requested only when something is actually being dragged.
            state.setNextClientAction(this.draggedComponents.isEmpty() ? DndCanvasState.NextClientAction.NONE : DndCanvasState.NextClientAction.DRAG, true);
        } else {
            // When the mouse is not down, all drag state is reset: no dragged components, no
            // corner, no native drag and no rectangle feedback.
            state.setDraggedComponents(Collections.emptyList(), true);
            state.setNextClientAction(DndCanvasState.NextClientAction.NONE, true);
            state.dragCorner = DnDDragCorner.NONE;
            state.setNativeDrag(false);
            state.setRectFeedbackRequired(false);
        }
        updateComponentsInJavaScript(!isAttached());
        state.triggerRepaintComponents();
    }

    private void addOverlapable(final List<DndComponent> overlapableComponents, final IGraphicComponent graphicComponent, final DndComponent newDnDCmp) {
        // Only raster fields that are not being dragged count as overlapable. This also holds when
        // dragged fields stay in the visible list.
        if (IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType()) && !this.draggedComponents.contains(graphicComponent)) {
            overlapableComponents.add(newDnDCmp);
        }
    }

    private void updateMouseCursorPosition() {
        final DndCanvasState state = getState();
        // Without a mouse-down position the client receives (0,0).
        if (this.mouseDownPos != null) {
            state.mouseDownPosX = this.mouseDownPos.x;
            state.mouseDownPosY = this.mouseDownPos.y;
        } else{
            state.mouseDownPosX = 0;
            state.mouseDownPosY = 0;
        }
    }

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

    public void setLayoutMode(final LayoutMode layoutMode) {
        DndCanvasState state            = this.getState();
        LayoutMode     stateLayoutMode  = state.getLayoutMode();

        // A null or unchanged mode is ignored, so connector listeners are not registered twice.
        if (layoutMode != null && !layoutMode.equals(stateLayoutMode)) {
            state.setLayoutMode(layoutMode);
            final PrelayoutDndCanvasConnector connector = this.getConnector();

            // The editable flag is read at the moment the mode changes.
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

    @Override
    public boolean isInDnD(final Point mousePos) {
        if (mousePos == null) {
            return false;
        }

        final int deltaPixels = 5;

        // Counts as a drag when no mouse-down position is known, or the pointer moved more than 5
        // pixels on either axis. Down at (100,100), now (105,103) is not a drag; (106,100) is.
        return  this.mouseDownPos == null
                || Math.abs(this.mouseDownPos.x - mousePos.x) > deltaPixels
                || Math.abs(this.mouseDownPos.y - mousePos.y) > deltaPixels;
    }

    @Override
    protected boolean mayProceedDnD() {
        final DndCanvasState state           = getState();
        final LayoutMode     layoutMode      = state.getLayoutMode();

        // In RASTER and LAYOUT mode a document page may start a drag only when it is draggable but
        // not movable. Other types defer to the base rule. No hit gives false.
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
                // In assignment mode the draggable-but-not-movable rule applies to every component
                // type.
                return  graphicComponent.isDraggable() && !graphicComponent.isMovable();
            }
            return false;
        }

        return false;
    }

    /**
     * The visible dragged component takes precedence over a hit test at the mouse-down position.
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
     * In RASTER or ASSIGNMENT mode a raster field under the position wins over an empty hit, a
     * document page, an element or a component.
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
            // An element or component with no raster field under it resolves to the page at that
            // position, which may be null.
            return getComponentAtPos(
                    position.x,
                    position.y,
                    IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);
        }

        return fallback;
    }

    private boolean shouldPreferRasterFieldHit(final IGraphicComponent fallback, final Point position) {
        return position != null
                && isRasterInteractionMode(getState().getLayoutMode())
                && (   fallback == null
                    || IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE.equals(fallback.getComponentType())
                    || IGraphicComponent.ComponentType.LAYOUT_ELEMENT.equals(fallback.getComponentType())
                    || IGraphicComponent.ComponentType.LAYOUT_COMPONENT.equals(fallback.getComponentType()));
    }

    /**
     * LAYOUT mode is deliberately not a raster interaction mode.
     */
    private static boolean isRasterInteractionMode(final LayoutMode layoutMode) {
        return LayoutMode.RASTER.equals(layoutMode) || LayoutMode.ASSIGNMENT.equals(layoutMode);
    }

    @Override
    protected boolean isDraggedComponent(final IGraphicComponent graphicComponent, final boolean isMouseDown) {
        // isMouseDown is not used. Only components that are both resizable and movable count as
        // dragged.
        return  graphicComponent != null &&
                (graphicComponent.isResizable() && graphicComponent.isMovable());
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    public void setEditable(final boolean isEditable) {
        final DndCanvasState state = getState();
        state.setEditable(isEditable);
        this.isEditable = isEditable;
    }

    public void setComponentId(final String componentId) {
        // Stored in debug id form so it matches the keys of visibleDndComponentsMap. Null or empty
        // becomes "".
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

    public List<IGraphicComponent> getSelectedGraphicComponents() {
        // The result keeps z-order.
        return this.componentsInZOrder.stream().filter(IGraphicComponent::isSelected).toList();
    }

    /**
     * Only raster fields are draggable in RASTER mode and only layout components in LAYOUT mode.
     * Every other mode gives false.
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

    public List<DndComponent> getSelectedDndComponents() {
        final List<IGraphicComponent> selectedGraphicComponents = getSelectedGraphicComponents();
        final Map<String, DndComponent> map = selectedGraphicComponents.stream()
                        .map(IGraphicComponent::getComponentId)
                        .collect(Collectors.toMap(IGraphicComponentId::getDebugId, graphicComponentId -> this.visibleDndComponentsMap.get(graphicComponentId.getDebugId())));
        return  new ArrayList<>(map.values());
    }

    public static double computeSharedResizeEdgeTolerance(final double zoomFactor) {
        final double actualPixelTolerance = 3.0;
        // Keeps the tolerance at 3 screen pixels in canvas units: zoom 2.0 gives 1.5, zoom 0.5
        // gives 6.0. The floor of 0.0001 avoids division by zero or by a negative zoom.
        return actualPixelTolerance / Math.max(zoomFactor, 0.0001);
    }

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

            // Upper median of the edge positions. For edges 10, 20, 30, 40 the index is 2, giving
            // 30. The result is NaN for no dragged components or a non-side edge.
            return edges[edges.length / 2];
        }
        return Double.NaN;
    }

    private static boolean isResizeEdge(final DnDDragCorner dragCorner) {
        return dragCorner == DnDDragCorner.LEFT
            || dragCorner == DnDDragCorner.RIGHT
            || dragCorner == DnDDragCorner.TOP
            || dragCorner == DnDDragCorner.BOTTOM;
    }

    /**
     * A multi-field resize is invalid only when it is a resize, the touched component is selected
     * and at least two raster fields are selected overall. Any other case returns false.
     */
    public boolean isInvalidMultipleRasterResize() {
        if (   this.dragCorner == null
            || !this.dragCorner.isResizeOption()
            || !this.selectedComponentsById.containsKey(this.componentId)
            || this.globalSelectedRasterFieldCount < 2) {
            return false;
        }

        // Only a pure side edge is allowed. The selection must equal both the global raster
        // selection and the dragged set, and must consist only of resizable raster fields.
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

        // The remaining case is valid only when all selected fields line up on the dragged edge
        // within the zoom-adjusted tolerance.
        return !shareResizeEdge(bounds, this.dragCorner, computeSharedResizeEdgeTolerance(getState().getZoomFactor()));
    }

    /**
     * The default of 3.0 matches the shared-edge tolerance at zoom factor 1.
     */
    static boolean shareResizeEdge(final List<Rect> bounds, final DnDDragCorner edge) {
        return shareResizeEdge(bounds, edge, 3.0);
    }

    /**
     * Every edge is compared with the first rectangle's edge, not pairwise. With tolerance 3,
     * edges at 100, 103 and 97 all pass, though 103 and 97 are 6 apart. Fewer than two rectangles
     * or a non-side edge gives false.
     */
    static boolean shareResizeEdge(final List<Rect> bounds, final DnDDragCorner edge, final double tolerance) {
        if (    bounds == null
            ||  bounds.size() < 2
            ||  !isResizeEdge(edge)
            ||  bounds.stream().anyMatch(rect -> !isUsableRect(rect))) {
            return false;
        }

        // A negative tolerance is clamped to 0, which then demands an exact match.
        final double safeTolerance = Math.max(tolerance, 0.0);
        final double referenceEdge = resizeEdgePosition(bounds.get(0), edge);

        return bounds.stream().allMatch(rect -> Math.abs(resizeEdgePosition(rect, edge) - referenceEdge) <= safeTolerance);
    }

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

    @Override
    public DndComponent getDraggedDndComponent() {
        // Looks up by the debug id stored in componentId, so a component not in the visible map
        // yields null.
        return this.visibleDndComponentsMap.get(this.componentId);
    }

    protected static double getEdgePosition(final DndComponent draggedComponent, final DnDDragCorner dragCorner) {
        return switch (dragCorner) {
            case LEFT   -> draggedComponent.getPosX();
            case RIGHT  -> draggedComponent.getPosX() + draggedComponent.getWidth();
            case TOP    -> draggedComponent.getPosY();
            case BOTTOM -> draggedComponent.getPosY() + draggedComponent.getHeight();
            default     -> Double.NaN;
        };
    }

    @Override
    protected void fireGeometryChangedEvent(final DndCanvasMouseEvent event, final List<IGraphicComponentId> componentIds) {
        this.graphicBoardListeners.forEach(listener -> listener.geometryChanged(event, componentIds));
    }

    /**
     * Returns false and fires nothing on empty input, missing positions, a corner that is neither
     * move nor resize, or a zero delta.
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

        // A zero raw delta stops before snapping, so a click without movement never reaches the
        // guides.
        if (isZeroDelta(rawDelta)) {
            return false;
        }

        final Point2D delta = snapFinalRasterManipulationDeltaToGuides(draggedDndComponents, manipulationMode, rawDelta);
        // Snapping may cancel the movement or return null; in both cases nothing is applied.
        if (delta == null || isZeroDelta(delta)) {
            return false;
        }

        final List<IGraphicComponentId> changedIds = applyGroupManipulation(draggedDndComponents, this.dragCorner, delta.getX(), delta.getY());

        if (changedIds.isEmpty()) {
            return false;
        }

        // Listeners hear of a change only when at least one component id actually changed.
        fireGeometryChangedEvent(event, changedIds);
        return true;
    }

    private boolean hasNoDraggedComponents(final List<DndComponent> draggedDndComponents) {
        return draggedDndComponents == null || draggedDndComponents.isEmpty();
    }

    private boolean isMissingMousePosition(final Point relativePos) {
        return this.mouseDownPos == null || relativePos == null;
    }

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

    private Point determineCommitPosition(final DndCanvasMouseEvent event, final Point relativePos) {
        final Point snappedPosition = event.getSnappedRelativePos();

        // raster manipulations use the unsnapped position
        final boolean rasterManipulation =    LayoutMode.RASTER == getState().getLayoutMode()
                                        ||  LayoutMode.ASSIGNMENT == getState().getLayoutMode() && this.dragCorner != null &&  this.dragCorner.isResizeOption();

        return (rasterManipulation || snappedPosition == null) ? relativePos : snappedPosition;
    }

    private Point2D calculateManipulationDelta(final Point commitPosition, final ManipulationMode manipulationMode) {
        // The delta is measured from the mouse-down position to the commit position.
        double deltaX = commitPosition.x - this.mouseDownPos.x;
        double deltaY = commitPosition.y - this.mouseDownPos.y;

        // Unless the raw raster resize delta applies, the click offset is taken off both axes.
        // Down at (100,50), commit at (130,50), offset (4,2) gives a delta of (26,-2).
        if (manipulationMode == ManipulationMode.RESIZE && !isRawRasterResizeDelta()) {
            final Point offset = CanvasUtil.getMouseClickOffset(getState());
            if (offset != null) {
                deltaX -= offset.x;
                deltaY -= offset.y;
            }
        }

        return new Point2D.Double(deltaX, deltaY);
    }

}

/*
 * Callbacks a graphic board sends for clicks, geometry changes, mouse presses and releases, and
 * drops on its components. The list-based geometry callback and the mouse callbacks do nothing by
 * default. The four drag and model hooks at the end throw IllegalArgumentException with
 * NOT_OVERRIDEN_YET unless an implementation overrides them.
 */
package com.drasalor.lago.views.common.dndcanvas;

import com.drasalor.common.dnd.DragPayload;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public interface GraphicBoardListener {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant.
     */
    static final String NOT_OVERRIDEN_YET = "Not overriden yet!";

    void componentClicked(int mouseButton, IGraphicComponentId componentId, double x, double y, boolean clearSelection);

    void geometryChanged(DndCanvasMouseEvent mouseEvent, IGraphicComponentId componentId);

    default void geometryChanged(DndCanvasMouseEvent mouseEvent, List<IGraphicComponentId> componentIds) {
    }

    default void onMouseDown(final DndCanvasMouseEvent mouseEvent) {
    }

    default void onMouseUp(final DndCanvasMouseEvent mouseEvent) {
    }

    /**
     * Does not forward to the one-argument onMouseUp, so an implementation that wants free-draw
     * points must override this overload itself.
     */
    default void onMouseUp(final DndCanvasMouseEvent mouseEvent, final List<Point2D.Double> freeDrawPoints) {
    }

    void onDropEvent(DndCanvasMouseEvent mouseEvent, IGraphicComponentId componentId, String dndIdentifier, List<String> types, Map<String, DragPayload> dataMap);

    default void backupSourceModelReference() {
        throw new IllegalArgumentException(NOT_OVERRIDEN_YET);
    }

    default void setDragData(List<IGraphicComponentId> graphicComponentIds, boolean isAltKeyPressed) {
        throw new IllegalArgumentException(NOT_OVERRIDEN_YET);
    }

    default void objectDropped(DragData dragData) {
        throw new IllegalArgumentException(NOT_OVERRIDEN_YET);
    }

    default void forceModelRefresh() {
        throw new IllegalArgumentException(NOT_OVERRIDEN_YET);
    }
}

/*
 * Stores the geometry, behaviour flags and draw commands that a canvas component needs, and turns
 * them into a JavaScript canvas call. Position and size are kept unscaled. The zoom factor is
 * applied only in createJSCallBuilder, which also looks up extra debug-id data depending on
 * whether the id is a LayoutObjectId. Selection is linked to selectability: a component can only
 * be selected while it is selectable. Subclasses use basicChangeGeometry to apply a drag as either
 * a move or a resize, with a minimum size enforced on resize.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Baseclass for {@link IGraphicComponent}.
 * <p>
 * By default these values of this component are set false:
 * <ul>
 *     <li>selectable</li>
 *     <li> movable</li>
 *     <li>resizable</li>
 *     <li>selected</li>
 * </ul>
 * This baseclass saves all position, width, height. Those values are used, but can be overwritten direct from the real implementation.
 * </p>
 *
 */
public abstract class AbstractGraphicComponent implements IGraphicComponent {

    /**
     * The slack, in unscaled units, that containsPosition adds on every side of the bounds.
     */
    private final double PIXEL_TOLERANCE = 5.0;

    /**
     * The id and type are fixed at construction and later feed the debug id and type name of the
     * JavaScript call.
     */
    private final IGraphicComponentId componentId;
    private final ComponentType componentType;

    /**
     * Unscaled canvas coordinates; all four start at 0 until set.
     */
    private double posX;
    private double posY;
    private double width;
    private double height;

    private boolean selected = false;
    private boolean selectable = false;
    private boolean visible = true;
    private boolean movable = false;
    private boolean resizable = false;
    private boolean draggable = false;

    /**
     * Both lists start as empty immutable lists, so setDrawCommands must be given a new list
     * rather than editing the result of the getter in place.
     */
    private List<DrawCmd> drawCommands = Collections.emptyList();
    private List<DrawCmd> drawCommandsForSelected = Collections.emptyList();

    protected AbstractGraphicComponent(final IGraphicComponentId id, final ComponentType type) {
        this.componentId = id;
        this.componentType = type;
    }

    @Override
    public IGraphicComponentId getComponentId() {
        return this.componentId;
    }

    @Override
    public ComponentType getComponentType() {
        return componentType;
    }

    @Override
    public double getPosX() {
        return this.posX;
    }

    @Override
    public void setPosX(final double posX) {
        this.posX = posX;
    }

    @Override
    public double getPosY() {
        return this.posY;
    }

    @Override
    public void setPosY(final double posY) {
        this.posY = posY;
    }

    @Override
    public double getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(final double width) {
        this.width = width;
    }

    @Override
    public double getHeight() {
        return this.height;
    }

    @Override
    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public boolean isSelected() {
        // Returns false while the component is not selectable, even if selected was set earlier.
        return this.selected && this.selectable;
    }

    @Override
    public void setSelected(final boolean selected) {
        // Setting selected on a non-selectable component stores false. Making it selectable later
        // does not bring back the earlier request.
        this.selected = selected && this.selectable;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isSelectable() {
        return this.selectable;
    }

    @Override
    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean isMovable() {
        return this.movable;
    }

    @Override
    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    @Override
    public boolean isResizable() {
        return this.resizable;
    }

    @Override
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public Rect getDragBounds() {
        // The base class returns null; callers get null unless a subclass overrides this.
        return null;
    }

    public void setDrawCommands(final List<DrawCmd> cmds) {
        this.drawCommands = cmds;
    }

    @Override
    public List<DrawCmd> getDrawCommands() {
        return this.drawCommands;
    }

    public void setDrawCommandsForSelected(final List<DrawCmd> drawCommands) {
        this.drawCommandsForSelected = drawCommands;
    }

    @Override
    public List<DrawCmd> getDrawCommandsForSelected() {
        // Falls back to the normal draw commands only when the selected list was set to null; the
        // default empty list does not trigger the fallback.
        return drawCommandsForSelected != null ? drawCommandsForSelected : drawCommands;
    }

    @Override
    public boolean containsPosition(double absX, double absY) {
        // Bounds are inclusive and widened by the tolerance. Example: posX 10 and width 20 accept
        // absX from 5 to 35.
        if (getPosX() - PIXEL_TOLERANCE <= absX && getPosX() + getWidth() + PIXEL_TOLERANCE >= absX) {
            if (getPosY() - PIXEL_TOLERANCE <= absY && getPosY() + getHeight() + PIXEL_TOLERANCE >= absY) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isLineShapedComponent() {
        return false;
    }

    @Override
    public DnDDragCorner getStartingPointCorner() {
        return DnDDragCorner.NONE;
    }

    @Override
    public DndDescription getDndDescription() {
        return null;
    }

    @Override
    public void setZoomFactor(double zoomFactor) {
    }

    /**
     * Returns false without changing anything for a null corner, for a zero delta in both axes, or
     * for a corner that is neither MOVE nor a resize option.
     */
    protected boolean basicChangeGeometry(DnDDragCorner dragCorner, double deltaX, double deltaY) {
        boolean success = false;
        if (dragCorner != null && (deltaX != 0 || deltaY != 0)) {
            if (dragCorner == DnDDragCorner.MOVE) {
                setPosX(getPosX() + deltaX);
                setPosY(getPosY() + deltaY);
                success = true;
            } else if (dragCorner.isResizeOption()) {

                // CanvasUtil works out the new rectangle for the dragged corner. The result is
                // applied only when both sides stay above 8, so a resize that would shrink a side
                // to 8 or less, or a null result, leaves the geometry unchanged and returns false.
                Rect resizedRect = CanvasUtil.calculateResizedRect(dragCorner, getPosX(), getPosY(), getWidth(), getHeight(), deltaX, deltaY);

                if (resizedRect != null && resizedRect.width > 8 && resizedRect.height > 8) {
                    setPosX(resizedRect.left);
                    setPosY(resizedRect.top);

                    setWidth(resizedRect.width);
                    setHeight(resizedRect.height);

                    success = true;
                }

            }
        }
        return success;
    }

    @Override
    public String buildJavaScriptCanvasCall(final String contextId, final double zoomFactor) {
        return createJSCallBuilder(contextId, zoomFactor).build().getJavaScriptCallForGenericComponent();
    }

    /**
     * Every numeric value is sent as a string and scaled by zoomFactor, except the z-order.
     * Example: posX 10 with zoom 1.5 gives "15.0".
     */
    protected JavaScriptCanvasCall.Builder createJSCallBuilder(final String contextId, final double zoomFactor) {

        final String debugId = getComponentId().getDebugId();
        final String type = getComponentType().name();
        final String nameOfClass = getClass().getName();
        final String positionX = String.valueOf(getPosX() * zoomFactor);
        final String positionY = String.valueOf(getPosY() * zoomFactor);
        final String jsCallWidth = String.valueOf(getWidth() * zoomFactor);
        final String jsCallHeight = String.valueOf(getHeight() * zoomFactor);
        final String zOrderNumber = String.valueOf(getZorder());
        final String isVisible = String.valueOf(isVisible());
        final String isSelectable = String.valueOf(isSelectable());
        final String isMoveable = String.valueOf(isMovable());
        final String isResizeable = String.valueOf(isResizable());
        final String isLineShaped = String.valueOf(isLineShapedComponent());
        final DnDDragCorner componentStartingPointCorner = getStartingPointCorner();
        // A null corner is sent as NONE. Lowercasing with Locale.ENGLISH keeps the name
        // independent of the server's default locale.
        final String startingPointCorner = componentStartingPointCorner != null ? componentStartingPointCorner.name()
                .toLowerCase(Locale.ENGLISH) : DnDDragCorner.NONE.name().toLowerCase(Locale.ENGLISH);
        final String isDragable = String.valueOf(isDraggable());

        final JavaScriptCanvasCall.Builder builder = new JavaScriptCanvasCall.Builder(contextId, debugId, type);

        builder.withClassName(nameOfClass)
                .withPositionX(positionX)
                .withPositionY(positionY)
                .withWidth(jsCallWidth)
                .withHeight(jsCallHeight)
                .withZOrderNumber(zOrderNumber)
                .withVisible(isVisible)
                .withSelectable(isSelectable)
                .withMoveable(isMoveable)
                .withResizeable(isResizeable)
                .withLineShaped(isLineShaped)
                .withStartingPointCorner(startingPointCorner)
                .withDragable(isDragable);
        // A LayoutObjectId carries its own debug data. Any other id is resolved through the
        // drawer-based lookup, and both lookups add fields to the same builder before it is
        // returned.
        if (getComponentId() instanceof LayoutObjectId layoutObjectId) {
            DndCanvasQFTestDebugIdTools.extractDebugIdData(layoutObjectId, builder, zoomFactor);
        } else {
            DndCanvasQFTestDebugIdTools.extractDebugIdFromDrawers(getComponentId(), builder, zoomFactor);
        }

        return builder;
    }
}

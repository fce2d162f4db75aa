package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.Point;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Geometry and interaction flags of one component drawn on the DnD canvas. getPoint scales the
 * stored position by a zoom factor.
 */
public class DndComponent implements Serializable {

    private static final long serialVersionUID = 1L;
    /** current x-coordinate of component. **/
    private double posX;
    /** current y-coordinate of component. */
    private double posY;
    /** current width of component. */
    private double width;
    /** current height of component. */
    private double height;
    /** determines whether the component is movable or not. */
    private boolean movable;
    /** determines whether the component is selected or not. */
    private boolean selected;
    /** determines whether the component is resizable or not. */
    private boolean resizable;
    /** determines whether the component is overlapable or not. */
    private boolean overlapable;
    /** determines whether the component is line shaped or not. */
    private boolean lineShaped = false;

    /**
     * Corner of the starting point of a line shaped component.
     */
    private DnDDragCorner startingPointCorner;
    /** the component description. */
    private DndDescription dndDescription;
    /** each component may benefit from some draw commands. */
    private List<DrawCmd> drawCommands;
    /** See {@link #getDragBounds()} for more info. */
    private Rect dragBounds;

    // UI component view Id
    private String id;

    /**
     * Returns a point with the respective coordinates multiplied by the provided
     * zoom factor.
     *
     * @param zoomFactor
     *            zoom factor.
     * @return a point with the calculated coordinates.
     */
    public Point getPoint(final double zoomFactor) {
        // Example: posX 20, posY 10 and zoom 1.5 give (30, 15). Width and height are not scaled
        // here.
        return new Point(this.posX * zoomFactor, this.posY * zoomFactor);
    }

    /**
     * Returns the x coordinate for the component.
     *
     * @return x coordinate.
     */
    public double getPosX() {
        return this.posX;
    }

    /**
     * Sets the x coordinate for the component.
     *
     * @param posX
     *            x coordinate.
     */
    public void setPosX(final double posX) {
        this.posX = posX;
    }

    /**
     * Returns the y coordinate for the component.
     *
     * @return y coordinate.
     */
    public double getPosY() {
        return this.posY;
    }

    /**
     * Sets the y coordinate for the component.
     *
     * @param posY
     *            y coordinate.
     */
    public void setPosY(final double posY) {
        this.posY = posY;
    }

    /**
     * Returns the component's width.
     *
     * @return component's width.
     */
    public double getWidth() {
        return this.width;
    }

    /**
     * Sets the component's width.
     *
     * @param width
     *            component's width.
     */
    public void setWidth(final double width) {
        this.width = width;
    }

    /**
     * Returns the component's height.
     *
     * @return component's height.
     */
    public double getHeight() {
        return this.height;
    }

    /**
     * Sets the component's height.
     *
     * @param height
     *            component's height.
     */
    public void setHeight(final double height) {
        this.height = height;
    }

    /**
     * Returns whether the component is movable or not.
     *
     * @return boolean values for movability.
     */
    public boolean isMovable() {
        return this.movable;
    }

    /**
     * Sets whether the component is movable or not.
     *
     * @param movable
     *            boolean values for movability.
     */
    public void setMovable(final boolean movable) {
        this.movable = movable;
    }

    /**
     * Returns whether the component is resizable or not.
     *
     * @return boolean values for resizability.
     */
    public boolean isResizable() {
        return this.resizable;
    }

    /**
     * Sets whether the component is resizable or not.
     *
     * @param resizable
     *            boolean values for resizability.
     */
    public void setResizable(final boolean resizable) {
        this.resizable = resizable;
    }

    /**
     * Returns whether the component is selected or not.
     *
     * @return boolean values for selection.
     */
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Set whether the component is selected or not.
     *
     * @param selected
     *            boolean values for selection.
     */
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns whether the component is line shaped type or not.
     *
     * @return boolean value.
     */
    public boolean isLineShaped() {
        return this.lineShaped;
    }

    /**
     * Set whether the component is line shaped or not.
     *
     * @param lineShaped
     *            boolean value.
     */
    public void setLineShaped(final boolean lineShaped) {
        this.lineShaped = lineShaped;
    }

    /**
     * Returns the corner of the starting point (see {@link #startingPointCorner}
     * for more info).
     *
     * @return the corner of the starting point.
     */
    public DnDDragCorner getStartingPointCorner() {
        return this.startingPointCorner;
    }

    /**
     * Sets the corner of the starting point (see {@link #startingPointCorner} for
     * more info).
     *
     * @param corner
     *            the corner of the starting point.
     */
    public void setStartingPointCorner(final DnDDragCorner corner) {
        // Kept as given, null included.
        this.startingPointCorner = corner;
    }

    public DndDescription getDndDescription() {
        return this.dndDescription;
    }

    public void setDndDescription(final DndDescription dndDescription) {
        this.dndDescription = dndDescription;
    }

    /**
     * Returns the draw commands of the component.
     *
     * @return the drawActions, never null.
     */
    public List<DrawCmd> getDrawCommands() {
        // A null list is returned as an immutable empty list. Callers can iterate without a null
        // check but must not add to the result.
        return this.drawCommands != null ? this.drawCommands : Collections.emptyList();
    }

    public void setDrawCommands(final List<DrawCmd> drawCommands) {
        // The list is stored as given, not copied, and null is allowed.
        this.drawCommands = drawCommands;
    }

    /**
     *
     * @return the Bounds the component might be dragged.
     */
    public Rect getDragBounds() {
        return this.dragBounds;
    }

    public void setDragBounds(final Rect dragBounds) {
        // May be null; getDragBounds returns it unchanged.
        this.dragBounds = dragBounds;
    }

    /**
     * Returns whether the component is overlapable or not.
     *
     * @return boolean value.
     */
    public boolean isOverlapable() {
        return overlapable;
    }

    /**
     * Sets whether the component is overlapable.
     *
     * @param overlapable
     */
    public void setOverlapable(final boolean overlapable) {
        this.overlapable = overlapable;
    }

    // ---------------------------------------- UI component view ID --------------------------------------------------

    public void setId(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}

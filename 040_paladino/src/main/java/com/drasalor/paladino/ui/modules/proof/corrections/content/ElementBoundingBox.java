/*
 * Turns an ElementBoundingBoxTO into a canvas component that draws nothing normally and a 2-unit
 * black rectangle outline while selected. The constructor copies position and size from the
 * transfer object, clamping negative coordinates to zero, then builds the selected draw list once
 * from that size. The box can be selected but not moved, resized or dragged, and changeGeometry
 * refuses every edit. Equality rests on the component id alone, while the hash also mixes in
 * geometry and state flags.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementBoundingBoxId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.JavaScriptCanvasCall;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Selectable, non-movable, non-resizable and non-draggable frame that is drawn
 * around an element when it is selected.
 */
public class ElementBoundingBox extends AbstractGraphicComponent {
    
    private static final int SELECTION_BORDER_WIDTH = 2;
    // black
    private static final Integer[] RGB_COLOR_BLACK = { 0, 0, 0 };
    /**
     * Fully opaque alpha, used with the black stroke colour.
     */
    private static final Double ALPHA = 1d;
    
    public ElementBoundingBox(final ElementBoundingBoxTO to) {
        // The component id comes from the TO's getProKey and getKavKey values, and both equals and
        // getId use only this id.
        super(new ElementBoundingBoxId(to.getProKey(), to.getKavKey()),
                IGraphicComponent.ComponentType.ELEMENT_BOUNDING_BOX);
        
        setSelectable(true);
        setMovable(false);
        setResizable(false);
        setDraggable(false);
        // Negative positions clamp to 0: posX -5 becomes 0, while 12 stays 12. Height and width
        // below are copied without such a check.
        setPosX(Math.max(0, to.getPosX()));
        setPosY(Math.max(0, to.getPosY()));
        setHeight(to.getHeight());
        setWidth(to.getWidth());
        
        // only drawn while selected
        setDrawCommands(new ArrayList<>());
        // Runs after setHeight and setWidth because the rectangle reads getWidth and getHeight at
        // this moment. The list is built only here, so later size changes do not reach the
        // outline.
        setDrawCommandsForSelected(drawElementBoundingRectangle());
    }
    
    @Override
    public int hashCode() {
        // Standard fold with multiplier 31. Each Objects.hash call on one value gives 31 plus that
        // value's hash, e.g. Objects.hash(true) = 31 + 1231 = 1262. Unlike equals, position, size
        // and the visible, selectable and selected flags all feed the result.
        int prime = 31;
        int result = 1;
        result = prime * result + ((getComponentId() == null) ? 0 : getComponentId().hashCode());
        result = prime * result + Objects.hash(getPosX());
        result = prime * result + Objects.hash(getPosY());
        result = prime * result + Objects.hash(getHeight());
        result = prime * result + Objects.hash(getWidth());
        result = prime * result + Objects.hash(isVisible());
        result = prime * result + Objects.hash(isSelectable());
        result = prime * result + Objects.hash(isSelected());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        // The identity check comes first, so a box with a null id still equals itself.
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        // A null id on either side makes two distinct boxes unequal, even when both ids are null.
        if (getComponentId() == null) {
            return false;
        }
        ElementBoundingBox other = (ElementBoundingBox) obj;
        if (other.getComponentId() == null) {
            return false;
        }
        if (!getComponentId().equals(other.getComponentId())) {
            return false;
        }
        return true;
    }
    
    @Override
    public int getZorder() {
        // Fixed layer taken from ContentLayer, the same whether or not the box is selected.
        return ContentLayer.ELEMENT_BOUNDING_BOX.value;
    }
    
    /**
     * Always returns false and leaves geometry untouched for any corner and delta, matching the
     * non-movable and non-resizable flags set in the constructor.
     */
    @Override
    public boolean changeGeometry(DnDDragCorner dragCorner, double deltaX, double deltaY) {
        // no need to change element bounding boxes
        return false;
    }
    
    /*
     * private methods
     * --------------------------------------------------------------------------
     * -----
     */

    private List<DrawCmd> drawElementBoundingRectangle() {
        // Produces the sequence begin path, black stroke style, line width, stroke rectangle,
        // close path. Style and width must come before strokeRect so that the rectangle is drawn
        // with them.
        List<DrawCmd> elementBoundingRectangleDrawCommands = new ArrayList<>();
        
        elementBoundingRectangleDrawCommands.add(DrawCmdFactory.beginPath());
        
        elementBoundingRectangleDrawCommands.add(DrawCmdFactory.setStrokeStyle(RGB_COLOR_BLACK[0], RGB_COLOR_BLACK[1],
                RGB_COLOR_BLACK[2], ALPHA));
        elementBoundingRectangleDrawCommands.add(DrawCmdFactory.setLineWidth(SELECTION_BORDER_WIDTH));
        // The rectangle starts at 1.0,1.0 and spans the width and height read at construction
        // time.
        elementBoundingRectangleDrawCommands
                .add(DrawCmdFactory.strokeRect(1.0, 1.0, this.getWidth(), this.getHeight()));
        
        elementBoundingRectangleDrawCommands.add(DrawCmdFactory.closePath());
        
        return elementBoundingRectangleDrawCommands;
    }
    
    /**
     * Exposes the same id that equals compares.
     */
    public IGraphicComponentId getId() {
        return getComponentId();
    }
    
    @Override
    public String toString() {
        return "ElementBoundingBox [componentId=" + getComponentId() + ", visible=" + isVisible() + ", selectable="
                + isSelectable() + ", selected=" + isSelected() + ", posX=" + getPosX() + ", posY="
                + getPosY() + ", height=" + getHeight() + ", width=" + getWidth() + "]";
    }
    
    /*
     * JavaScriptCall
     * --------------------------------------------------------------------------
     * **********
     */

    @Override
    public String buildJavaScriptCanvasCall(final String contextId, final double zoomFactor) {
        // create javascript call and return it
        JavaScriptCanvasCall.Builder builder = super.createJSCallBuilder(contextId, zoomFactor);
        
        // to build the JavaScript Call
        return builder.build().getJavaScriptCallForElementBoundingBox();
    }
}

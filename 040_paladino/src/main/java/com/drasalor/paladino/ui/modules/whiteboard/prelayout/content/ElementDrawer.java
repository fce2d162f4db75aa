/*
 * Wraps a layout element as a selectable canvas component. Position, size and the move, resize and
 * drag permissions are copied at construction, while z-order and drag bounds are read live from
 * the element. Draw commands are built lazily through DrawerUtils as a header, an optional
 * element-area background and a border. The normal command set is cached in the base class.
 * Changing the zoom clears both cached lists, so the next request rebuilds them at the new zoom.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.Element;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DragSourceDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ElementDrawer extends AbstractGraphicComponent {

    private final Element element;
    /**
     * Zoom used when building the header and background; it starts at 1, which means unscaled.
     */
    private double zoomFactor = 1;

	public ElementDrawer(final Element element) {
		super(element.getId(), IGraphicComponent.ComponentType.LAYOUT_ELEMENT);
        this.element = element;
        setPosX(element.getX());
        setPosY(element.getY());
        setWidth(element.getWidth());
        setHeight(element.getHeight());
        setSelectable(true);
        setMovable(element.isMovable());
        setResizable(element.isResizable());
        setDraggable(element.isDraggable());
	}

    @Override
    public List<DrawCmd> getDrawCommands() {
        // An empty list from the base class means nothing is cached yet, either at first use or
        // after setZoomFactor cleared it.
        List<DrawCmd> retValue = super.getDrawCommands();
        if (retValue.isEmpty()) {
            retValue = createDrawCommands(element, false, zoomFactor);
            setDrawCommands(retValue);
        }
        return retValue;
    }

    @Override
    public List<DrawCmd> getDrawCommandsForSelected() {
        // The selected variant is built whenever the base list is empty but is not stored back. It
        // is therefore recreated on each call until something else sets it.
        List<DrawCmd> retValue = super.getDrawCommandsForSelected();
        if (retValue.isEmpty()) {
            retValue = createDrawCommands(element, true, zoomFactor);
        }
        return retValue;
    }

    @Override
    public int getZorder() {
        return element.getZorder();
    }

    @Override
    public boolean changeGeometry(DnDDragCorner dragCorner, double deltaX, double deltaY) {
        return super.basicChangeGeometry(dragCorner, deltaX, deltaY);
    }

    @Override
    public Rect getDragBounds() {
        // Converts the element's float rectangle into the canvas Rect type on every call, so later
        // changes to the element's drag bounds show up immediately.
        Rectangle2D.Float bounds = this.element.getDragBounds();
        return new Rect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public DndDescription getDndDescription() {
        DragSourceDescription dragSourceDesc = new DragSourceDescription();
        dragSourceDesc.setDragSourceType(this.element.getDragSourceType().value);
        // Casts the component id to LayoutObjectId, so the element id passed to the constructor
        // must be of that type or this throws ClassCastException.
        dragSourceDesc.setDragSourceId(((LayoutObjectId) getComponentId()).getId());
        DndDescription dndDesc = new DndDescription();
        dndDesc.setDragSourceDescription(dragSourceDesc);
        dndDesc.setAcceptedDragSourceTypes(this.element.getAcceptedDragSourceTypes().stream().map(s -> s.value).collect(Collectors.toList()));
        return dndDesc;
    }

	@Override
	public void setZoomFactor(final double zoomFactor) {
		this.zoomFactor = zoomFactor;
		setDrawCommands(Collections.emptyList());
		setDrawCommandsForSelected(Collections.emptyList());
	}

    /**
     * Commands are appended in this order: header first, then the background starting below the
     * header, then the border in its selected or unselected form.
     */
    private static List<DrawCmd> createDrawCommands(final Element element, final boolean selected, final double zoomFactor) {
    	List<DrawCmd> commands = new ArrayList<>();
    	commands.addAll(DrawerUtils.createHeaderDrawCommands(element, zoomFactor));
    	if (element.isShowElementArea()) {
    		commands.addAll(DrawerUtils.createBackgroundDrawCommands(element, true, zoomFactor));
    	}
    	commands.addAll(DrawerUtils.createBorderDrawCommands(element, selected));
    	return commands;
    }
}

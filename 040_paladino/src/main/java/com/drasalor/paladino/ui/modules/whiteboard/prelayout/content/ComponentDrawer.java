/*
 * Wraps a whiteboard layout Component as a selectable canvas graphic. Position, size, z-order,
 * drag bounds and the movable, resizable and draggable flags all come from that component. Two
 * draw-command lists are built up front, one for normal and one for selected state. Both draw the
 * first background image when its URL is valid, otherwise a plain background, and then a border
 * that depends on selection.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.whiteboard.common.Component;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class ComponentDrawer extends AbstractGraphicComponent {

    private final Component component;

    protected ComponentDrawer(final Component component) {
        super(component.getId(), IGraphicComponent.ComponentType.LAYOUT_COMPONENT);
        this.component = component;
        setPosX(component.getX());
        setPosY(component.getY());
        setWidth(component.getWidth());
        setHeight(component.getHeight());
        // Both lists are computed once from the component's size at construction time. Only the
        // border part differs between the two.
        setDrawCommands(createDrawCommands(component, false));
        setDrawCommandsForSelected(createDrawCommands(component, true));
        setSelectable(true);
        setMovable(component.isMovable());
        setResizable(component.isResizable());
        setDraggable(component.isDraggable());
    }

    @Override
    public int getZorder() {
        return component.getZorder();
    }

    @Override
    public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY) {
        return super.basicChangeGeometry(dragCorner, deltaX, deltaY);
    }

    @Override
    public Rect getDragBounds() {
        // Converts the component's AWT float rectangle into the canvas Rect type, field by field.
        Rectangle2D.Float bounds = component.getDragBounds();
        return new Rect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    private static List<DrawCmd> createDrawCommands(final Component component, final boolean selected) {

        List<DrawCmd> commands = new ArrayList<>();

        String url = null;
        // Only the first background image is used; with an empty list the URL stays null and the
        // plain background is drawn instead.
        if (!component.getBackgroundImages().isEmpty()) {
            url = component.getBackgroundImages().get(0).getUrl();
        }

        if (DrawerUtils.isImageUrlValid(url)) {
            commands.add(DrawCmdFactory.drawScaledImage(url, false, 0, 0, component.getWidth(), component.getHeight()));
        } else {
            // The background is scaled at a factor of 1.0, and the flag passed here is always
            // false.
            commands.addAll(DrawerUtils.createBackgroundDrawCommands(component, false, 1.0));
        }
        // The border is appended last, so it is painted over the image or background fill.
        commands.addAll(DrawerUtils.createBorderDrawCommands(component, selected));
        return commands;
    }

}

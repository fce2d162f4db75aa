/*
 * Draws one page or spread as a fixed image filling the given size at the origin, under the other
 * canvas content. It cannot be selected, moved, resized or dragged, and it refuses any geometry
 * change.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;

import java.util.Arrays;

public class DocumentPreviewDrawer extends AbstractGraphicComponent {

    public DocumentPreviewDrawer(final LayoutObjectId spreadId, final float spreadWidth, final float spreadHeight,
            final String url) {
        super(spreadId, IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);

        setPosX(0d);
        setPosY(0d);
        setWidth(spreadWidth);
        setHeight(spreadHeight);

        setSelectable(false);
        setMovable(false);
        setResizable(false);
        setDraggable(false);

        // With an invalid URL no image command is set, and the component keeps whatever draw
        // commands the base class starts with.
        if (DrawerUtils.isImageUrlValid(url)) {
            setDrawCommands(Arrays.asList(DrawCmdFactory.drawScaledImage(url, false, 0, 0, spreadWidth, spreadHeight)));
        }
    }

    @Override
    public int getZorder() {
        // One above Integer.MIN_VALUE, so it sorts below any component with a higher z-order.
        return Integer.MIN_VALUE + 1;
    }

    @Override
    public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY) {
        // Always false, so drag-corner changes never alter the preview's size or position.
        return false;
    }

}

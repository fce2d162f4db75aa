/*
 * Draws one document page as a fixed, non-resizable canvas component: a white page rectangle,
 * optional grid lines from the page model and an inner border whose thickness follows selection. A
 * page occupies the left or right half of a spread, or the whole spread in a single-page document.
 * Both the normal and the selected command lists are built in the constructor. They are rebuilt
 * together whenever the selection state changes, and the page reports a fixed, very low z-order.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.common.document.Page;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DragSourceDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;

import java.util.ArrayList;
import java.util.List;

public class PageDrawer extends AbstractGraphicComponent {

    private final Page page;

    public PageDrawer(final Page page, final float spreadWidth, final float spreadHeight, final boolean isLeftPage, final boolean isSinglePageDocument) {
        super(page.getId(), IGraphicComponent.ComponentType.LAYOUT_DOCUMENT_PAGE);
        this.page = page;
        // With a spread 800 wide, a right page starts at x = 400 and is 400 wide, while a
        // single-page document gets the full 800.
        setPosX(isLeftPage ? 0 : spreadWidth / 2);
        setPosY(0);
        setWidth(isSinglePageDocument ? spreadWidth : spreadWidth / 2);
        setHeight(spreadHeight);
        setSelectable(true);
        setMovable(false);
        setResizable(false);
        setDraggable(page.isDraggable());
        // These calls must follow setWidth and setHeight, because the command builders read the
        // current size.
        setDrawCommands(createDrawCommands(false));
        setDrawCommandsForSelected(createDrawCommands(true));
    }

    @Override
    public int getZorder() {
        // Evaluates to -2147483646, a value near the bottom of the int range.
        return -Integer.MAX_VALUE + 1;
    }

    @Override
    public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY) {
        // changing geometry is not allowed
        return false;
    }

    @Override
    public DndDescription getDndDescription() {
        DragSourceDescription dragSourceDesc = new DragSourceDescription();
        dragSourceDesc.setDragSourceType(this.page.getDragSourceType().value);
        // Falls back to a null source id when the component id is not a LayoutObjectId, instead of
        // failing on the cast.
        dragSourceDesc.setDragSourceId((getComponentId() instanceof LayoutObjectId) ? ((LayoutObjectId) getComponentId()).getId() : null);
        DndDescription desc = new DndDescription();
        desc.setAcceptedDragSourceTypes(this.page.getAcceptedDragSourceTypes().stream().map(s -> s.value).toList());
        desc.setDragSourceDescription(dragSourceDesc);
        return desc;
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        // A single list, built for the new state, is stored as both the normal and the selected
        // commands, so either getter yields the look that matches the current selection.
        List<DrawCmd> createDrawCommands = this.createDrawCommands(selected);

        setDrawCommands(createDrawCommands);
        setDrawCommandsForSelected(createDrawCommands);
    }

    private List<DrawCmd> createDrawCommands(final boolean selected) {
        List<DrawCmd> drawCommands = new ArrayList<>();
            drawCommands.add(DrawCmdFactory.beginPath());
            drawCommands.add(DrawCmdFactory.setLineWidth(1));
            drawCommands.add(DrawCmdFactory.setFillStyle(0xff, 0xff, 0xff, 1));
            drawCommands.add(DrawCmdFactory.fillRect(0, 0, getWidth(), getHeight()));
            drawCommands.add(DrawCmdFactory.closePath());
            drawCommands.addAll(createGridDrawCommands());
            // The border uses colour value 0 and the page size truncated to int, so a width of
            // 400.7 becomes 400 before it is inset as an inner border.
            drawCommands.addAll(DrawerUtils.createBorderDrawCommands(0, (int) getWidth(), (int) getHeight(), true, selected));
            return drawCommands;
    }

    private List<DrawCmd> createGridDrawCommands() {
        List<DrawCmd> cmds = new ArrayList<>();
        // No path commands are emitted at all when the page has neither horizontal nor vertical
        // grid lines.
        if (this.page.getHorizontalGridLines().isEmpty() && this.page.getVerticalGridLines().isEmpty()) {
            return cmds;
        }
        int[] color = DrawCmdFactory.parseColor(this.page.getGridColor());
        Page.GridOffset offset = this.page.getGridOffset();

        cmds.add(DrawCmdFactory.beginPath());
        cmds.add(DrawCmdFactory.setLineWidth(1));
        cmds.add(DrawCmdFactory.setStrokeStyle(color[0], color[1], color[2], 1));

        for (Float y : this.page.getHorizontalGridLines()) {
            // Horizontal lines run from offset.left to the width minus offset.right. With a width
            // of 400 and offsets of 10, each line spans x = 10 to 390 at its y.
            cmds.add(DrawCmdFactory.moveTo(offset.left, y));
            cmds.add(DrawCmdFactory.lineTo(getWidth() - offset.right, y));
        }

        for (Float x : this.page.getVerticalGridLines()) {
            // Vertical lines likewise stop short of the top and bottom offsets.
            cmds.add(DrawCmdFactory.moveTo(x, offset.top));
            cmds.add(DrawCmdFactory.lineTo(x, getHeight() - offset.bottom));
        }
        cmds.add(DrawCmdFactory.strokePath());
        cmds.add(DrawCmdFactory.closePath());

        return cmds;
    }

    public Page getPage() {
        return this.page;
    }
}

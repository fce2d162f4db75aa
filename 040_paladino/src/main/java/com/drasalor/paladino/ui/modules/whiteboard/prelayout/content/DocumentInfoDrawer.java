/*
 * Draws a fixed, non-interactive text sticker at the canvas origin, as wide as the given width.
 * Its height is the number of text lines times the nominal sticker font size, plus a bottom
 * offset. Draw commands are built lazily: setZoomFactor recomputes the height and clears the
 * cached list, and the next getDrawCommands rebuilds the background, border and text. The sticker
 * reports z-order 0 and renders through the document variant of the JavaScript canvas call.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;
import com.drasalor.paladino.core.modules.whiteboard.view.prelayout.contentids.DocumentInfoStickerObjectId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.JavaScriptCanvasCall;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocumentInfoDrawer extends AbstractGraphicComponent {

    private static final int HORIZONTAL_TEXT_PADDING = 3;
    /**
     * Added once below the last text row, for a total of 7 extra units of height.
     */
    private static final int LAST_ROW_TO_BORDER_OFFSET = 4 + 3;

    private final LayoutStickerTO layoutStickerTO;
    private final FontMinMaxSize stickerMinMaxFontSize;

    private double zoomFactor;

    public DocumentInfoDrawer(final LayoutStickerTO layoutStickerTO, final float width, FontMinMaxSize stickerMinMaxFontSize,
            final double zoomFactor) {
        // Pinned at (0, 0). All four interaction flags are turned off, so the user cannot select,
        // move, resize or drag it.
        super(new DocumentInfoStickerObjectId("DocumentInfoDrawer"), IGraphicComponent.ComponentType.STICKER);
        this.layoutStickerTO = layoutStickerTO;
        this.stickerMinMaxFontSize = stickerMinMaxFontSize;
        this.zoomFactor = zoomFactor;
        setPosX(0);
        setPosY(0);
        setWidth(width);
        setHeight(calculateHeight(layoutStickerTO, this.stickerMinMaxFontSize));
        setDraggable(false);
        setMovable(false);
        setResizable(false);
        setSelectable(false);
    }

    @Override
    public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY) {
        return super.basicChangeGeometry(dragCorner, deltaX, deltaY);
    }

    @Override
    public void setZoomFactor(final double zoomFactor) {
        this.zoomFactor = zoomFactor;
        setHeight(calculateHeight(layoutStickerTO, stickerMinMaxFontSize));
        // An empty list marks the cache as stale. getDrawCommands rebuilds it from the new height
        // on the next call.
        setDrawCommands(Collections.EMPTY_LIST);
    }

    @Override
    public List<DrawCmd> getDrawCommands() {
        List<DrawCmd> commands = super.getDrawCommands();
        // An empty list triggers a rebuild, which is stored so that later calls reuse it.
        if (commands.isEmpty()) {
            commands = createDrawCommands();
            setDrawCommands(commands);
        }
        return commands;
    }

    private List<DrawCmd> createDrawCommands() {
        List<DrawCmd> commands = new ArrayList<>();

        commands.addAll(createBackgroundDrawCommands());
        // The border uses the background color, so it blends with the fill. Width and height are
        // truncated to int.
        commands.addAll(DrawerUtils.createBorderDrawCommands(layoutStickerTO.getBackgroundColor(), (int) getWidth(),
                (int) getHeight(), false, false));

        // Text is added after the background and border, so it is painted on top.
        commands.addAll(createTextDrawCommands());
        return commands;
    }

    private List<DrawCmd> createBackgroundDrawCommands() {
        List<DrawCmd> commands = new ArrayList<>();
        int[] backgroundColor = DrawCmdFactory.parseColor(layoutStickerTO.getBackgroundColor());

        commands.add(DrawCmdFactory.beginPath());

        commands.add(DrawCmdFactory.setFillStyle(backgroundColor[0], backgroundColor[1], backgroundColor[2], 1.0));
        commands.add(DrawCmdFactory.fillRect(0, 0, getWidth(), getHeight()));

        commands.add(DrawCmdFactory.fillPath());
        commands.add(DrawCmdFactory.closePath());
        return commands;
    }

    private List<DrawCmd> createTextDrawCommands() {
        List<DrawCmd> commands = new ArrayList<>();
        commands.add(DrawCmdFactory.beginPath());
        // "\r\n" is tried first, so a CRLF counts as one break: "a\r\nb" gives two lines. Trailing
        // empty lines are dropped by split, so "a\n" gives one.
        String[] lines = layoutStickerTO.getText().split("\r\n|\r|\n");
        int[] textColor = DrawCmdFactory.parseColor(layoutStickerTO.getTextColor());
        double fontSize = DrawerUtils.nominalInfoStickerFontSize(layoutStickerTO, stickerMinMaxFontSize);

        commands.add(DrawCmdFactory.moveTo(0, 0));
        commands.add(DrawCmdFactory.setFont(("Helvetica"), fontSize, false, false));
        commands.add(DrawCmdFactory.setFillStyle(textColor[0], textColor[1], textColor[2], 1.0));
        commands.add(DrawCmdFactory.setStrokeStyle(textColor[0], textColor[1], textColor[2], 1.0));

        for (int i = 0; i < lines.length; i++) {
            // Each line's baseline is one font size below the previous one, starting at fontSize.
            // Text starts 3 units from the left edge and is limited to the sticker width.
            commands.add(DrawCmdFactory.fillText(lines[i], HORIZONTAL_TEXT_PADDING, (i + 1) * fontSize, getWidth()));
        }

        commands.add(DrawCmdFactory.fillPath());
        commands.add(DrawCmdFactory.strokePath());
        return commands;
    }

    private static double calculateHeight(final LayoutStickerTO layoutStickerTO, final FontMinMaxSize stickerMinMaxFontSize) {
        if (layoutStickerTO == null) {
            return 0;
        }
        double fontSize = DrawerUtils.nominalInfoStickerFontSize(layoutStickerTO, stickerMinMaxFontSize);
        String[] textRows = layoutStickerTO.getText().split("\r\n|\r|\n");
        // For example, a font size of 12 and text "a\nb\nc" give 12 * 3 + 7 = 43. Empty text
        // splits into one empty row, giving 12 + 7 = 19.
        return fontSize * textRows.length + LAST_ROW_TO_BORDER_OFFSET;
    }

    @Override
    public int getZorder() {
        return 0;
    }

    public LayoutStickerTO getLayoutStickerTO() {
        return layoutStickerTO;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    @Override
    public String buildJavaScriptCanvasCall(String contextId, double zoomFactor) {
        // Builds the call from the base class, then uses its document form instead of a
        // per-component form.
        JavaScriptCanvasCall.Builder builder = super.createJSCallBuilder(contextId, zoomFactor);
        return builder.build().getJavaScriptCallForDocument();
    }

}

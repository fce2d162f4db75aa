/*
 * Abstract base for resizable, movable sticker components on the correction canvas: subclasses
 * supply the background and body draw commands, and this class assembles them into the plain and
 * selected command lists. Text is measured against a font built from the sticker configuration, so
 * labels can be cut to fit without a graphics context. Each time the sticker is built or resized,
 * createDrawCommands reruns the subclass drawing. The oversized flag that addLabel raises during
 * that run decides whether a red resize marker is appended. drawTable and getY lay out rows of
 * text with a line height derived from the configured font size.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.JavaScriptCanvasCall;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSticker extends AbstractGraphicComponent
{
    protected final StickerTypeDescriptionTO cfg; // NOSONAR: only used in instance classes
   
    
    /**
     * Font style used for every label that drawTable writes.
     */
    protected final String stickerTextStyle;
    protected final String stickerTitleStyle;
    
    

    /**
     * A {@link FontMetrics} object can only be retrieved from a {@link Graphics#getFontMetrics(Font)}.<br>
     * There is no way to get a {@link FontMetrics} object without this graphics object.<br>
     * But actually this object is only required be able to calculate what letters fit into a width.<br>
     * Hence one could create an anonymous dummy, that serves as substitute.
     */
    private final FontMetrics metrics;
    /**
     * Raised by addLabel when text falls outside the sticker or is cut in the last column; reset
     * at the start of each createDrawCommands run and read after the body has been drawn.
     */
    private boolean oversized = false;

    @SuppressWarnings("serial")
    public BaseSticker(final int index, final StickerComponentBuilder.StickerConfigHolder cfgHolder) {
        // The sticker id combines the configured type name with the caller's index.
        super(new StickerId(cfgHolder.getConfig().getTypeName(), index) ,IGraphicComponent.ComponentType.STICKER);
     
        setSelectable(true);
        setMovable(true);
        setResizable(true);
        setDraggable(false);
        
        cfg = cfgHolder.getConfig();
        
        stickerTextStyle = cfgHolder.getStickerTextStyle();
        stickerTitleStyle = cfgHolder.getStickerTitleStyle();
        
        final Font font = new Font(cfg.getFontName(), Font.PLAIN, cfg.getFontSize());
        metrics = new FontMetrics(font) {};
        
        // Size must be set before createDrawCommands, because labels are clipped and table columns
        // sized against getWidth and getHeight.
        setHeight(cfg.getHeight());
        setWidth(cfg.getWidth());
        createDrawCommands();
    }
    
    @Override
    public int getZorder()
    {
        return ContentLayer.STICKER.value;
    }
    
    
    /**
     * Called before fillBackground, but its commands are placed after the background;
     * implementations should emit text through addLabel or drawTable so that oversized is tracked.
     */
    protected abstract List<DrawCmd> drawStickerBody();

    protected abstract List<DrawCmd> fillBackground();

    /**
     * Calculates the y position for the n-th line of the sticker plus an additional offset.
     * 
     * @param offset
     *            Additional offset in pixels, might be 0.
     * @param rowIndex
     *            The row index (0 based!), for a sticker with 4 elements, valid values are from 0-3.
     * @return The y position according to the row and offset as an absolute value related to the sticker position.
     */
    protected final int getY(final int offset, final int rowIndex)
    {
        // Line spacing is 1.3 times the font size; with font size 10, offset 5 and rowIndex 2 this
        // yields 5 + 13 * 2 = 31 after truncation to int.
        final double lineHeight = cfg.getFontSize() * 1.3;
        return (int) (offset + lineHeight * rowIndex);
    }
    
    protected final int getTextWidth(final String text)
    {
        // Measures with the configured font and no graphics context; fractional widths are
        // truncated.
        final Rectangle2D bounds = metrics.getStringBounds(text, null);
        return (int) bounds.getWidth();
    }
    
    
    
    
    @Override
    public boolean changeGeometry(DnDDragCorner dragCorner, double deltaX, double deltaY)
	{
		final boolean success = super.basicChangeGeometry(dragCorner, deltaX, deltaY);
		
        // Only resizing changes the width and height that labels, tables and the marker depend on,
        // so plain moves keep the existing commands.
        if(success && dragCorner.isResizeOption())
		{
			createDrawCommands();
		}
		
		return success;
	}

    
    /*
	 * =========================================================================================================
	 * Canvas API stuff
	 * =========================================================================================================
	 */
	
    protected void createDrawCommands()
    {

        if (cfg == null) {
            return;
        }

        // Must be cleared before the body is drawn, because addLabel only ever sets it to true.
        oversized = false;

        final List<DrawCmd> bodyDrawCommands = drawStickerBody();

        final List<DrawCmd> drawCommands = new ArrayList<DrawCmd>();
        // The background goes first so that the body text is painted over it.
        drawCommands.addAll(fillBackground());
        drawCommands.addAll(bodyDrawCommands);

        if (oversized) {
            drawCommands.addAll(createResizeSquareCommands());
        }

        // The plain list is a copy taken before the selection frame is appended, so only the
        // selected list contains the frame.
        setDrawCommands(new ArrayList<>(drawCommands));
        drawCommands.addAll(DrawCmdFactory.getRectComponentSelection(0, 0, getWidth(), getHeight(), true));
        setDrawCommandsForSelected(drawCommands);
    }



    private List<DrawCmd> createResizeSquareCommands()
    {
        final List<DrawCmd> commands = new ArrayList<>();

        commands.add(DrawCmdFactory.beginPath());
        commands.add(DrawCmdFactory.setStrokeStyle(255, 0, 0, 1));
        // Draws a 10 by 10 red square in the bottom-right corner, crossed by its two diagonals.
        commands.add(DrawCmdFactory.strokeRect(getWidth() - 10, getHeight() - 10, 10, 10));
        commands.add(DrawCmdFactory.moveTo(getWidth() - 10, getHeight() - 10));
        commands.add(DrawCmdFactory.lineTo(getWidth(), getHeight()));
        commands.add(DrawCmdFactory.moveTo(getWidth(), getHeight() - 10));
        commands.add(DrawCmdFactory.lineTo(getWidth() - 10, getHeight()));
        commands.add(DrawCmdFactory.strokePath());
        commands.add(DrawCmdFactory.closePath());
        return commands;
    }



    /**
     * Values are row-major: value j goes to column j modulo the column count. Each column is
     * filled top-down starting one row after lastRowOffset, header first when present. The row
     * index of the last label in the last column is returned.
     */
    protected final int drawTable(final List<DrawCmd> commands, final int globalOffset, final int lastRowOffset, final int[] columnWidthArray,
            final String[] headers, final String[] values)
    {
        // Without columns nothing is drawn and the caller's row offset comes back unchanged.
        if (columnWidthArray.length == 0) {
            return lastRowOffset;
        }
        
        int x = 4;
        int rowIndexInTable = lastRowOffset;
        // Example: two columns, two headers and four values with lastRowOffset 0 put both headers
        // on row 1, values 0 and 2 on rows 2 and 3 of column one, values 1 and 3 on rows 2 and 3
        // of column two, and return 3.
        for (int i = 0; i < columnWidthArray.length; i++) {
            boolean lastColumn = i == columnWidthArray.length - 1; // the last "column" has a special width, it gets the
                                                                // rest of the width
            
            rowIndexInTable = lastRowOffset;
            if (headers != null) {
                rowIndexInTable++;
                // headers must hold an entry for every column.
                addLabel(commands, headers[i], stickerTextStyle, false, lastColumn, x, getY(globalOffset, rowIndexInTable), lastColumn ? getWidth() - x : columnWidthArray[i]);
            }
            if (values != null) {
                for (int j = i; j < values.length; j += columnWidthArray.length) {
                    rowIndexInTable++;
                    addLabel(commands, values[j], stickerTextStyle, false, lastColumn, x, getY(globalOffset, rowIndexInTable),
                            lastColumn ? getWidth() - x : columnWidthArray[i]);
                }
            }
            // The next column starts where this column's configured width ends; the first starts 4
            // pixels in.
            x += columnWidthArray[i];
        }
        return rowIndexInTable;
    }

    protected void addLabel(final List<DrawCmd> commands, String textToDisplay, final String textStyle, final boolean bold, final boolean lastColumn,
            final double left, final double top, double maxTextWidth)
    {

        // A label whose left edge lies past the sticker, or whose text bottom (top plus font size)
        // reaches the bottom edge, is not drawn and marks the sticker oversized.
        if (left >= getWidth() || top + cfg.getFontSize() >= getHeight()) {
            oversized = true;
            return;
        }

        // Zero means no limit. A limit reaching within 4 pixels of the right edge is shrunk to end
        // at that margin, e.g. width 100, left 60 and limit 50 give 36.
        if (maxTextWidth == 0d || left + maxTextWidth + 4 >= getWidth()) {
            maxTextWidth = getWidth() - left - 4;
        }

        if (getTextWidth(textToDisplay) > maxTextWidth) // text longer than the allowed width
        {
            // Cut text counts as oversized only in the last column, whose width grows with the
            // sticker width.
            if (lastColumn) {
                oversized = true;
            }
            // Drops one trailing character at a time until the text fits; the result can be empty,
            // in which case nothing is drawn.
            while (getTextWidth(textToDisplay) > maxTextWidth && textToDisplay.length() > 0) {
                textToDisplay = textToDisplay.substring(0, textToDisplay.length() - 1);
            }
        }

        if (textToDisplay.length() > 0)
        {
            commands.add(DrawCmdFactory.beginPath());
            commands.add(DrawCmdFactory.setStrokeStyle(0, 0, 0, 1));
            commands.add(DrawCmdFactory.setFillStyle(0, 0, 0, 1));
            commands.add(DrawCmdFactory.setFont(textStyle, cfg.getFontSize(), bold, false));
            // The baseline sits at top plus font size, so top marks the upper edge of the line.
            commands.add(DrawCmdFactory.fillText(textToDisplay, left, top + cfg.getFontSize(), maxTextWidth));
            commands.add(DrawCmdFactory.closePath());
        }
        
    }
    
    @Override
    public String buildJavaScriptCanvasCall(final String contextId, final double zoomFactor)
    {
        final JavaScriptCanvasCall.Builder builder = super.createJSCallBuilder(contextId, zoomFactor);
        
        // Uses the sticker-specific form of the canvas call produced by the base class builder.
        return builder.build().getJavaScriptCallForSticker(); 
    }
}

package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.lago.lfc.prelayout.RasterFieldBackgroundImageDefinition;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterFieldTable;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.TextUtils;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DragSourceDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.rasterfielddetails.RasterFieldDetailsDrawer;
import com.drasalor.webservices.common.transfers.objects.layout.BackgroundImage;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectDecorationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.imaging.ImageFormats;

public class RasterFieldDrawer extends AbstractGraphicComponent {

	/**
	 * The gap between the assignment icons and both the right edge of the field and the header.
	 */
	private static final double ICON_BORDER_OFFSET = 5;
    private static final int ICON_COLOR_BORDER = 0;
    private static final int ICON_WIDTH_BORDER = 1;
    // element assignment icon/image - colors
    private static final int ICON_ELE_ASSIGN_COLOR_BACKGROUND = 0x000000;
    private static final int ICON_ELE_ASSIGN_COLOR_NO_ELEMENTS = 0xd83a25;
    private static final int ICON_ELE_ASSIGN_COLOR_DIFF_ELEMENTS_TOP_LEFT = 0xdbdb23;
    private static final int ICON_ELE_ASSIGN_COLOR_DIFF_ELEMENTS_BOTTOM_RIGHT = 0xffffff;
    private static final int ICON_ELE_ASSIGN_COLOR_ALL_SAME_ELEMENTS = 0x71a017;
    // market assignment icon/image - colors
    private static final int ICON_ELE_MARKET_COLOR_BACKGROUND_ALL_MARKETS = 0x1bc5ed;
    private static final int ICON_ELE_MARKET_COLOR_BACKGROUND_MISSING_MARKETS = 0xed1bed;
    private static final int ICON_ELE_MARKET_COLOR_MARKETS_SIGN = 0x000000;
    protected static final int TABLE_EXPAND_BUTTON_SIZE = 5;
    protected static final int PADDING = 2;
    
    protected Rectangle buttonArea; // the area (of the expand/collapse button) that is covered with paint
    
    private static final double VERTICAL_TEXT_TO_INFO_STICKER_BORDER_DISTANCE = 5;	// vertical distance between text and Info box border
    private static final double INFO_STICKER_ROW_HEIGHT_FACTOR = 1.1;	// distance between rows
	
	private final RasterField rasterfield;
	
	private double zoomFactor = 1;

	protected static final String DECORATOR_ICON_PATH = "/LAGOT/icons/24/";
	
	public RasterFieldDrawer(RasterField rasterfield) {
		// The component id is the raster field id. Position, size and the move, resize and drag
		// flags are copied from the field here.
		super(rasterfield.getId(), IGraphicComponent.ComponentType.LAYOUT_RASTER_FIELD);
		this.rasterfield = rasterfield;
		this.setPosX(rasterfield.getX());
		this.setPosY(rasterfield.getY());
		this.setWidth(rasterfield.getWidth());
		this.setHeight(rasterfield.getHeight());
		this.setSelectable(true);
		this.setMovable(rasterfield.isMovable());
		this.setResizable(rasterfield.isResizable());
		this.setDraggable(rasterfield.isDraggable());
		this.buttonArea = new Rectangle();
	}

	@Override
	public List<DrawCmd> getDrawCommands() {
		// An empty list means nothing is cached yet. setZoomFactor empties the cache, so the next
		// call rebuilds the commands at the new zoom.
		List<DrawCmd> commands = super.getDrawCommands();
		if(commands.isEmpty()) {
			// calculate draw commands that are then cached in superclass
			commands = createDrawCommands(rasterfield, false, zoomFactor);
			setDrawCommands(commands);
		}
		return commands;
	}

	@Override
	public List<DrawCmd> getDrawCommandsForSelected() {
		// Unless the superclass holds commands, they are rebuilt on every call. They differ from
		// the normal ones only in the border, which is drawn last.
		List<DrawCmd> commands = super.getDrawCommandsForSelected();
		if(commands.isEmpty()) {
			// calculate draw commands but do not cache them
			commands = createDrawCommands(rasterfield, true, zoomFactor);
		}
		return commands;
	}

	@Override
	public int getZorder() {
		// The z-order is read from and written to the raster field, not held by this component.
		return rasterfield.getZorder();
	}
	
	@Override
	public boolean changeGeometry(DnDDragCorner dragCorner, double deltaX, double deltaY) {
		return super.basicChangeGeometry(dragCorner, deltaX, deltaY);
	}

	@Override
	public Rect getDragBounds() {
		Rectangle2D.Float dragBounds = rasterfield.getDragBounds();
		// A null from the field is passed on as null.
		return dragBounds == null ? null : new Rect(dragBounds.getX(), dragBounds.getY(), dragBounds.getWidth(), dragBounds.getHeight());
	}

	@Override
	public DndDescription getDndDescription() {
		final DragSourceDescription dragSourceDesc = new DragSourceDescription();
		dragSourceDesc.setDragSourceType(rasterfield.getDragSourceType().value);
		// Without an explicit drag source id, the component id is used; it must then be a
		// LayoutObjectId or the cast throws.
		dragSourceDesc.setDragSourceId(rasterfield.getDragSourceId() != null ? rasterfield.getDragSourceId() : ((LayoutObjectId) this.getComponentId()).getId());
		dragSourceDesc.setDragObjectIds(rasterfield.getDragObjectIds());
		dragSourceDesc.setPayloadId(rasterfield.getPayloadId());
		
		final DndDescription dndDesc = new DndDescription();
		dndDesc.setDragSourceDescription(dragSourceDesc);
		dndDesc.setAcceptedDragSourceTypes(rasterfield.getAcceptedDragSourceTypes().stream().map(type -> type.value).toList());
		
		return dndDesc;
	}
	
	@Override
	public void setZoomFactor(double zoomFactor) {
		// Both caches are cleared so that no command list built at the old zoom survives.
		this.zoomFactor = zoomFactor;
		this.setDrawCommands(Collections.emptyList());
		this.setDrawCommandsForSelected(Collections.emptyList());
	}
	
	private List<DrawCmd> createDrawCommands(RasterField field, boolean selected, double zoomFactor) {
		final List<DrawCmd> commands = new ArrayList<>();
		// The header is hidden only when the details view is on and the info sticker is off.
		boolean showHeader = !field.isShowDetails() || field.isShowInfo();

		// The background and its content come first, so the header, stickers and icons paint over
		// them.
		commands.addAll(DrawerUtils.createBackgroundDrawCommands(field, showHeader, zoomFactor));
		commands.addAll(createBackgroundContentCommands(field, zoomFactor));
		
		// header is only drawn if details view is not activated or info is shown
		if (showHeader){	//hide header when details view is active and info is not shown
			commands.addAll(DrawerUtils.createHeaderDrawCommands(field, zoomFactor));
		}
		if (field.isShowInfo()) {
			commands.addAll(createInfoStickerDrawCommands(field, showHeader, zoomFactor));
		}
		if (field.isShowTable()) {
			if (field.isTableStickerExpanded()) {
				commands.addAll(createExpandedTableStickerDrawCommands(field, zoomFactor));
			} else {
				commands.addAll(createCollapsedTableStickerDrawCommands(field, zoomFactor));
			}
		}

		if(field.isShowSwitchoutIcons()) {
			commands.addAll(createEleMarketAssignmentIconDrawCommands(field, zoomFactor));
			commands.addAll(createEleAssignmentIconDrawCommands(field, zoomFactor));
		}
		commands.addAll(createDecoratorDrawCommands(field));
		// The border goes last so it paints over all content. It is the only part that depends on
		// selected.
		commands.addAll(DrawerUtils.createBorderDrawCommands(field, selected));

		return commands;
	}

	/**
	 * Draws the table at its configured column widths without fitting it into the raster field.
	 * Nothing is drawn without a table configuration or rows, and numDisplayedColumns stays 0.
	 */
	protected Collection<DrawCmd> createExpandedTableStickerDrawCommands(final RasterField rasterField, final double zoomFactor) {
		
		if (rasterField == null) {
			return Collections.emptyList();
		}
		LayoutTableConfigurationTO tableConfiguration = rasterField.getTableConfiguration();
		if (tableConfiguration == null) {
			return Collections.emptyList();
		}
		RasterFieldTable table = rasterField.getDataTable();
		if(table ==null || table.getStructuredDataTO() ==null || table.getStructuredDataTO().isEmpty()  ) {return Collections.emptyList();}
        {    // show rows
			int numDisplayedColumns = 0;
			int numDisplayedRows = 0;
            StructuredDataInfoTO tableDescription = table.getStructureInfoTO();            
			double yOffset = DrawerUtils.getHeaderHeight(rasterField, zoomFactor);
			double fontSize = CanvasUtil.adaptZoomedFontSize(tableConfiguration.getFontSize(), rasterField.getStickerMinMaxFontSize().min, rasterField.getStickerMinMaxFontSize().max, zoomFactor);
            int fontSizeAsInt = (int) Math.round(fontSize);
			String fontName = tableConfiguration.getFontName();
            // a padding of 1px would not show any text - 2 pixels are used as minimum
            double zoomedPadding = 4 * zoomFactor;	// required padding for text to be legible - 2 px at 100% zoom level
            // For example, zoom 1 and font size 12 give a 16 px row. At zoom 0.5 the padding is 2.
            double rowHeight = zoomedPadding + fontSize;	// row height - could also depend on zoom factor
            int[] columnWidths = TableDrawerUtils.getZoomFactorAppliedColumnWidths(zoomFactor, table.getStructureInfoTO().getColumnWidths());
            // calculate table box determining the square that should be used for table drawing
            numDisplayedRows = table.getStructureInfoTO().isShowHeaders() && (table.getStructuredDataTO() != null && table.getStructuredDataTO().isEmpty() == false) ? table.getStructuredDataTO().size() + 1 : table.getStructuredDataTO().size(); // add 1 because of additional row for table headers
            // When no width is configured, every column gets 100 so that the table still has an
            // area to fill and draw into.
            if(Arrays.stream(columnWidths).sum() <= 0){
            	Arrays.fill(columnWidths, 100);
            }
			double maxTableWidth =Arrays.stream(columnWidths).sum();
			double maxTableHeight = numDisplayedRows * rowHeight;
            List<DrawCmd> commands = new ArrayList<>();
            int x = 0;
            commands.addAll(createFilledTableAreaDrawCommands(x, yOffset, maxTableWidth, maxTableHeight, tableConfiguration));
            commands.addAll(createTableGridLineDrawCommands(x, yOffset, numDisplayedRows, numDisplayedColumns, rowHeight, maxTableWidth, maxTableHeight, table, tableConfiguration, zoomFactor, columnWidths));
            commands.addAll(createExpandCollapseButtonDrawCommands(tableConfiguration, tableDescription, table.getStructuredDataTO(), yOffset, numDisplayedRows, numDisplayedColumns,rowHeight, zoomFactor));
            commands.addAll(createTableCellTextDrawCommands(x, yOffset, fontSizeAsInt, fontName, rowHeight, numDisplayedRows, numDisplayedColumns, table, tableConfiguration, zoomFactor, columnWidths));
            return commands;
        }

	}

	/**
	 * Fits the table into the share of the raster field allowed by the configuration, cutting
	 * columns and rows that do not fit.
	 */
	protected Collection<DrawCmd> createCollapsedTableStickerDrawCommands(final RasterField rasterField, final double zoomFactor) {
		if (rasterField == null) {
			return Collections.emptyList();
		}
		LayoutTableConfigurationTO tableConfiguration = rasterField.getTableConfiguration();
		if (tableConfiguration == null) {
			return Collections.emptyList();
		}
		RasterFieldTable table = rasterField.getDataTable();
		if(table ==null || table.getStructuredDataTO() ==null || table.getStructuredDataTO().isEmpty()  ) {return Collections.emptyList();}
        {    // show rows
			int numDisplayedColumns = 0;
			int numDisplayedRows = 0;
            StructuredDataInfoTO tableDescription = table.getStructureInfoTO();            
			double yOffset = DrawerUtils.getHeaderHeight(rasterField, zoomFactor);
			double fontSize = CanvasUtil.adaptZoomedFontSize(tableConfiguration.getFontSize(), rasterField.getStickerMinMaxFontSize().min, rasterField.getStickerMinMaxFontSize().max, zoomFactor);
            int fontSizeAsInt = (int) Math.round(fontSize);
			String fontName = tableConfiguration.getFontName();
            // The factors are percentages of the raster field size. For example, 150 becomes 1.5,
            // and a 200 wide field then allows a 300 wide table.
            double tableWidthExpansionFactor = DrawerUtils.format(tableConfiguration.getMaxWidthFactor() / 100f);
            double tableHeightExpansionFactor = DrawerUtils.format(tableConfiguration.getMaxHeightFactor() / 100f);
			double maxTableWidth = rasterField.getWidth() * tableWidthExpansionFactor;
			// Only the space below the header counts toward the available height.
			double maxTableHeight = (rasterField.getHeight() - yOffset) * tableHeightExpansionFactor;

            int[] columnWidths = TableDrawerUtils.getZoomFactorAppliedColumnWidths(zoomFactor, table.getStructureInfoTO().getColumnWidths());
            // adapt column widths if the sum of all columns differs from the maximum allowed table width
            int sumOfColumnWidths = Arrays.stream(columnWidths).sum();
            // When the sums are equal, numDisplayedColumns stays 0 and the widths are unchanged.
            if (sumOfColumnWidths < maxTableWidth) {
                // set number of columns to display
                numDisplayedColumns = TableDrawerUtils.calculateColumnsToDisplay(maxTableWidth, columnWidths);
                // distribute free space proportionately among columns
                columnWidths = TableDrawerUtils.distributeFreeSpaceAmongColumnsProportionally(maxTableWidth, columnWidths);
            } else if (sumOfColumnWidths > maxTableWidth) {
                // set number of columns to display
                numDisplayedColumns = TableDrawerUtils.calculateColumnsToDisplay(maxTableWidth, columnWidths);
                // fit column widths to theoretical width that can be given to each field
                columnWidths = TableDrawerUtils.fitColumnWidths(maxTableWidth, numDisplayedColumns, columnWidths);
            }
            // a padding of 1px would not show any text - 2 pixels are used as minimum
            double zoomedPadding = 4 * zoomFactor;	// required padding for text to be legible - 2 px at 100% zoom level
            double rowHeight = zoomedPadding + fontSize;	// row height - could also depend on zoom factor
            // calculate table box determining the square that should be used for table drawing
            numDisplayedRows = table.getStructureInfoTO().isShowHeaders() && (table.getStructuredDataTO() != null && table.getStructuredDataTO().isEmpty() == false) ? table.getStructuredDataTO().size() + 1 : table.getStructuredDataTO().size(); // add 1 because of additional row for table headers
            double maxTableHeightAllRows = rowHeight * (table.getStructureInfoTO().isShowHeaders() ? table.getStructuredDataTO().size() + 1: table.getStructuredDataTO().size());
            // Rows are cut only when all rows, header row included, would not fit into the allowed
            // height.
            if (maxTableHeightAllRows > maxTableHeight) {
                numDisplayedRows = TableDrawerUtils.calculateRowsToDisplay(rowHeight, (int) Math.round(maxTableHeight), table.getStructuredDataTO().size());
            }
            // The filled area and the grid are sized to the rows actually shown, not to the
            // allowed maximum.
            maxTableHeight = numDisplayedRows * rowHeight;
            List<DrawCmd> commands = new ArrayList<>();
            int x = 0;
            commands.addAll(createFilledTableAreaDrawCommands(x, yOffset, maxTableWidth, maxTableHeight, tableConfiguration));
            commands.addAll(createTableGridLineDrawCommands(x, yOffset, numDisplayedRows, numDisplayedColumns, rowHeight, maxTableWidth, maxTableHeight, table, tableConfiguration, zoomFactor, columnWidths));
            commands.addAll(createExpandCollapseButtonDrawCommands(tableConfiguration, tableDescription, table.getStructuredDataTO(), yOffset, numDisplayedRows, numDisplayedColumns,rowHeight, zoomFactor));
            commands.addAll(createTableCellTextDrawCommands(x, yOffset, fontSizeAsInt, fontName, rowHeight, numDisplayedRows, numDisplayedColumns, table, tableConfiguration, zoomFactor, columnWidths));
            return commands;
        }
	}

	/**
	 * Draws the button as a square with a cross in the top left corner of the table and records
	 * its area for hit testing.
	 */
	protected List<DrawCmd> createExpandCollapseButtonDrawCommands(final LayoutTableConfigurationTO tableConfig, final StructuredDataInfoTO tableDescription, final List<StructuredDataTO> rowData, final double yOffset, final int numDisplayedRows, final int numDisplayedColumns, final double rowHeight, final double zoomFactor) {
        if (rowData == null || rowData.isEmpty()) {
            return Collections.emptyList();
        }
        int x = 0;
        // position of button is calculated depending on row height
        int buttonRasterFieldXOffset = (int) Math.round(1 / rowHeight);	// offset towards left border of ticker
        int buttonRasterFieldYOffset = (int) Math.round(1 / rowHeight);	// offset towards top border of ticker
        int buttonX = (int) Math.round(buttonRasterFieldXOffset * zoomFactor);
        int buttonY = (int) Math.round(buttonRasterFieldYOffset * zoomFactor + yOffset);
        // The button is a third of the row height, e.g. 16 / 3 rounds to a 5 px square.
        int buttonWidth = (int) Math.round(rowHeight / 3);
        int buttonHeight = (int) Math.round(rowHeight / 3);
        // save position and dimensions of the button for future use
        this.buttonArea = new Rectangle(buttonX, buttonY, buttonWidth, buttonHeight);
        List<DrawCmd> buttonCommands = new ArrayList<>();
        // set line style
        int[] strokeColors = DrawCmdFactory.parseColor(tableConfig.getTextColor());
        // Alpha is stored as a percentage, e.g. 80 becomes 0.8.
        buttonCommands.add(DrawCmdFactory.setStrokeStyle(strokeColors[0], strokeColors[1], strokeColors[2], DrawerUtils.format(tableConfig.getAlphaValue() / 100d)));
        // draw a square with a cross
        // a new path starting from the upper left corner of the button
        buttonCommands.add(DrawCmdFactory.moveTo(buttonX, buttonY));
        buttonCommands.add(DrawCmdFactory.strokeRect(buttonX, buttonY, buttonWidth, buttonHeight));
        buttonCommands.add(DrawCmdFactory.moveTo(buttonX, buttonY));
        buttonCommands.add(DrawCmdFactory.lineTo(buttonX + buttonWidth, buttonY + buttonHeight));
        buttonCommands.add(DrawCmdFactory.moveTo(buttonX, buttonY + buttonHeight));
        buttonCommands.add(DrawCmdFactory.lineTo(buttonX + buttonWidth, buttonY));
        // the crossline is painted
        buttonCommands.add(DrawCmdFactory.strokePath());
        return buttonCommands;
    }

	protected List<DrawCmd> createTableGridLineDrawCommands(final double x, final double y, final int rows, final int columns, final double rowHeight, final double maxRasterFieldWidth, final double maxRasterFieldHeight, final RasterFieldTable table, final LayoutTableConfigurationTO tableConfig, final double zoomFactor, final int...columnWidths) {
        List<DrawCmd> gridLineCommands = new ArrayList<>();
        if (columnWidths == null || columnWidths.length == 0) { return gridLineCommands; }
        int[] fontRGB = DrawCmdFactory.parseColor(tableConfig.getTextColor());
        DrawCmd strokeWidth = DrawCmdFactory.setLineWidth(1);
        DrawCmd strokeStyle = DrawCmdFactory.setStrokeStyle(fontRGB[0], fontRGB[1], fontRGB[2], DrawerUtils.format(tableConfig.getAlphaValue() / 100d));
        gridLineCommands.add(strokeWidth);
        gridLineCommands.add(strokeStyle);
        // The first horizontal line lies below the first row, so the top edge of the table is not
        // drawn here.
        double yOffset = y + rowHeight;
        for (int rowIdx = 0; rowIdx < rows; rowIdx ++) {
            if (yOffset > maxRasterFieldHeight + y) {
                break;
            }
            gridLineCommands.add(DrawCmdFactory.moveTo(x, yOffset));
            gridLineCommands.add(DrawCmdFactory.lineTo(maxRasterFieldWidth, yOffset));
            yOffset += rowHeight;
        }
        gridLineCommands.add(DrawCmdFactory.moveTo(x, y));
        int xOffset = 0;
        double tableHeight = maxRasterFieldHeight + y;
        // Stops before the last column, so no line is drawn at the right table edge and a single
        // column gets none. The width read in the condition stays in range because the index never
        // passes length - 1.
        for (int columnIdx = 0; xOffset + columnWidths[columnIdx] <= maxRasterFieldWidth && columnIdx < columnWidths.length - 1; columnIdx ++) {
            xOffset = xOffset + columnWidths[columnIdx];
            gridLineCommands.add(DrawCmdFactory.moveTo(xOffset, y));
            gridLineCommands.add(DrawCmdFactory.lineTo(xOffset, tableHeight));
        }
        gridLineCommands.add(DrawCmdFactory.strokePath());
        return gridLineCommands;
    }

	protected List<DrawCmd> createTableCellTextDrawCommands(double x, double y, final double fontSize, final String fontName, final double rowHeight, final int numRows, final int columns, final RasterFieldTable table, final LayoutTableConfigurationTO tableConfig, final double zoomFactor, final int...columnWidths) {
        // transformation is performed here in the method because textDrawer is getting the rows to be displayed directly from tableDrawer
		List<StructuredDataTO> tableRows = TableDrawerUtils.transformToStructuredData(numRows, table);
        // table tableConfig data
        int textColorAsInt = tableConfig.getTextColor();
        // parsing color
        int[] textColor = DrawCmdFactory.parseColor(textColorAsInt);
        // getting transparency
        double transparency = DrawerUtils.format(tableConfig.getAlphaValue() / 100d);
		Font font = new Font(fontName, Font.PLAIN, (int)Math.round(fontSize));
		// font metrics used for measuring the cell texts
		FontMetrics fontMetrics = new FontMetrics(font) {
			private static final long serialVersionUID = 3475371056778575884L;
		};
		List<DrawCmd> textDrawCommands = new ArrayList<>();
		// setting color
		textDrawCommands.add(DrawCmdFactory.setFillStyle(textColor[0], textColor[1], textColor[2], transparency));
		textDrawCommands.add(DrawCmdFactory.setLineWidth(1));
		// setting font --> size, style (bold/italic/..) must be set here to assure correct calculation of text width
		textDrawCommands.add(DrawCmdFactory.setFont(fontName, fontSize, false, false));
		textDrawCommands.add(DrawCmdFactory.moveTo(x, y));
		// available space per cell should be rowHeight / columnWidth - padding 
		double padding = PADDING * zoomFactor;
		double xOffset = padding;
		// This is the baseline of the first row: half a row down plus half the font size. For
		// example, y 20, row height 16 and font 12 give 34.
		double yOffset = y + rowHeight / 2 + (fontSize) / 2; // textSize is the height of the text
		for (int rowIdx = 0; rowIdx < numRows; rowIdx ++) {
			// tableRows must hold at least numRows entries and each row at least
			// columnWidths.length values, otherwise this throws.
			StructuredDataTO rowData = tableRows.get(rowIdx);
			for (int column = 0 ; column < columnWidths.length; column ++) {
				String cellValue = rowData.getColumnData()[column];
				double cellContentWidth = columnWidths[column] - 2 * padding;
				String trancatedText = DrawerUtils.getText(cellContentWidth, fontMetrics, cellValue);
				textDrawCommands.add(DrawCmdFactory.fillText(trancatedText, xOffset, yOffset, cellContentWidth));
				// Advances by the full column width, because the content width plus both paddings
				// equals columnWidths[column].
				xOffset = xOffset + cellContentWidth + 2 * padding;
			}
			xOffset = padding;
			yOffset = yOffset + rowHeight;
		}		
		return textDrawCommands;
	}
	
	protected List<DrawCmd> createFilledTableAreaDrawCommands(final double x, final double y, final double width, final double height, final LayoutTableConfigurationTO tableConfig) {
        // setting area color
        int[] rgb = DrawCmdFactory.parseColor(tableConfig.getBackgroundColor());
        List<DrawCmd> tableBackgroundCommands = new ArrayList<>();
        // setting color and transparency
        DrawCmd rectFillStyle = DrawCmdFactory.setFillStyle(rgb[0], rgb[1], rgb[2], DrawerUtils.format(tableConfig.getAlphaValue() / 100d));
        tableBackgroundCommands.add(rectFillStyle);
        DrawCmd fillRectangleCmd = DrawCmdFactory.fillRect(x, y, width, height);
        tableBackgroundCommands.add(fillRectangleCmd);
        return tableBackgroundCommands;
	}
	
	public List<DrawCmd> createTableBorderDrawCommands(final double x, final double y, final double width, final double height, final LayoutTableConfigurationTO tableConfig) {
        List<DrawCmd> tableBorderCommands = new ArrayList<>();
        // setting Transparency
        double transparency = DrawerUtils.format(tableConfig.getAlphaValue() / 100d);
        // setting the border color as the font color - font color is used cause it should assure best contrast to background color 
        int fontColorAsInt = tableConfig.getTextColor();
        // parsing color
        int[] fontColor = DrawCmdFactory.parseColor(fontColorAsInt);
        tableBorderCommands.add(DrawCmdFactory.setStrokeStyle(fontColor[0], fontColor[1], fontColor[2], transparency));
        // setting stroke width
        tableBorderCommands.add(DrawCmdFactory.setLineWidth(1f));
        tableBorderCommands.add(DrawCmdFactory.strokeRect(x, y, width, height));
        return tableBorderCommands;
    }
	
	/**
	 * creates the draw commands for expand/collapse button on table
	 * @param x the x position of the button
	 * @param y the y position of the button
	 * @param width the button width
	 * @param height the button height
	 * @param tableConfig the table configuration
	 * @return the draw commands as {@link List} of {@link DrawCmd}. <br>
	 *         The commands draw a square with a cross.
	 */
	public List<DrawCmd> createDrawCommandsForExpandCollapseRasterFieldTable(final int x, final int y, final int width,
			final int height, final LayoutTableConfigurationTO tableConfig) {
		List<DrawCmd> buttonCommands = new ArrayList<>();
		// set line style
		int[] strokeColors = DrawCmdFactory.parseColor(tableConfig.getTextColor());
		buttonCommands.add(DrawCmdFactory.setStrokeStyle(strokeColors[0], strokeColors[1], strokeColors[2],
				DrawerUtils.format(tableConfig.getAlphaValue() / 100d)));
		// draw a square with a cross
		// a new path starting from the upper left corner of the button
		buttonCommands.add(DrawCmdFactory.moveTo(x, y));
		buttonCommands.add(DrawCmdFactory.strokeRect(x, y, width, height));
		buttonCommands.add(DrawCmdFactory.moveTo(x, y));
		buttonCommands.add(DrawCmdFactory.lineTo(x + width, y + height));
		buttonCommands.add(DrawCmdFactory.moveTo(x, y + height));
		buttonCommands.add(DrawCmdFactory.lineTo(x + width, y));
		// the crossline is painted
		buttonCommands.add(DrawCmdFactory.strokePath());
		return buttonCommands;
	}

	public boolean isShowTableSticker() {
		return rasterfield.isShowTable();
	}

	private Collection<DrawCmd> createBackgroundContentCommands(final RasterField field, final double zoomFactor) {
		// The details view replaces the background images, so the two are never drawn together.
		return field.isShowDetails() 
					? createDetailsDrawCommands(field) 
					: createBackgroundImageDrawCommands(field, zoomFactor);
	}
	// icon for Element/Market assignment
	private static List<DrawCmd> createEleMarketAssignmentIconDrawCommands(RasterField field, double zoomFactor) {
		List<DrawCmd> commands = new ArrayList<>();
		// The state must not be null. equals is called on it here, and the switch in
		// createEleAssignmentIconDrawCommands would throw as well.
		RasterFieldAssignmentStateEnum state = field.getAssignmentState();
		// the background color depends on the element assignment state
		int[] rgbBack;
		// Any state other than these two gets the missing-markets background.
		if (state.equals(RasterFieldAssignmentStateEnum.ALL_SAME)
				|| state.equals(RasterFieldAssignmentStateEnum.ALL_BUT_DIFFERENT)) {
			rgbBack = DrawCmdFactory.parseColor(ICON_ELE_MARKET_COLOR_BACKGROUND_ALL_MARKETS);
		} else {
			rgbBack = DrawCmdFactory.parseColor(ICON_ELE_MARKET_COLOR_BACKGROUND_MISSING_MARKETS);
		}
		// TODO: do we always have to move the sign within the sticker?
		double posX = field.getWidth() 
				- 14.0F	// icon width
				- ICON_BORDER_OFFSET; // icon is shifted into sticker
		// The 14 px square icon sits ICON_BORDER_OFFSET inside the right edge and below the
		// header. For example, a 200 wide field puts its left side at 200 - 14 - 5 = 181.
		double posY = DrawerUtils.getHeaderHeight(field, zoomFactor) + ICON_BORDER_OFFSET;
		int[] rgbBorder = DrawCmdFactory.parseColor(ICON_COLOR_BORDER);
		int[] rgbSign = DrawCmdFactory.parseColor(ICON_ELE_MARKET_COLOR_MARKETS_SIGN);
		commands.add(DrawCmdFactory.beginPath());
		commands.add(DrawCmdFactory.setLineWidth(ICON_WIDTH_BORDER));
		//border
		commands.add(DrawCmdFactory.setStrokeStyle(rgbBorder[0], rgbBorder[1], rgbBorder[2], 1));
		commands.add(DrawCmdFactory.setFillStyle(rgbBack[0], rgbBack[1], rgbBack[2], 1));
		// The square is filled before it is stroked, so the border stays visible on top of the
		// fill.
		commands.add(DrawCmdFactory.fillRect(posX, posY, 14.0, 14.0));
		commands.add(DrawCmdFactory.strokeRect(posX, posY, 14.0, 14.0));
		commands.add(DrawCmdFactory.closePath());
		// draw the sign
		commands.add(DrawCmdFactory.beginPath());
		commands.add(DrawCmdFactory.setFillStyle(rgbSign[0], rgbSign[1], rgbSign[2], 1));
		commands.add(DrawCmdFactory.moveTo(posX + 8.904, posY + 2.702));
		commands.add(DrawCmdFactory.lineTo(posX + 10.808, posY + 2.702));
		commands.add(DrawCmdFactory.lineTo(posX + 7.909999999999999, posY + 11.298));
		commands.add(DrawCmdFactory.lineTo(posX + 6.104, posY + 11.298));
		commands.add(DrawCmdFactory.lineTo(posX + 3.206, posY + 2.702));
		commands.add(DrawCmdFactory.lineTo(posX + 5.109999999999999, posY + 2.702));
		commands.add(DrawCmdFactory.lineTo(posX + 7.0, posY + 9.198));
		commands.add(DrawCmdFactory.lineTo(posX + 8.904, posY + 2.702));
		commands.add(DrawCmdFactory.fillPath());
		commands.add(DrawCmdFactory.closePath());
		return commands;
	}

	private static List<DrawCmd> createEleAssignmentIconDrawCommands(RasterField field, double zoomFactor) {
		List<DrawCmd> commands = new ArrayList<>();
		// the colors depends on the element assignment state
		int[] rgb1;
		int[] rgb2 = null;
		switch (field.getAssignmentState()) {
		case ALL_BUT_DIFFERENT:
		case SOME_MISSING: {
			rgb1 = DrawCmdFactory.parseColor(ICON_ELE_ASSIGN_COLOR_DIFF_ELEMENTS_TOP_LEFT);
			rgb2 = DrawCmdFactory.parseColor(ICON_ELE_ASSIGN_COLOR_DIFF_ELEMENTS_BOTTOM_RIGHT);
			break;
		}
		case ALL_SAME: {
			rgb1 = DrawCmdFactory.parseColor(ICON_ELE_ASSIGN_COLOR_ALL_SAME_ELEMENTS);
			break;
		}
		default: {
			rgb1 = DrawCmdFactory.parseColor(ICON_ELE_ASSIGN_COLOR_NO_ELEMENTS);
			break;
		}
		}
		// the background color is constant
		int[] rgbBack = DrawCmdFactory.parseColor(ICON_ELE_ASSIGN_COLOR_BACKGROUND);
		int[] rgbBorder = DrawCmdFactory.parseColor(ICON_COLOR_BORDER);
		// TODO: do we always have to move the sign within the sticker?
		double posX = field.getWidth() 
				- 14.0F	// icon width
				- ICON_BORDER_OFFSET; // icon is shifted into sticker
		// This icon is stacked under the market icon: 14 px for that icon plus a 3 px gap, so its
		// top is at header height + 22.
		double posY = DrawerUtils.getHeaderHeight(field, zoomFactor) 
				+ ICON_BORDER_OFFSET
				+ 14.0	// height of the market assignment icon
				+ 3.0;	// the sign starts after market assignment sign plus gap
		// The centre of the 14 px square, around which the circle of radius 5.6 is drawn.
		double centerX = posX + 7.0;
		double centerY = posY + 7.0;
		// drawing rectangle
		commands.add(DrawCmdFactory.beginPath());
		commands.add(DrawCmdFactory.setLineWidth(ICON_WIDTH_BORDER));
		//border
		commands.add(DrawCmdFactory.setStrokeStyle(rgbBorder[0], rgbBorder[1], rgbBorder[2], 1));
		commands.add(DrawCmdFactory.setFillStyle(rgbBack[0], rgbBack[1], rgbBack[2], 1));
		commands.add(DrawCmdFactory.strokeRect(posX, posY, 14.0, 14.0));
		commands.add(DrawCmdFactory.fillRect(posX, posY, 14.0, 14.0));
		commands.add(DrawCmdFactory.closePath());
		// drawing circle
		commands.add(DrawCmdFactory.beginPath());
		commands.add(DrawCmdFactory.moveTo(centerX, centerY));
		commands.add(DrawCmdFactory.setFillStyle(rgb1[0], rgb1[1], rgb1[2], 1));
		commands.add(DrawCmdFactory.setStrokeStyle(rgb1[0], rgb1[1], rgb1[2], 1));
		// Only the two mixed states set rgb2. Otherwise one colour fills the whole circle.
		if (rgb2 == null) {
			// full circle with radius 5.6
			commands.add(DrawCmdFactory.arc(centerX, centerY, 5.6000000000000005, 0.0, 6.283185307179586, false));
			commands.add(DrawCmdFactory.strokePath());
			commands.add(DrawCmdFactory.fillPath());
			commands.add(DrawCmdFactory.closePath());
		} else {
			// only the upper-left part of the circle is drawn (135 to 315 degrees)
			commands.add(DrawCmdFactory.arc(centerX, centerY, 5.6000000000000005, 2.356194490192345, 5.497787143782138, false));
			commands.add(DrawCmdFactory.strokePath());
			commands.add(DrawCmdFactory.fillPath());
			commands.add(DrawCmdFactory.closePath());
			commands.add(DrawCmdFactory.beginPath());
			commands.add(DrawCmdFactory.setFillStyle(rgb2[0], rgb2[1], rgb2[2], 1));
			commands.add(DrawCmdFactory.setStrokeStyle(rgb2[0], rgb2[1], rgb2[2], 1));
			// the other part of the circle (315 to 135 degrees)
			commands.add(DrawCmdFactory.arc(centerX, centerY, 5.6000000000000005, 5.497787143782138, 2.356194490192345, false));
			commands.add(DrawCmdFactory.strokePath());
			commands.add(DrawCmdFactory.fillPath());
			commands.add(DrawCmdFactory.closePath());
		}
		return commands;
	}
	
	protected static List<DrawCmd> createDecoratorDrawCommands(final RasterField rasterField) {
		final List<LayoutObjectDecorationTO> decorations = rasterField.getDecorationTOs(); //TODO: RasterField: add decoration specially for this type oject
		double prevX = 0;		// width already taken by previous icons
		List<DrawCmd> drawCommands = new ArrayList<>();
		// decorations are added right to left along the bottom edge
		String iconPath = PaladinoContext.getInstance().getSchemeWithAuthority() + DECORATOR_ICON_PATH;
		for (LayoutObjectDecorationTO decoration: decorations) {
			String iconUrl = iconPath + decoration.getIconId() + "." + ImageFormats.PNG.getDefaultExtension();
			double iconSide = decoration.getIconSize();	// a rect is assumed
			// Icons are placed right to left along the bottom edge, each left of those already
			// placed. For example, a 200 wide field with sizes 24 and 16 puts them at x 176 and
			// 160.
			double x = rasterField.getWidth() - iconSide - prevX;
			double y = rasterField.getHeight() - iconSide;
			DrawCmd drawCmd = DrawCmdFactory.drawScaledImage(iconUrl, false, x, y, iconSide, iconSide);
			prevX += iconSide;	// add the new icon width from the right side
			drawCommands.add(drawCmd);
		}
		return drawCommands;
	}

	/**
	 * Handles as many background images as it is possible - it may also be less in case of images with invalid URLs. Possible cases: <br>
     * - no images at all, <br>
     * - images with defined dimension and offset, laid out in rows, <br>
     * - 1 background image, <br>
     * - more background images, laid out in a square grid.
	 * @param field the raster field
	 * @param zoomFactor the current zoom factor
	 * @return the draw commands for the background images
	 */
	protected List<DrawCmd> createBackgroundImageDrawCommands(RasterField field, double zoomFactor) {

		List<DrawCmd> commands = new ArrayList<>();
		// Images with invalid URLs are dropped first, so every count and layout below refers only
		// to drawable images.
		List<BackgroundImage> images = field.getBackgroundImages().stream()
				.filter(bi -> DrawerUtils.isImageUrlValid(bi.getUrl()))
				.toList();

		if (images.isEmpty()) {
			return commands;
		}
		
		RasterFieldBackgroundImageDefinition rasterFieldBackgroundImageDefinition = field.getRasterFieldBackgroundImageDefinition();
		float offset = rasterFieldBackgroundImageDefinition.getOffset();
		double headerHeight = DrawerUtils.getHeaderHeight(field, zoomFactor);
		double top = offset + headerHeight;
		double left = offset;

		double rasterFieldContentWidth = field.getWidth() - 2 * offset;
		double rasterFieldContentHeight = field.getHeight() - headerHeight - 2 * offset;
		
		if (rasterFieldBackgroundImageDefinition.isImageDimensionAndOffsetDefined()) {
			
			float imgWidth = rasterFieldBackgroundImageDefinition.getWidth();
			float imgHeight = rasterFieldBackgroundImageDefinition.getHeight();
			// Counts whole images per row and per column, each taking its size plus one offset.
			// For example, content width 190, image width 40 and offset 5 give 190 / 45 = 4 per
			// row. Images beyond rows times columns are not drawn.
			int maxImagesPerRow = (int) (rasterFieldContentWidth / (imgWidth + offset));
			int maxImagesPerCol = (int) (rasterFieldContentHeight / (imgHeight + offset));
			int imagesNumber = images.size() > maxImagesPerRow * maxImagesPerCol ? maxImagesPerRow * maxImagesPerCol : images.size();

			for (int i = 0; i < imagesNumber; i++) {
				// When no image fits, imagesNumber is 0 and this loop never runs, so the modulo
				// never sees a zero divisor.
				if (i > 0 && i % maxImagesPerRow == 0) {
					left = offset;
					top += offset + imgHeight;
				}
				commands.add(DrawCmdFactory.drawScaledImage(images.get(i).getUrl(), false, left, top, imgWidth, imgHeight));
				left += offset + imgWidth;
			}
		} else if (images.size() == 1) {
			// The single image takes the full content width. Its height ends 3 px above the bottom
			// of the field, since top plus height is field height - 3.
			commands.add(DrawCmdFactory.drawScaledImage(images.get(0).getUrl(), true, left, top, rasterFieldContentWidth, field.getHeight() - headerHeight - offset - 3));
		} else if (images.size() > 1) {
			// This is the smallest square grid that holds all images, e.g. 5 images give ceil(sqrt
			// 5) = 3 per row. Three images and two offsets share the shorter content side, so 190
			// gives (190 - 10) / 3 = 60.
			int imagesPerRow = (int) Math.ceil(Math.sqrt(images.size()));
			double shorterSide = Math.min(rasterFieldContentWidth, rasterFieldContentHeight);
			double imageSize = (shorterSide - offset * (imagesPerRow - 1)) / imagesPerRow;
			int imageColumnIdx = 0;	// to determine the beginning of a new row
			for (BackgroundImage image : images) { // separate path for every img
				commands.add(DrawCmdFactory.drawScaledImage(image.getUrl(), true, left, top, imageSize, imageSize));
				if (++imageColumnIdx < imagesPerRow) {
					left += offset + imageSize;
				} else { // end of row, go to new row
					left = offset;
					top += offset + imageSize;
					imageColumnIdx = 0; // reset count for new row
				}
			}
		}

		return commands;
	}
	
	private static List<DrawCmd> createDetailsDrawCommands(RasterField field) {
		final List<DrawCmd> commands = new ArrayList<>();
		// A new details drawer is built from the field on every call.
		final RasterFieldDetailsDrawer detailsView = new RasterFieldDetailsDrawer(field);
		commands.addAll(detailsView.getAllCommands());
		return commands;
	}

	private static double getInfoStickerHeight(RasterField obj, double zoomFactor) {
		LayoutStickerTO sticker = obj.getInfoSticker();
		if (sticker == null) {
			return 0;
		}
		double lines = 1;
		
		for (int i = 0; i < sticker.getText().length(); i++) {
			if (sticker.getText().charAt(i) == '\n') {
				lines++;
			}
		}
		// There is one row per line break plus one, each 1.1 font sizes high, plus the border
		// distance. For example, font 10 with two breaks gives 10 * 1.1 * 3 + 5 = 38. The sticker
		// is never taller than the field below the header.
		return Math.min(CanvasUtil.adaptZoomedFontSize(sticker.getTextSize(), obj.getStickerMinMaxFontSize().min, obj.getStickerMinMaxFontSize().max, zoomFactor) * INFO_STICKER_ROW_HEIGHT_FACTOR * lines + VERTICAL_TEXT_TO_INFO_STICKER_BORDER_DISTANCE,
				obj.getHeight() - DrawerUtils.getHeaderHeight(obj, zoomFactor));
	}

	/**
	 * Draws the info sticker text rows on a filled box in the top left corner of the field.
	 */
	private List<DrawCmd> createInfoStickerDrawCommands(RasterField obj, boolean hasHeader, double zoomFactor) {
		List<DrawCmd> commands = new ArrayList<>();

		LayoutStickerTO sticker = obj.getInfoSticker();
		if (sticker == null) {
			return commands;
		}
		
		double fontSize = CanvasUtil.adaptZoomedFontSize(sticker.getTextSize(), obj.getStickerMinMaxFontSize().min, obj.getStickerMinMaxFontSize().max, zoomFactor);
		commands.add(DrawCmdFactory.beginPath());

		// Without a header, the sticker background starts at the top of the field.
		double headerHeight = hasHeader ? DrawerUtils.getHeaderHeight(obj, zoomFactor) : 0;
		double infoStickerHeight = getInfoStickerHeight(obj, zoomFactor); // is adapted if the height is larger than the raster field
		double maxWidth = 0;
		String rowTmp = "";
		ArrayList<String> textRows = new ArrayList<>();

		final FontMetrics metrics = new FontMetrics(new Font(sticker.getFontName(), 0, (int) Math.round(fontSize))) {
		};
		
		double tmpWidth;
		// Runs one past the last character, so the final row is closed even without a trailing
		// line break.
		for (int i = 0; i <= sticker.getText().length(); i++) {
			if (i == sticker.getText().length() || sticker.getText().charAt(i) == '\n') { // row is end
				tmpWidth = DrawerUtils.getTextWidth(metrics, rowTmp);
				if (maxWidth < tmpWidth) {
					maxWidth = tmpWidth;
				}
				textRows.add(rowTmp);
				double currentInfoStickerHeight = CanvasUtil.adaptZoomedFontSize(sticker.getTextSize(), obj.getStickerMinMaxFontSize().min, obj.getStickerMinMaxFontSize().max, zoomFactor) * INFO_STICKER_ROW_HEIGHT_FACTOR * textRows.size() + VERTICAL_TEXT_TO_INFO_STICKER_BORDER_DISTANCE;
				// Rows are collected until one would push the sticker past the space below the
				// header.
				if (currentInfoStickerHeight > obj.getHeight() - DrawerUtils.getHeaderHeight(obj, zoomFactor)) {
					// if the current text doesn't fit into the sticker height, then the last row is dropped
					textRows.remove(textRows.size() - 1);
					break;
				}
				rowTmp = "";
			} else {
				rowTmp = rowTmp + (sticker.getText().charAt(i));
			}
		}
		
		// 9 px are added to the widest row, but the sticker is never wider than the field.
		double infoStickerWidth = maxWidth + 9 > obj.getWidth() ? obj.getWidth() : maxWidth + 9; // is adapted if width is higher than the raster field
		
		int[] infoStickerBackgroundColor = DrawCmdFactory.parseColor(sticker.getBackgroundColor());
		int[] textColor = DrawCmdFactory.parseColor(sticker.getTextColor());

		// background draw
		commands.add(DrawCmdFactory.moveTo(0, 0));
		commands.add(DrawCmdFactory.setFillStyle(infoStickerBackgroundColor[0], infoStickerBackgroundColor[1], infoStickerBackgroundColor[2], 1));
		commands.add(DrawCmdFactory.fillRect(0, headerHeight, infoStickerWidth, infoStickerHeight));

		// text draw
		commands.add(DrawCmdFactory.setFont(sticker.getFontName(), fontSize, false, false));
		commands.add(DrawCmdFactory.setFillStyle(textColor[0], textColor[1], textColor[2], 1));
		commands.add(DrawCmdFactory.setStrokeStyle(textColor[0], textColor[1], textColor[2], 1));
		double textWidth = infoStickerWidth - 6; // 3 columns padding from both sides

		String textTmp;
		for (int i = 0; i < textRows.size(); i++) {
			textTmp = TextUtils.truncateText(sticker.getFontName(), (int) Math.round(fontSize), false, false, textRows.get(i), textWidth);
			// Baselines are spaced 1.1 font sizes apart, starting below the header.
			commands.add(DrawCmdFactory.fillText(textTmp, 3, (i + 1) * (fontSize * INFO_STICKER_ROW_HEIGHT_FACTOR) + DrawerUtils.getHeaderHeight(obj, zoomFactor), textWidth)); // 3 columns padding
		}
		
		commands.add(DrawCmdFactory.fillPath());
		commands.add(DrawCmdFactory.strokePath());
		return commands;
	}

	/**
	 * returns whether the expand button for the raster ticker is clicked
	 * @param x is the x coordinate where the mouse was clicked
	 * @param y is the y coordinate where the mouse was clicked
	 * @return true if the click happened within the button's range, otherwise false
	 */
	public boolean isExpandTableStickerButtonClicked(final double x, final double y) {
		// Bounds are inclusive and buttonArea is relative to the component origin. Before any
		// button is drawn it is the empty rectangle at 0/0, so only a click on the origin itself
		// matches.
		int xLowerBound = (int) Math.round(getPosX() + buttonArea.getX()); // buttonArea is relative, shifted from 0/0 of sticker.
		int xUpperBound = (int) Math.round(getPosX() + buttonArea.getX() + buttonArea.getWidth());
		int yLowerBound = (int) Math.round(getPosY() + buttonArea.getY());
		int yUpperBound = (int) Math.round(getPosY() + buttonArea.getY() + buttonArea.getHeight());
		return x >= xLowerBound && x <= xUpperBound && y >= yLowerBound && y <= yUpperBound;
	}
	

	/**
	 * returns whether the table is expanded
	 * @return true if expanded false if not
	 */
	public boolean isTableStickerExpanded() {
		// ticker expanded state is only possible when table ticker is active.
		return rasterfield.isShowTable() && rasterfield.isTableStickerExpanded();
	}

	@Override
	public void setZOrder(final int zOrder) {
		rasterfield.setZOrder(zOrder);		
	}

	public RasterField getRasterField() {
		return rasterfield;
	}

}

/*
 * Draws a layout object onto the printer: its framed rectangle, its images, its stickers stacked
 * from the top, an optional data table below the stickers, and optional switch-out icons.
 * printLayoutObject fixes the order, and the Y where the sticker text ends becomes the table's
 * start. The table routine measures cell and header text with the printer. It caps column widths
 * by the configured widths and by a maximum table width, wraps headers that are too wide into
 * several lines, and cuts rows to the height that is left. A table carrying an error message is
 * printed as a single cell holding that message.
 */
package com.drasalor.lago.lfc.interaction.layout.print.printstrategy;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.print.Dimension2dFloat;
import com.drasalor.lago.lfc.interaction.layout.print.ILayoutPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintUtils;
import com.drasalor.lago.lfc.interaction.layout.print.PrintConfigurationUtils;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StandardPrintStrategy extends AbstractPrintStrategy {

	/**
	 * Supplies the table font size, colors and the maximum width and height percentages; the table
	 * routine reads it without null checks, so the constructor requires it.
	 */
	protected LayoutTableConfigurationTO tableConfiguration;

	public StandardPrintStrategy(ILayoutPrinter printer, LayoutPrintConfiguration printConfiguration, LayoutTableConfigurationTO tableConfiguration, IWhiteboardPrelayoutInteractionModel interactionModel) {
		super(printer, printConfiguration, interactionModel);

		SafeGuard.notNull(tableConfiguration);
		this.tableConfiguration = tableConfiguration;
	}

	@Override
	public void printLayoutObject(LayoutObjectTO layoutObject) {
		printer.setStrokeColor(layoutObject.getBorderColor());
		printer.setFillColor(layoutObject.getBackgroundColor());
		// The frame uses the same translateY mapping as the stickers and the table, so their
		// positions line up with it.
		printer.drawRect(layoutObject.getX(), translateY(layoutObject.getY()), layoutObject.getWidth(), layoutObject.getHeight());

		createImages(layoutObject, layoutObject.getHeight());

		// Only the frame and images are drawn outside this block; an exception in stickers, table
		// or icons is logged and ends printing of this object's remaining parts.
		try {
			List<LayoutStickerTO> stickerTOs = layoutObject.getStickerTOs();
			float stickerBottomY = printSticker(layoutObject, stickerTOs);
			
			// The table starts one unit below the Y where the last sticker line ended.
			LayoutTableTO rasterfieldTable = getRasterfieldTableStricker(layoutObject); // Stickertabelle holen, falls vorhanden
			if(rasterfieldTable != null){
			    LayoutTableTO tableSticker = layoutObject.getDataTable(); // TableTO holen, in der Daten, Keys etc. enthalten sind
			    printTableSticker(layoutObject, tableSticker, stickerBottomY + 1); // Tabelle drucken
			}

			if (printConfiguration.isShowSwitchoutIcons()) {
				// Icons sit 5 below the top edge, pushed down by the first sticker's text size so
				// they clear its first line; X is the right edge less 5 and a further 14.
				float posY = translateY(layoutObject.getY()) + 5;
				if(stickerTOs.size() > 0){
					posY += stickerTOs.get(0).getTextSize();
				}
				LayoutPrintUtils.printSwitchoutIcons(printer, layoutObject, layoutObject.getX() + layoutObject.getWidth() - 5 - 14, posY);
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
		}
	}
	
	@Override
	public boolean hasSpreadFooter() {
		// Consistent with printSpreadFooter below, which draws nothing.
		return false;
	}
	@Override
	public void printSpreadFooter(Locale locale, IPlaceholderDataProvider plchDataProvider, DokKeyObj docKey, float spreadWidth, float spreadHeight) {
	}

	@Override
	protected void placeAsset(String urlString, String caption, float assetCellX, float assetCellY, float assetCellWidth, float assetCellHeight) {
		try {
			// A malformed URL string is logged and that asset is skipped; the caption is not
			// passed on.
			URL url = new URL(urlString);
			super.printAsset(assetCellX, assetCellY, assetCellWidth, assetCellHeight, url, null);
		} catch (MalformedURLException murlee) {
			Logger.APPLICATION.error(murlee.getLocalizedMessage(), murlee);
		}
	}
        
        /**
         * Returns the object's data table only when the print configuration has a raster field
         * table descriptor; otherwise, or when the object has no data table, null, which makes the
         * caller skip the table.
         */
        private LayoutTableTO getRasterfieldTableStricker(LayoutObjectTO layoutObject){
            RasterFieldTableDescriptor rasterFieldTable = printConfiguration.getRasterFieldTable();
            if(rasterFieldTable == null || layoutObject.getDataTable() == null) {
                return null;
            }
            
            try {
                LayoutTableTO tableSticker = layoutObject.getDataTable();
                if(tableSticker == null){
                    return null;
                }
                return tableSticker;
	    }
	    catch (Exception e) {
		Logger.APPLICATION.error(e);
	    }
            return null;
        }

	/**
	 * Stacks sticker text from the object's top downward and returns the Y after the last drawn
	 * line, or the top itself if nothing was drawn; null stickers and those mayPrint rejects are
	 * skipped.
	 */
	private float printSticker(LayoutObjectTO layoutObject, List<LayoutStickerTO> stickerList) {
		float parentX = layoutObject.getX();
		float parentY = this.translateY(layoutObject.getY());
		float maxStickerHeight = 0;
		float stickerY = parentY;
		for (LayoutStickerTO sticker : stickerList) {
			if (sticker == null) { // Leere Sticker können ignoriert werden
				Logger.APPLICATION.error("Sticker is null and will be skipped.");
				continue;
			}
			if (!PrintConfigurationUtils.mayPrint(printConfiguration, sticker)) {
				continue;
			}
			// Height left between the current Y and the object's bottom, e.g. top 100, height 50,
			// three lines of size 10 already drawn gives 150 - 130 = 20; once this is zero or
			// less, no further sticker is drawn.
			maxStickerHeight = (parentY + layoutObject.getHeight()) - stickerY;
			if (maxStickerHeight <= 0) {
				break;
			}
			printer.setStrokeColor(sticker.getBackgroundColor());
			printer.setFillColor(sticker.getBackgroundColor());
			String[] lines = new String[0];
			if (!StringTools.isEmpty(sticker.getText())) {
				// Empty text yields no lines, but a background rectangle is still drawn using the
				// measured height of an empty string.
				lines = sticker.getText().split("\n");
			}
			/*
			 * Breite und Länge vordefinieren, um die Lines korrekt in einem farbigen Bereich auseinander listen zu
			 * lassen.
			 */
			Dimension2dFloat textBounds = printer.measureText(sticker.getTextSize(), false, !StringTools.isEmpty(sticker.getText()) ? sticker.getText() : "");

			textBounds.setWidth(layoutObject.getWidth());
			// Nur den Zeilen verhältnisbasiert anpassen.
			float fullLines = maxStickerHeight / sticker.getTextSize();
			// fullLines is a float, so the else branch equals the remaining height, e.g. 20 / 10 =
			// 2.0 lines giving 20; the rectangle spans the full object width.
			printer.drawRect(parentX, stickerY, textBounds.getWidth(), maxStickerHeight >= textBounds.getHeight() ? textBounds.getHeight() : fullLines * sticker.getTextSize());
			printer.setTextColor(sticker.getTextColor());
			for (String line : lines) {
				printer.drawText(parentX, stickerY, textBounds.getWidth(), sticker.getTextSize(), false, line);
				// The returned Y grows by text size per line, not by the measured text height.
				stickerY += sticker.getTextSize();
			}
		}
                return stickerY;
	}
        
        /**
         * Lays out and draws a grid table inside the object starting at startY: measures columns,
         * fits widths, wraps headers, then draws background, grid lines, headers and rows in that
         * order.
         */
        private void printTableSticker(LayoutObjectTO layoutObject, LayoutTableTO tableSticker, float startY) throws Exception {
			float parentX = layoutObject.getX() + 1;
			float parentY = this.translateY(layoutObject.getY());
			float tableY = startY;
			// Allowed height is a percentage of the space below startY, e.g. object top 100,
			// height 200, startY 151, factor 80 gives (300 - 151) * 0.8 = 119.2.
			float maxTableHeight = (parentY + layoutObject.getHeight() - tableY) * tableConfiguration.getMaxHeightFactor() / 100f;
                        if(maxTableHeight <= 0){
                            return;
                        }
                        // Holen der Header Infos und in die TableInfoTO schreiben. Holen der Keys, Daten usw. für die Zeilen einer Tabelle
                        StructuredDataInfoTO dataInfo = tableSticker.getTableErrorMessage() != null && tableSticker.getTableErrorMessage().length() > 0 ? createErrorTableInfo()  : tableSticker.getDataInfo();
			List<StructuredDataTO> rowDatas = (tableSticker.getTableErrorMessage() != null && tableSticker.getTableErrorMessage().length() > 0) ? createErrorTableData(tableSticker.getTableErrorMessage()) : tableSticker.getRows();
			// Row height is font size plus 2, e.g. font 8 gives rows of 10.
			float rowSize = tableConfiguration.getFontSize() + 2;
			// Daten benötigen Platz
			float[] columnSizes = calculateColumnWidth(rowDatas, dataInfo.getColumnIds().length, rowSize);
			// Rückschreiben der konfigurierten GriddimensionWerte
			int[] configuredColumnWidths = dataInfo.getColumnWidths();
			// Configured widths only ever shrink a measured width, and only for indexes present in
			// both arrays.
			for (int i = 0; i < configuredColumnWidths.length && i < columnSizes.length; i++) {
				columnSizes[i] = Math.min(configuredColumnWidths[i], columnSizes[i]);
			}

			// Betrachtung der Gesamtbreite
			float tableWidth = 0;
			for (float columnWidth : columnSizes) {
				tableWidth += columnWidth;
			}

			// Maximum width as a percentage of the object width, e.g. width 250 and factor 80
			// gives 200.
			float maximaTableWidth = layoutObject.getWidth() * tableConfiguration.getMaxWidthFactor() / 100f;
			float additionalSpace = 0;
			float[] headerWidths = new float[columnSizes.length];
			int maxHeaderLines = 0;
			ListMap<Integer, String> splitHeaders = new ListMap<Integer, String>();
			if (dataInfo.isShowHeaders()) {
				// überschub der Header einbeziehen ->
				headerWidths = calculateHeaderWidth(dataInfo.getDefaultColumnNames(), tableConfiguration.getFontSize());
				// Leftover width is shared out equally, floored, to columns whose header is wider
				// than the column less 2, e.g. 200 - 150 over 2 such columns gives 25 each. If no
				// column qualifies the quotient is not finite, but the stricter test below then
				// widens none.
				if (tableWidth <= maximaTableWidth) {
					int numberColumnsRequireExtraSpace = 0;
					// Prüfe, wie viele Columns Header erfordern, die über die eigentliche Column hinausgehen
					for (int i = 0; i < columnSizes.length; i++) {
						if (headerWidths[i] > (columnSizes[i] - 2)) {
							numberColumnsRequireExtraSpace++;
						}
					}
					additionalSpace = (int) Math.floor((maximaTableWidth - tableWidth) / numberColumnsRequireExtraSpace);
					tableWidth = 0;
					for (int i = 0; i < columnSizes.length; i++) {
						// This test uses the full column width, so a header within 2 units of its
						// column is counted above but not widened here.
						if (headerWidths[i] > columnSizes[i]) {
							columnSizes[i] += additionalSpace;
						}
						tableWidth += columnSizes[i];
					}
				}

				// Nach Begrenzen der Größe über die HeaderLänge, undvor cuten hier splitten.
				String[] headers = dataInfo.getDefaultColumnNames();
				// Wraps each too-wide header by adding characters until its measured width reaches
				// the column less 2; the text before that character becomes a line and the
				// character starts the next one, so every column gets at least one entry in
				// splitHeaders.
				for (int i = 0; i < headerWidths.length; i++) {
					String header = headers[i];
					float headerWidth = headerWidths[i];
					float columnWidth = columnSizes[i];
					if (headerWidth > (columnWidth - 2)) {
						String text = "";
						for (int c = 0; c < header.length(); c++) {
							text += header.charAt(c);
							Dimension2dFloat textDimension = printer.measureText(tableConfiguration.getFontSize(), false, text);
							if (textDimension.getWidth() >= (columnSizes[i] - 2)) {
								splitHeaders.put(i, text.substring(0, text.length() - 1));
								text = "" + header.charAt(c);
							}
						}
						if (text.length() > 0) {
							splitHeaders.put(i, text);
						}
					} else {
						splitHeaders.put(i, header);
					}
					// maxHeaderLines is the most lines any header needed; every column's header
					// block is that tall.
					int headerLinesCount = splitHeaders.get(i).size();
					if (headerLinesCount > maxHeaderLines) {
						maxHeaderLines = headerLinesCount;
					}
				}
			}

			// Widening can push the sum past the maximum, so the width is clamped again here.
			tableWidth = Math.min(tableWidth, maximaTableWidth);

			// Test, ob alle Zeilen in den noch verfügbaren, vertikalen Platz passen
			int fullLines = (int) (maxTableHeight / rowSize);
			if (fullLines > rowDatas.size() + maxHeaderLines) {
				fullLines = rowDatas.size() + maxHeaderLines;
			}
			float tableHeight = fullLines * rowSize;

			// Hintergrund zeichnen
			printer.setStrokeColor(0); // Schwarz
			printer.setFillColor(tableConfiguration.getBackgroundColor());
			printer.drawRect(parentX, tableY, tableWidth, tableHeight);

			// Vertikale Linien zeichnen
			int gridX = 0;
			int fittingColumns = 0;
			// gridX is an int, so each boundary is truncated to whole units. A line is drawn only
			// for boundaries strictly inside the table width; the first column reaching the edge
			// is trimmed to what is left, later columns are dropped, and columns 0 to
			// fittingColumns are drawn.
			for (float columnWidth : columnSizes) {
				gridX += columnWidth;
				if (gridX < tableWidth) {
					printer.drawLine(parentX + gridX, tableY, parentX + gridX, tableY + tableHeight);
					fittingColumns++;
				} else {
					// Letzte linie noch anpassen.
					columnSizes[fittingColumns] = (tableWidth - (gridX - columnWidth));
					break;
				}
			}
			// Horizontale Linien zeichnen
			float gridY = 0;
			// Lines start below the header block: gridY begins at (maxHeaderLines - 1) * rowSize
			// and grows before each line, so with 2 header lines and rowSize 10 the first line is
			// at 20; lines at or past the table height are skipped.
			gridY = maxHeaderLines > 0 ? (maxHeaderLines - 1)*rowSize : 0;
			for (int i = 0; i < fullLines; i++) {
				gridY += rowSize;
				if (gridY < tableHeight) {
					printer.drawLine(parentX, tableY + gridY, parentX + tableWidth, tableY + gridY);
				}
			}

			// Header zeichnen
			if (dataInfo.isShowHeaders()) {
				printer.setTextColor(tableConfiguration.getTextColor());
				gridX = 0;
				// Each header's wrapped lines are stacked one row apart, inset by 1 from the grid
				// and 2 narrower than the column.
				for (int i = 0; i <= fittingColumns && i < columnSizes.length; i++) {
					List<String> lines = splitHeaders.get(i);
					float lineY = tableY + 1;
					for (String line : lines) {
						printer.drawText(parentX + gridX + 1, lineY, (columnSizes[i] - 2), tableConfiguration.getFontSize(), false, line);
						lineY += rowSize;
					}
					gridX += columnSizes[i];
				}
			}
			printer.setTextColor(tableConfiguration.getTextColor());
			// Daten zeichnen
			for (int rowI = 0; rowI < (fullLines - maxHeaderLines); rowI++) {
				gridX = 0;
				String[] rowData = rowDatas.get(rowI).getColumnData();
				// rows beginnen immer am Ende der Header zu zeichnen.
				float rowY = (rowI * rowSize) + (maxHeaderLines * rowSize);
				for (int columnI = 0; columnI <= fittingColumns && columnI < columnSizes.length; columnI++) {
					// Each row must hold a value for every drawn column index.
					String text = rowData[columnI];
					float width = columnSizes[columnI] - 2; // Wegen Linien immer ein wneig weniger
					printer.drawText(parentX + gridX + 1, tableY + rowY + 1, width, tableConfiguration.getFontSize(), false, text);
					gridX += columnSizes[columnI];
				}
			}
    }
	
    /**
     * Minimal header info for the error table: a single column id and headers switched off.
     */
    private static StructuredDataInfoTO createErrorTableInfo() {
		StructuredDataInfoTO dataInfo = new StructuredDataInfoTO();
		dataInfo.setColumnIds(new String[] {"1"});
		dataInfo.setShowHeaders(false);
		return dataInfo;
	}

	/**
	 * A single row holding the error message in its only column.
	 */
	private static List<StructuredDataTO> createErrorTableData(String errorMessage) {
		List<StructuredDataTO> retval = new ArrayList<StructuredDataTO>();
		StructuredDataTO row = new StructuredDataTO();
		row.setKey("1");
		row.setColumnData(new String[] {errorMessage});
		retval.add(row);
		return retval;
	}
        
        /**
         * Natural width of each column is its widest cell text plus 2 for the grid lines; with no
         * rows every column is 2 wide. Each row must hold at least columnsCount values.
         */
        private float[] calculateColumnWidth(List<StructuredDataTO> rowDatas, int columnsCount, float fontSize) {
		float[] retval = new float[columnsCount];
		for (int columnIndex = 0; columnIndex < columnsCount; columnIndex++) {
			float maxWidth = 0;
			for (StructuredDataTO rowData : rowDatas) {
				Dimension2dFloat textBounds = printer.measureText(fontSize, false, rowData.getColumnData()[columnIndex]);
				if (textBounds.getWidth() > maxWidth) {
					maxWidth = textBounds.getWidth();
				}
			}
			retval[columnIndex] = maxWidth + 2; // Platz für die Linien
		}
		return retval;
		}
        /**
         * Raw measured header widths without padding; the caller compares them against the column
         * width less 2.
         */
        private float[] calculateHeaderWidth(String[] headers, int fontSize) {
		float[] retval = new float[headers.length];
		for (int i = 0; i < retval.length; i++) {
			Dimension2dFloat textBounds = printer.measureText(fontSize, false, headers[i]);
			retval[i] = textBounds.getWidth();
		}
		return retval;
	}
}

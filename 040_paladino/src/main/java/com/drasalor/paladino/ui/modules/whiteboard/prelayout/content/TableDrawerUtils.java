package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterFieldTable;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Contains helper methods for drawing raster field tables.
 */
public class TableDrawerUtils {
	
	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private TableDrawerUtils() {}
  /** Minumum column width constraint for <b>unzoomed scale</b> */
  protected static final int MIN_COLUMN_WIDTH = 10;
  /** Maximum column width constraint for <b>unzoomed scale</b> */
  protected static final int MAX_COLUMN_WIDTH = 100;
  /** Minumum row height constraint for <b>unzoomed scale</b> */
  protected static final int MIN_ROW_HEIGHT = 5;
  /** Maximum row height constraint for <b>unzoomed scale</b> */
  protected static final int MAX_ROW_HEIGHT = 25;

  /**
   * Creates a new integer array containing each column width multiplied by the
   * zoom factor.
   *
   * @param zoomFactor   the zoom factor
   * @param columnWidths the array containing each column width for <b>unzoomed scale</b>
   *
   * @return a new Integer array with zoom factor applied to each column width
   */
  protected static final int[] getZoomFactorAppliedColumnWidths(final double zoomFactor, final int... columnWidths) {
    if (columnWidths == null) {
      return new int[0];
    }

    // A zoom outside 0.1 to 4.0, or an empty array, returns the input array itself; otherwise a
    // new array is built.
    if (zoomFactor < 0.1 || zoomFactor > 4.0 || columnWidths.length == 0) {
      return columnWidths;
    }


    // Each width is rounded after scaling, e.g. width 25 at zoom 1.5 gives 37.5, stored as 38.
    return Arrays.stream(columnWidths)
            .map(columnWidth -> (int) Math.round(columnWidth * zoomFactor)).toArray();
  }

  /**
   * Applies a minimum and maximum column width to each column width in the
   * input column widths array.
   * <p>
   * <b>Note:</b> this method modifies the input array directly.
   * </p>
   *
   * @param columnWidths the array to correct
   * @param zoomFactor - the current zoom factor that is modifying the column
   *                   with. The minimum and maximum constraints are applied to the zoom factor adjusted column width.
   *
   * @return a column width integer array where every entry fits between the min and max boundary
   */
  protected static final int[] applyMinMaxCorrection(final int[] columnWidths, final double zoomFactor) {
    // The zoom is applied here before clamping, so the bounds act on scaled widths. For example, 8
    // at zoom 1.0 becomes 10, and 60 at zoom 2.0 gives 120, which becomes 100. The input array is
    // overwritten and returned.
    SafeGuard.notNull(columnWidths);
    for (int idx = 0; idx < columnWidths.length; idx++) {
      int columnWidth = (int) Math.round(columnWidths[idx] * zoomFactor);

      if (columnWidth > TableDrawerUtils.MAX_COLUMN_WIDTH) {
        columnWidths[idx] = TableDrawerUtils.MAX_COLUMN_WIDTH;
      } else if (columnWidth < TableDrawerUtils.MIN_COLUMN_WIDTH) {
        columnWidths[idx] = TableDrawerUtils.MIN_COLUMN_WIDTH;
      } else {
        columnWidths[idx] = columnWidth;
      }
    }
    return columnWidths;
  }

  /**
   * Calculates the number of rows that fit into the maximum possible height.
   * The result is 0 if not even one row fits into the max available height.
   *
   * @param rowHeight the height of a single row
   * @param maxHeight the maximum height every row must fit in
   * @param numRows   the number of available rows
   *
   */
  public static final int calculateRowsToDisplay(final double rowHeight, final double maxHeight, final int numRows) {
    int countRows = 0;
    double growingHeight = 0;

    // Stops at numRows even if space remains; numRows <= 0 or rowHeight > maxHeight yields 0.
    // Example: rowHeight 10, maxHeight 35, numRows 5 gives 3.
    while (countRows < numRows && (growingHeight + rowHeight) <= maxHeight) {
      countRows++;
      growingHeight += rowHeight;
    }

    return countRows;
  }

  /**
   * Returns the number of columns that fit into the maximum possible table width.
   * A last column that only partly fits is counted as well.
   *
   * @param maxWidthAsDouble  the maximum available table width
   * @param columnWidths the array with the widths out of which the columns will be
   *                     added from the start of the array until the
   *                     max table width is reached
   *
   */
  public static final int calculateColumnsToDisplay(final double maxWidthAsDouble, final int... columnWidths) {
    if (columnWidths == null || columnWidths.length == 0) {
      return 0;
    }
    int maxWidth = (int) Math.round(maxWidthAsDouble);
    int columnCount = 0;

    int rest = maxWidth;
    int width = 0;
    // The loop ends once rest reaches 0. Widths 30, 40, 50 in 100 give 3, with 50 counted as
    // partial. In exactly 70 they give 2, since nothing is left for a partial column. A maxWidth
    // <= 0 gives 0.
    for (int idx = 0; idx < columnWidths.length && rest > 0; idx++) {
      // Since width + rest always equals maxWidth, this is the same as checking the column against
      // rest.
      if (width + columnWidths[idx] <= maxWidth) {
        width += columnWidths[idx];
        rest = rest - columnWidths[idx];
        columnCount++;
      } else if (rest > 0) { // last column that almost fits, but still has a spot left
        columnCount++;
        rest = 0;
      }
    }
    return columnCount;
  }

  /**
   * This method will fit the first columns of the table in the maximum available
   * table width. Each column that exceeds the available space is shrunk so that
   * the sum of the columns fits into the available space.
   * <p>
   * <b>Note:</b> if the columnWidths array is null, an empty
   * array will be returned. If the max table width is lower than or equal to 0
   * or the number of columns is not within the input array's length, the input
   * array will be returned.
   * </p>
   *
   * @param maxColumnWidth the max available table width
   * @param numColumns the number of columns to fit
   * @param columnWidths the column widths to fit into the available space
   *
   * @return the sum of the input columns are guaranteed to be lower or equal to
   * the max column width.
   */
  public static final int[] fitColumnWidths(final double maxColumnWidth, final int numColumns,
          final int... columnWidths) {
    if (columnWidths == null) {
      return new int[0];
    }

    // These cases return the input array unchanged, not a copy trimmed to numColumns.
    if (numColumns <= 0 || numColumns > columnWidths.length || maxColumnWidth <= 0) {
      return columnWidths;
    }
    int tableWidth = (int) Math.round(maxColumnWidth);
    int[] fittedColumnWidths = new int[numColumns];
    fittedColumnWidths = Arrays.stream(fittedColumnWidths).map(i -> 0).toArray();
    for (int idx = 0; idx < numColumns; idx++) {
      fittedColumnWidths[idx] = columnWidths[idx];
      // Entries after idx are still 0, so this is the sum of the first idx + 1 columns.
      int currentSumOfColumnWidths = Arrays.stream(fittedColumnWidths).sum();
      if (currentSumOfColumnWidths > maxColumnWidth) {
        // Shrinks the column so the sum equals tableWidth. Widths 60, 50, 30 in 100 become 60, 40,
        // 0, so every column after the limit is reached gets 0.
        fittedColumnWidths[idx] = columnWidths[idx] - (currentSumOfColumnWidths - tableWidth);
      }
    }
    return fittedColumnWidths;
  }

  /**
   * This method distributes free space left in the table among all the column
   * widths, one unit per column in turn. If the max table width is lower than or
   * equal to the sum of the column widths, the input array will be returned.
   *
   * <b>Note:</b> this method doesn't consider scale factor and works only on
   * the real unscaled input column widths
   *
   * <p>
   * <b>Note:</b> the input <b>columnWidths</b> array will be modified!
   * </p>
   *
   * @param maxTableWidth the max available table width
   * @param columnWidths the column widths to fit into the available space
   *
   */
  public static final int[] distributeFreeSpaceAmongColumnsProportionally(final double maxTableWidth,
          final int... columnWidths) {
    if (columnWidths == null) {
      return new int[0];
    }
    int sumOfColumnWidths = Arrays.stream(columnWidths).sum();

    // A table no wider than the columns returns the input array unchanged.
    if (maxTableWidth <= sumOfColumnWidths) {
      return columnWidths;
    }

    // Widths 10, 10, 10 in 35 leave 5 units, giving 12, 12, 11.
    int sizeToDistribute = (int) Math.round(maxTableWidth - sumOfColumnWidths);
    int idx = 0;

    // With an empty array the sum is 0, so this length check is what avoids a modulo by zero
    // below.
    while (sizeToDistribute > 0 && columnWidths.length > 0) {
      columnWidths[idx]++;
      sizeToDistribute--;
      idx = (idx + 1) % columnWidths.length; // start at 0 again if idx==length-1
    }

    return columnWidths;
  }

  /**
   * Transforms raster table into a list of structured data entries
   *
   * @param rows The number of table rows to be drawn.
   * @param table     The raster table containing the structured data.
   *
   * @return A list containing {@link StructuredDataTO} entries for the chosen
   * {@link RasterFieldTable}.
   */
  public static final List<StructuredDataTO> transformToStructuredData(final int rows, final RasterFieldTable table) {
    // table must not be null.
    StructuredDataInfoTO tableHeaderInfo = table.getStructureInfoTO();
    List<StructuredDataTO> tableRows;

    // if headers are shown, one of the rows is reserved for the header row
    tableRows = rows > 0 ? table.getStructuredDataTO().stream()
            .limit(tableHeaderInfo.isShowHeaders() ? rows - 1 : rows).collect(Collectors.toList())
            : new ArrayList<>();

    // build a header row from the default column names and put it as the first
    // row of the list
    if (tableHeaderInfo.isShowHeaders()) {
      // The header goes to index 0 ahead of the data rows. With rows <= 0 and headers shown, the
      // result is the header alone; rows 5 gives 4 data rows plus the header.
      StructuredDataTO headerRow = new StructuredDataTO();
      headerRow.setColumnData(tableHeaderInfo.getDefaultColumnNames());
      tableRows.add(0, headerRow);
    }

    return tableRows;
  }
}

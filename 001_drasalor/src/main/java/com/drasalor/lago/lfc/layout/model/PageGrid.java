/*
 * Turns a stored grid record into grid line coordinates for one page. The constructor converts
 * each fixed-point value of the DpgData record to float once. getGridLines then removes the page
 * margins and lays out columns and rows either as a fixed count spread over the remaining space or
 * as a fixed step repeated across it, returning both coordinate arrays in a PageGridLines.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.DpgData;

/**
 * The page grid: columns, rows, their gaps and the page margins.
 */
public final class PageGrid {
	/**
	 * In count mode this is the number of columns; otherwise it is the width of one column step.
	 */
	private float column;
	private boolean columnMode;
	private float columnBlank;
	private float row;
	private boolean rowMode;
	private float rowBlank;
	private float inner;
	private float outer;
	private float top;
	private float bottom;


	public PageGrid(DpgData grid) {
		columnMode = grid.getDpghfgs() != 0;
		column = (float) Fixed.fixValue2Float(grid.getDpghori());
		// A raw horizontal value of zero forces count mode, where a count of zero yields an empty
		// line array instead of stepping by a zero width; rows follow the same rule below.
		if (grid.getDpghori() == 0) {
			columnMode = true;
		}
		columnBlank = (float) Fixed.fixValue2Float(grid.getDpghgai());
		rowMode = grid.getDpgvfgs() != 0;
		row = (float) Fixed.fixValue2Float(grid.getDpgveri());
		if (grid.getDpgveri() == 0) {
			rowMode = true;
		}
		rowBlank = (float) Fixed.fixValue2Float(grid.getDpgvgai());
		outer = (float) Fixed.fixValue2Float(grid.getDpgmaoi());
		inner = (float) Fixed.fixValue2Float(grid.getDpgmaii());
		top = (float) Fixed.fixValue2Float(grid.getDpgmati());
		bottom = (float) Fixed.fixValue2Float(grid.getDpgmabi());
	}
	
	public float getColumn() {
		return column;
	}
	
	public boolean isColumnMode() {
		return columnMode;
	}
	
	public float getColumnBlank() {
		return columnBlank;
	}
	
	public float getRow() {
		return row;
	}
	
	public boolean isRowMode() {
		return rowMode;
	}
	
	public float getRowBlank() {
		return rowBlank;
	}
	
	public float getInner() {
		return inner;
	}
	
	public float getOuter() {
		return outer;
	}
	
	public float getTop() {
		return top;
	}
	
	public float getBottom() {
		return bottom;
	}

	/**
	 * Computes the vertical and horizontal grid line positions of a page,
	 * taking the margins into account.
	 * @param pageIndex The actual 0-based index of the page in spread. Must be [0,pageCount) 
	 * @param pageCount The number of pages in this spread
	 * @param pageWidth The width of the page
	 * @param pageHeight The height of the page
	 * @return An object {@link PageGridLines} that contains all grid coordinates
	 */
	public PageGridLines getGridLines(int pageIndex, int pageCount, 
			float pageWidth, float pageHeight) {
		float leftInset = 0f;
		float rightInset = 0f;
		// A single page gets the outer margin on both sides; in a multi-page spread index 0 has
		// the inner margin on the right, and every other index has it on the left.
		if (pageCount == 1) {
			leftInset = outer;
			rightInset = outer;
		} else if (pageIndex == 0) {
			leftInset = outer;
			rightInset = inner;
		} else {
			leftInset = inner;
			rightInset = outer;
		}
		pageWidth -= (leftInset + rightInset);
		float[] vertGrid;
		if (columnMode) {
			if (column > 0) {
				if (columnBlank == 0) {
					// Example: content width 100 and 4 columns give a column width of 25 and five
					// lines at offsets 0, 25, 50, 75, 100 from leftInset.
					float cw = pageWidth / column;
					vertGrid = new float[(int)column + 1];
					float pos = leftInset;
					for (int i = 0; i < (column + 1); i++) {
						vertGrid[i] = pos;
						pos += cw;
					}
				} else {
					// Gaps sit only between columns, so n columns share the width plus one gap;
					// example: 100 wide, 4 columns, gap 4 gives 22 and lines at 0, 22, 26, 48, 52,
					// 74, 78, 100.
					float cw = ((pageWidth + columnBlank) / column) - columnBlank;
					vertGrid = new float[2 * (int)column];
					float pos = leftInset;
					for (int i = 0; i < column; i++) {
						vertGrid[2 * i] = pos;
						pos += cw;
						vertGrid[2 * i + 1] = pos;
						pos += columnBlank;
					}
				}
			} else {
				vertGrid = new float[0];
			}
		} else {
			vertGrid = null;
			float pos = leftInset;
			// One line per whole step plus two; example: width 100, step 30, no gap gives 5 lines
			// at 0, 30, 60, 90 and the last forced to 100. With a gap, each step adds a second
			// line, alternating column and gap widths.
			int count = (int)(pageWidth / (columnBlank > 0 ? column + columnBlank : column));
			count += 2;
			if (columnBlank > 0) {
				count += (count - 2);
			}
			vertGrid = new float[count];
			for (int i = 0; i < count; i++) {
				vertGrid[i] = pos;
				if ((columnBlank > 0) && (i % 2 == 1)) {
					pos += columnBlank;
				} else {
					pos += column;
				}
			}
			// The last line always lies on the right content edge, whatever remainder the steps
			// left.
			vertGrid[count - 1] = leftInset + pageWidth;
		}
		// Rows use the top and bottom margins, identical for every page of the spread.
		pageHeight -= (top + bottom);
		float[] horGrid;
		if (rowMode) {
			if (row > 0) {
				if (rowBlank == 0) {
					float rh = pageHeight / row;
					horGrid = new float[(int)row + 1];
					float pos = top;
					for (int i = 0; i < (row + 1); i++) {
						horGrid[i] = pos;
						pos += rh;
					}
				} else {
					float rh = ((pageHeight + rowBlank) / row) - rowBlank;
					horGrid = new float[2 * (int)row];
					float pos = top;
					for (int i = 0; i < row; i++) {
						horGrid[2 * i] = pos;
						pos += rh;
						horGrid[2 * i + 1] = pos;
						pos += rowBlank;
					}
				}
			} else {
				horGrid = new float[0];
			}
		} else {
			horGrid = null;
			float pos = top;
			int count = (int)(pageHeight / (rowBlank > 0 ? row + rowBlank : row));
			count += 2;
			if (rowBlank > 0) {
				count += (count - 2);
			}
			horGrid = new float[count];
			for (int i = 0; i < count; i++) {
				horGrid[i] = pos;
				if ((rowBlank > 0) && (i % 2 == 1)) {
					pos += rowBlank;
				} else {
					pos += row;
				}
			}
			horGrid[count - 1] = top + pageHeight;
		}
		return new PageGridLines(vertGrid, horGrid);
	}
	
}

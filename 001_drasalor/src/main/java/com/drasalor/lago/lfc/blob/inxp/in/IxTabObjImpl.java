/*
 * Holds a table as lists of row, column and cell objects, plus attribute objects and raw byte
 * buffers, and edits its layout: create, add or delete rows and columns, merge and split cells,
 * and move groups of rows or columns. It also reads and writes cell text, picture keys and slug
 * data. Cells sit in one flat row-major list, so a cell's position is always worked out from the
 * current column count. For that reason the add, delete and move methods compute cell indices and
 * change the cell list before they replace or change the row or column list. A merged area is
 * stored only on its upper-left cell as a column span and a row span; the covered cells stay in
 * the list and are found by scanning up and to the left. readContents and writeContents move the
 * whole state through the tagged StructuredBinary stream.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.IxVisitors;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAbstractStorageData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxBinaryStorageData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxStorageDataReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxStorageDataWriter;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBldSlug;
import com.drasalor.lago.lfc.blob.table.CellContentType;
import com.drasalor.lago.lfc.blob.table.CellDesc;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IxTabObjImpl extends StructuredBinary
implements IxTabObj {
	private final static int IXTABOBJIMPL_NONE = 1000;

	/**
	 * Tag numbers that writeContents emits and readContents matches; changing one makes data
	 * written before the change fall into the default branch on reading and be skipped.
	 */
	private final static int IXTABOBJIMPL_ROW  = 1001;
	private final static int IXTABOBJIMPL_COL  = 1002;
	private final static int IXTABOBJIMPL_CELL = 1003;

	/**
	 * In the stream a CLASSTYPE value always comes right before each ATTRIBUTE value, because
	 * readContents needs the class type to create the attribute object before it reads into it.
	 */
	private final static int IXTABOBJIMPL_CLASSTYPE  = 1004;
	private final static int IXTABOBJIMPL_ATTRIBUTE  = 1005;
	private final static int IXTABOBJIMPL_BUFFER     = 1007;

	private final static String PLATFORM_TAG = "INDESIGN";
	/**
	 * Evaluates to 1000 + 3094 = 4094. writeContents writes it first with PLATFORM_TAG, and
	 * readContents has no case for it, so on reading the marker goes to the default branch and is
	 * skipped.
	 */
	private final static short PLATFORM_TAG_MARK = (short) IXTABOBJIMPL_NONE + 3094;

	/**
	 * Cell (col, row) lives at index colCount * row + col of tableCellArr, so the cell list must
	 * hold rowCount * colCount entries for that arithmetic to line up. This list is created here,
	 * the other four in the constructors.
	 */
	private List<InTableRow> tableRowArr = new ArrayList<>();
	private List<InTableCol> tableColArr;
	private List<InTableCell> tableCellArr;
	private List<IxAttribute> attributeArr;
	/**
	 * Opaque byte buffers: getSlug and setSlug look for storage data in them, and the stream
	 * methods carry them as raw binary values.
	 */
	private List<CMBuffer> bufferArr;

	public IxTabObjImpl() {
		tableColArr = new ArrayList<>();
		tableCellArr = new ArrayList<>();
		attributeArr = new ArrayList<>();
		bufferArr = new ArrayList<>();
	}

	/**
	 * Builds a copy in which every row, column, cell and buffer is a new object made by its copy
	 * constructor, and every attribute comes from clone. An attribute whose clone throws is logged
	 * and left out, so the copy can hold fewer attributes than the source.
	 */
	public IxTabObjImpl(IxTabObjImpl object) {
		int count = object.tableRowArr.size();
		for (int index = 0; index < count; index++) {
			InTableRow tableRow = new InTableRow(object.tableRowArr.get(index));
			tableRowArr.add(tableRow);
		}

		tableColArr = new ArrayList<>();
		int count1 = object.tableColArr.size();
		for (int index = 0; index < count1; index++) {
			InTableCol tableCol = new InTableCol(object.tableColArr.get(index));
			tableColArr.add(tableCol);
		}

		tableCellArr = new ArrayList<>();
		int count2 = object.tableCellArr.size();
		for (int index = 0; index < count2; index++) {
			InTableCell tableCell = new InTableCell(object.tableCellArr.get(index));
			tableCellArr.add(tableCell);
		}

		attributeArr = new ArrayList<>();
		int count3 = object.attributeArr.size();
		for (int index = 0; index < count3; index++) {
			IxAttribute attribute = object.attributeArr.get(index);
			try {
				attributeArr.add((IxAttribute) attribute.clone());
			} catch (CloneNotSupportedException e) {
				Logger.APPLICATION.error("Can not clone attribute: ", e);
			}
		}

		bufferArr = new ArrayList<>();
		int count4 = object.bufferArr.size();
		for (int index = 0; index < count4; index++) {
			CMBuffer buffer = new CMBuffer(object.bufferArr.get(index));
			bufferArr.add(buffer);
		}
	}

	@Override
	public boolean isEmpty() {
		// True only when all five lists are empty, so a table with just a buffer or an attribute
		// is not empty.
		return tableRowArr.isEmpty() && tableColArr.isEmpty() && tableCellArr.isEmpty() && attributeArr.isEmpty() && bufferArr.isEmpty();
	}

	@Override
	public void clear() {
		tableRowArr.clear();
		tableColArr.clear();
		tableCellArr.clear();
		attributeArr.clear();
		bufferArr.clear();
	}

	@Override
	public boolean equals(Object object) {
		// Rows, columns and cells must match pairwise in the same order, while attributes and
		// buffers are only looked up with contains, so their order does not matter. Each loop also
		// stops as soon as the equals flag turns false.
		if (object == this) return true;
		if (object == null) return false;
		if (object.getClass() != getClass()) return false;

		// The size checks come first so the pairwise loops below can index both lists with the
		// same index.
		if (((IxTabObjImpl) object).tableRowArr.size() != this.tableRowArr.size()) return false;
		if (((IxTabObjImpl) object).tableColArr.size() != this.tableColArr.size()) return false;
		if (((IxTabObjImpl) object).tableCellArr.size() != this.tableCellArr.size()) return false;
		if (((IxTabObjImpl) object).attributeArr.size() != this.attributeArr.size()) return false;
		if (((IxTabObjImpl) object).bufferArr.size() != this.bufferArr.size()) return false;

		boolean equals = true;

		InTableRow tableRow1, tableRow2;
		for (int index = 0, count = ((IxTabObjImpl) object).tableRowArr.size(); equals && index < count; index++) {
			tableRow1 = ((IxTabObjImpl) object).tableRowArr.get(index);
			tableRow2 = this.tableRowArr.get(index);
			equals = tableRow1.equals(tableRow2);
		}

		InTableCol tableCol1, tableCol2;
		for (int index = 0, count = ((IxTabObjImpl) object).tableColArr.size(); equals && index < count; index++) {
			tableCol1 = ((IxTabObjImpl) object).tableColArr.get(index);
			tableCol2 = this.tableColArr.get(index);
			equals = tableCol1.equals(tableCol2);
		}

		InTableCell tableCell1, tableCell2;
		for (int index = 0, count = ((IxTabObjImpl) object).tableCellArr.size(); equals && index < count; index++) {
			tableCell1 = ((IxTabObjImpl) object).tableCellArr.get(index);
			tableCell2 = this.tableCellArr.get(index);
			equals = tableCell1.equals(tableCell2);
		}

		IxAttribute attribute;
		for (int index = 0, count = ((IxTabObjImpl) object).attributeArr.size(); equals && index < count; index++) {
			attribute = ((IxTabObjImpl) object).attributeArr.get(index);
			equals = this.attributeArr.contains(attribute);
		}

		CMBuffer buffer;
		for (int index = 0, count = ((IxTabObjImpl) object).bufferArr.size(); equals && index < count; index++) {
			buffer = ((IxTabObjImpl) object).bufferArr.get(index);
			equals = this.bufferArr.contains(buffer);
		}

		return equals;
	}

	/**
	 * Replaces the whole state from the stream: clear() runs first, then each tag up to eof goes
	 * to the list it belongs to, and unknown tags are skipped. classType carries over from the
	 * last CLASSTYPE tag to the next ATTRIBUTE tag, and stays 0 if an attribute comes before any
	 * class type.
	 */
	public void readContents() throws ComoException {
		IxAttributeFactory attributeFactory = new InAttributeFactory();

		InTableRow tableRow;
		InTableCol tableCol;
		InTableCell tableCell;

		IxAttribute attribute;
		int classType = 0;

		CMBuffer buffer;

		Tag tag = new Tag();
		clear();
		while (!this.eof) {
			readTag(tag);
			// readTag can reach the end of the data; this check keeps a tag that was never read
			// from being dispatched.
			if (eof) continue;
			switch (tag.tag) {
				case IXTABOBJIMPL_ROW:
					tableRow = new InTableRow();
					readStructValue(tableRow);
					tableRowArr.add(tableRow);
					break;
				case IXTABOBJIMPL_COL:
					tableCol = new InTableCol();
					readStructValue(tableCol);
					tableColArr.add(tableCol);
					break;
				case IXTABOBJIMPL_CELL:
					tableCell = new InTableCell();
					readStructValue(tableCell);
					tableCellArr.add(tableCell);
					break;
				case IXTABOBJIMPL_CLASSTYPE:
					classType = (int) readSignedLongValue();
					break;
				case IXTABOBJIMPL_ATTRIBUTE:
					try {
						// If the factory throws, skipValue moves past the attribute's value so the
						// next readTag starts at the following tag.
						attribute = attributeFactory.CreateClass(classType, 0);
						readStructValue(attribute);
						attributeArr.add(attribute);
					} catch (CloneNotSupportedException e) {
						Logger.APPLICATION.error("Can not de-serialize attribute: ", e);
						skipValue();
					}
					break;
				case IXTABOBJIMPL_BUFFER:
					// getBinLen gives the byte length of the pending binary value, so the buffer
					// is sized to take the whole value in one read.
					int size = this.getBinLen();
					buffer = new CMBuffer(size);
					readBinaryValue(buffer.byteArr, 0, buffer.byteArr.length);
					bufferArr.add(buffer);
					break;
				default:
					skipValue();
			} // switch tag
		}
	}

	/**
	 * Writes the platform marker, then all rows, columns and cells in list order, then each
	 * attribute preceded by its class type, then the buffers. readContents rebuilds each list in
	 * this order, so cell order in the stream must stay row-major.
	 */
	public void writeContents() throws ComoException {
		// write platform identifier
		writeStringValue(PLATFORM_TAG_MARK, PLATFORM_TAG);

		InTableRow tableRow;
		InTableCol tableCol;
		InTableCell tableCell;

		IxAttribute attribute;
		int classType;

		CMBuffer buffer;

		for (int index = 0, count = tableRowArr.size(); index < count; index++) {
			tableRow = tableRowArr.get(index);
			writeStructValue(IXTABOBJIMPL_ROW, tableRow);
		}

		for (int index = 0, count = tableColArr.size(); index < count; index++) {
			tableCol = tableColArr.get(index);
			writeStructValue(IXTABOBJIMPL_COL, tableCol);
		}

		for (int index = 0, count = tableCellArr.size(); index < count; index++) {
			tableCell = tableCellArr.get(index);
			writeStructValue(IXTABOBJIMPL_CELL, tableCell);
		}

		for (int index = 0, count = attributeArr.size(); index < count; index++) {
			attribute = attributeArr.get(index);
			classType = attribute.getClassType();
			writeSignedLongValue(IXTABOBJIMPL_CLASSTYPE, classType);
			writeStructValue(IXTABOBJIMPL_ATTRIBUTE, attribute);
		}

		for (int index = 0, count = bufferArr.size(); index < count; index++) {
			// Each buffer's bytes are written from a new CMBuffer built from the stored one.
			buffer = new CMBuffer(bufferArr.get(index));
			writeBinaryValue(IXTABOBJIMPL_BUFFER, buffer.byteArr);
		}
	}

	/**
	 * Row-major index from the current column list size. For example, with 3 columns, (col 1, row
	 * 2) gives 3 * 2 + 1 = 7. Callers that insert or remove columns rely on this still using the
	 * old column count while they move cells.
	 */
	private int getCellIndex(int nCol, int nRow) {
		return tableColArr.size() * nRow + nCol;
	}

	/**
	 * An index outside the cell list yields null instead of an exception; the add, delete, merge
	 * and scan methods rely on this.
	 */
	private InTableCell getCell(int index) {
		InTableCell tableCell = null;

		if (index >= 0 && index < tableCellArr.size()) {
			tableCell = tableCellArr.get(index);
		}

		return tableCell;
	}

	/**
	 * Only the flat index is range-checked, so a column at or past the column count lands in the
	 * next row. For example, in a 3-column table (3, 0) gives index 3, which is cell (0, 1).
	 */
	public InTableCell getCell(int nCol, int nRow) {
		int index = getCellIndex(nCol, nRow);
		return getCell(index);
	}

	/**
	 * List.get throws IndexOutOfBoundsException for an index outside the column list.
	 */
	public InTableCol getCol(int index) {
		return tableColArr.get(index);
	}

	public InTableRow getRow(int index) {
		return tableRowArr.get(index);
	}

	boolean mayAddCol(int nCol) throws ComoException {
		// The column index is not consulted: only a table with no rows refuses a new column.
		return getRowCount() != 0;
	}

	/**
	 * Inserts a column before nCol, or appends it when nCol is past the end, with width 20.0 when
	 * 0 is passed. Cells are inserted before the column object is added, so getCellIndex keeps
	 * using the old count. For a 2x2 table [a, b, c, d] with nCol 1, the cell list becomes [a, n,
	 * b, c, n, d]. Merged areas that cross the new column grow by one column.
	 */
	@Override
	public void addCol(int nCol, double width) throws ComoException {
		int nRowCount = getRowCount();
		int nColCount = getColCount();

		// column position
		if (nCol > nColCount) nCol = nColCount;

		// column width
		if (width == 0) width = 20.0;

		// check
		if (!mayAddCol(nCol)) return;

		// handle cell objects
		InTableCell pTableCell, pNewTableCell;
		int nRow, nCell, nInx;
		// Merge origins left of nCol whose span reaches nCol grow by one. For example, an origin
		// at column 0 with span 3 and nCol 2 gives 0 + 3 > 2, so the span becomes 4.
		for (nInx = 0; nInx < nCol; nInx++) {
			for (nRow = 0; nRow < nRowCount; nRow++) {
				nCell = getCellIndex(nInx, nRow);
				pTableCell = getCell(nCell);
				if (pTableCell != null && nInx + pTableCell.getColCount() > nCol) {
					// enlarge cell
					pTableCell.setColCount(pTableCell.getColCount() + 1);
				}
			}
		}

		// Rows are handled from the bottom up so an insertion in a later row never shifts the
		// indices still to be used for earlier rows.
		for (nRow = nRowCount; nRow > 0; nRow--) {
			nCell = getCellIndex(nCol, nRow - 1);
			// Fetched before the insert: this is the cell now at (nCol, row), which the insert
			// pushes one place right.
			pTableCell = getCell(nCell);
			pNewTableCell = new InTableCell();
			tableCellArr.add(nCell, pNewTableCell);
			// A merge origin standing at the insertion column hands its span, grown by one column,
			// and its story thread to the new cell, and is reset to 1x1. When appending, nCol
			// equals nColCount, so this index would be the first cell of the next row; the nCol <
			// nColCount test keeps that cell from being treated as the shifted origin.
			if (pTableCell != null && (pTableCell.getRowCount() > 1 || pTableCell.getColCount() > 1) && nCol < nColCount) {
				// document is inconsistent if we add a column thats 'inside' a cell that's bigger than 1x1
				pNewTableCell.setColCount(pTableCell.getColCount() + 1);
				pNewTableCell.setRowCount(pTableCell.getRowCount());
				pTableCell.setColCount(1);
				pTableCell.setRowCount(1);
				pNewTableCell.setStoryThread(pTableCell.getStoryThread());
				pTableCell.getStoryThread().clear();
			}
		}

		// handle column objects
		InTableCol pTableCol = new InTableCol(width);
		// The column object is added last so every getCellIndex call above used the old column
		// count.
		tableColArr.add(nCol, pTableCol);
	}

	private boolean mayAddRow(int nRow) throws ComoException {
		// The row index is not consulted: only a table with no columns refuses a new row.
		return getColCount() != 0;
	}

	/**
	 * Inserts a row before nRow, or appends it past the end, with height 20.0 when 0 is passed.
	 * The cells are inserted before the row object is added. Merged areas crossing the new row
	 * grow by one row.
	 */
	@Override
	public void addRow(int nRow, double height) throws ComoException {
		int nColCount = getColCount();
		int nRowCount = getRowCount();

		// row position
		if (nRow > nRowCount) nRow = nRowCount;

		// row height
		if (height == 0) height = 20.0;

		// check
		if (!mayAddRow(nRow)) return;

		// handle cell objects
		InTableCell pNewTableCell, pTableCell;
		int nCol, nCell, nInx, nInsCol;
		// Merge origins above nRow whose row span reaches nRow grow by one row.
		for (nCol = 0; nCol < nColCount; nCol++) {
			for (nInx = 0; nInx < nRow; nInx++) {
				nCell = getCellIndex(nCol, nInx);
				pTableCell = getCell(nCell);
				if (pTableCell != null && nInx + pTableCell.getRowCount() > nRow) {
					// enlarge cell
					pTableCell.setRowCount(pTableCell.getRowCount() + 1);
				}
			}
		}

		InTableRow pTableRow;

		// nInsCol counts the new cells already inserted in this row. The old cell (nCol, nRow) has
		// moved right by that many places, so it is found at nCell + nInsCol. For row [a, b] with
		// nRow 0: step 0 reads index 0 (a) and gives [n, a, b]; step 1 reads 1 + 1 = 2 (b) and
		// gives [n, n, a, b].
		nInsCol = 0;

		for (nCol = 0; nCol < nColCount; nCol++) {
			pNewTableCell = new InTableCell();
			nCell = getCellIndex(nCol, nRow);
			pTableCell = getCell(nCell + nInsCol);

			tableCellArr.add(nCell, pNewTableCell);

			// A merge origin in the row being pushed down hands its span, grown by one row, and
			// its story thread to the new cell above it, and is reset to 1x1. This is skipped when
			// appending, where nRow equals nRowCount.
			if (pTableCell != null && (pTableCell.getRowCount() > 1 || pTableCell.getColCount() > 1) && nRow < nRowCount) {
				// document is inconsistent if we add a row thats 'inside' a cell that's bigger than 1x1
				pNewTableCell.setColCount(pTableCell.getColCount());
				pNewTableCell.setRowCount(pTableCell.getRowCount() + 1);
				pTableCell.setColCount(1);
				pTableCell.setRowCount(1);
				pNewTableCell.setStoryThread(pTableCell.getStoryThread());
				pTableCell.getStoryThread().clear();
			}

			nInsCol++;
		}

		// handle row objects
		short nRowType = 0;

		// The new row takes the row type of the row it pushes down, or 0 when appending.
		// getRowCount still returns the old count here because the row object is added only
		// afterwards.
		if (nRow < getRowCount()) {
			pTableRow = getRow(nRow);
			nRowType = pTableRow.getRowType();
		}

		InTableRow pNewTableRow = new InTableRow(height, nRowType);

		tableRowArr.add(nRow, pNewTableRow);
	}

	@Override
	public void combine(int nCol, int nRow, int colCount, int rowCount) throws ComoException {
		// Merges only when mayCombine allows. The upper-left cell gets the spans and every other
		// cell in the area has clear() called on it; a request that comes down to a single cell
		// changes nothing.
		if (!mayCombine(nCol, nRow, colCount, rowCount)) return;

		int nColCount, nRowCount;
		nColCount = colCount;
		nRowCount = rowCount;

		// check size
		if (getColCount() < nCol + nColCount) nColCount = getColCount() - nCol;
		if (getRowCount() < nRow + nRowCount) nRowCount = getRowCount() - nRow;

		// combine only if more than one cell is involved
		if (nColCount <= 1 && nRowCount <= 1) return;

		// cell to be combined
		InTableCell pTableCell = getCell(nCol, nRow);
		pTableCell.setColCount(nColCount);
		pTableCell.setRowCount(nRowCount);

		// empty lower right cells
		for (int nInx = 0; nInx < nColCount; nInx++) {
			for (int nIny = 0; nIny < nRowCount; nIny++) {
				// skip the upper left cell
				if (nInx == 0 && nIny == 0) continue;
				pTableCell = getCell(nCol + nInx, nRow + nIny);
				// Cells that do not exist are skipped rather than cleared.
				if (pTableCell == null) continue;
				pTableCell.clear();
			} // for nIny
		} // for nInx
	}

	@Override
	public void create(int nColCount, int nRowCount, double nColWidth, double nRowHeight) {
		// column width
		if (nColWidth == 0) nColWidth = 20.0;

		// row height
		if (nRowHeight == 0) nRowHeight = 20.0;

		// Rebuilds from scratch with a width or height of 20.0 for a 0 argument; the cells are
		// added as nColCount * nRowCount new empty cells.
		clear();

		int nInx, nIny;

		InTableCol pTableCol;
		for (nInx = 0; nInx < nColCount; nInx++) {
			pTableCol = new InTableCol(nColWidth);
			tableColArr.add(pTableCol);
		}

		InTableRow pTableRow;
		for (nInx = 0; nInx < nRowCount; nInx++) {
			pTableRow = new InTableRow(nRowHeight);
			tableRowArr.add(pTableRow);
		}

		InTableCell pTableCell;
		// All cells are new and alike, so the order of the two loops does not affect the row-major
		// layout.
		for (nInx = 0; nInx < nColCount; nInx++) {
			for (nIny = 0; nIny < nRowCount; nIny++) {
				pTableCell = new InTableCell();
				tableCellArr.add(pTableCell);
			}
		}
	}

	@Override
	public void deleteCol(int nCol) throws ComoException {
		// Merge spans are adjusted first while the layout is still the old one. Then the column's
		// cells are removed bottom-up so earlier indices stay valid, and the column object is
		// removed last. For example, in a 3x2 table with nCol 1, index 4 is removed and then index
		// 1.
		int nRowCount = getRowCount();
		int nRow, nCell;

		deletColReduceMergedBefore(nCol, nRowCount);
		deletColReduceMergedAfter(nCol, nRowCount);

		for (nRow = nRowCount; nRow > 0; nRow--) {
			nCell = getCellIndex(nCol, nRow - 1);
			tableCellArr.remove(nCell);
		}

		// handle column objects
		if (nCol >= 0 && nCol < tableColArr.size()) tableColArr.remove(nCol);

	}

	/**
	 * Origins left of nCol whose column span reaches nCol shrink by one. For example, an origin at
	 * column 0 with span 3 and nCol 1 gives 0 + 3 > 1, so the span becomes 2.
	 */
	private void deletColReduceMergedBefore(int nCol, int nRowCount) {
		InTableCell pTableCell;
		int nInx, nRow, nCell;

		for (nInx = 0; nInx < nCol; nInx++) {
			for (nRow = 0; nRow < nRowCount; nRow++) {
				nCell = getCellIndex(nInx, nRow);
				pTableCell = getCell(nCell);
				if (pTableCell == null) continue;
				if (nInx + pTableCell.getColCount() <= nCol) continue;
				// reduce cell
				pTableCell.setColCount(pTableCell.getColCount() - 1);
			}
		}
	}

	/**
	 * A merge origin standing in the deleted column passes its story thread, its row span when
	 * above 1, and its column span minus one to its right neighbour, which becomes the new origin.
	 * For example, a span of 3 becomes 2 on the neighbour.
	 */
	private void deletColReduceMergedAfter(int nCol, int nRowCount) {
		InTableCell pTableCell, pTableCell2;
		int nRow, nCell, nCell2;

		for (nRow = nRowCount; nRow > 0; nRow--) {
			nCell = getCellIndex(nCol, nRow - 1);
			pTableCell = getCell(nCell);
			if (pTableCell == null) continue;
			if (pTableCell.getColCount() <= 1) continue;

			nCell2 = getCellIndex(nCol + 1, nRow - 1);
			pTableCell2 = getCell(nCell2);
			if (pTableCell2 == null) continue;

			// copy contents
			pTableCell2.setStoryThread(pTableCell.getStoryThread());
			if (pTableCell.getRowCount() > 1) pTableCell2.setRowCount(pTableCell.getRowCount());
			pTableCell2.setColCount(pTableCell.getColCount() - 1);
		}
	}

	@Override
	public void deleteRow(int nRow) throws ComoException {
		// Same steps as deleteCol, applied to a row.
		int nColCount = getColCount();
		int nCol, nCell;

		deleteRowReduceMergedBefore(nRow, nColCount);
		deleteRowReduceMergedAfter(nRow, nColCount);

		// The row's cells are removed from right to left, so each removal leaves the indices of
		// the cells still to be removed unchanged.
		for (nCol = nColCount; nCol > 0; nCol--) {
			nCell = getCellIndex(nCol - 1, nRow);
			tableCellArr.remove(nCell);
		}

		// handle row objects
		if (nRow >= 0 && nRow < tableRowArr.size()) tableRowArr.remove(nRow);
	}

	/**
	 * Origins above nRow whose row span reaches nRow shrink by one row.
	 */
	private void deleteRowReduceMergedBefore(int nRow, int nColCount) {
		InTableCell pTableCell;
		int nCol, nInx, nCell;
		for (nCol = 0; nCol < nColCount; nCol++) {
			for (nInx = 0; nInx < nRow; nInx++) {
				nCell = getCellIndex(nCol, nInx);
				pTableCell = getCell(nCell);
				if (pTableCell == null) continue;

				if (nInx + pTableCell.getRowCount() <= nRow) continue;

				// reduce cell
				pTableCell.setRowCount(pTableCell.getRowCount() - 1);
			}
		}
	}

	/**
	 * A merge origin in the deleted row passes its story thread, its column span when above 1, and
	 * its row span minus one to the cell directly below it.
	 */
	private void deleteRowReduceMergedAfter(int nRow, int nColCount) {
		InTableCell pTableCell, pTableCell2;
		int nCol, nCell, nCell2;
		for (nCol = nColCount; nCol > 0; nCol--) {
			nCell = getCellIndex(nCol - 1, nRow);
			pTableCell = getCell(nCell);
			if (pTableCell == null) continue;

			if (pTableCell.getRowCount() <= 1) continue;

			nCell2 = getCellIndex(nCol - 1, nRow + 1);
			pTableCell2 = getCell(nCell2);
			if (pTableCell2 == null) continue;

			// copy contents
			pTableCell2.setStoryThread(pTableCell.getStoryThread());
			if (pTableCell.getColCount() > 1) pTableCell2.setColCount(pTableCell.getColCount());
			pTableCell2.setRowCount(pTableCell.getRowCount() - 1);
		}
	}

	@Override
	public int getColCount() throws ComoException {
		return tableColArr.size();
	}

	@Override
	public double getColWidth(int nCol) throws ComoException {
		// getCol throws on an out-of-range column, so the width lookup needs a valid index.
		InTableCol pTableCol = getCol(nCol);
		return pTableCol.getWidth();
	}

	@Override
	public CellDesc getCombined(int nCol, int nRow) throws ComoException {
		CellDesc cellDesc = null;

		InTableCell pTableCell;
		int nInx, nIny;
		for (nInx = nCol; cellDesc == null && nInx >= 0; nInx--) {
			for (nIny = nRow; cellDesc == null && nIny >= 0; nIny--) {
				pTableCell = null;
				if ((pTableCell = getCell(nInx, nIny)) == null) continue;
				// no union
				if (pTableCell.getColCount() <= 1 && pTableCell.getRowCount() <= 1) continue;

				// cell union found
				if (nInx + pTableCell.getColCount() > nCol && nIny + pTableCell.getRowCount() > nRow) {
					cellDesc = new CellDesc(
							nInx,
							nIny,
							nInx + pTableCell.getColCount() - 1,
							nIny + pTableCell.getRowCount() - 1
					);
				}
			} // for G nIny
		} // for G nInx

		// A cell with no covering merge gets a single-cell descriptor, so this method never
		// returns null.
		if (cellDesc == null) {
			cellDesc = new CellDesc(
					nCol,
					nRow,
					nCol,
					nRow
			);
		}

		return cellDesc;
	}

	@Override
	public IntArray getCombinedCols(int nCol) throws ComoException {
		// Collects the columns that must move with nCol: every column of every merged area
		// touching a collected column is added until none remain. For example, with a merge over
		// columns 1-2 in row 0 and over 2-3 in row 1, nCol 1 gives [1, 2, 3]. The list is then
		// sorted, and callers read its first and last entries as the lowest and highest column.
		IntArray colArr = new IntArray();

		CellDesc cellDesc = null;

		int nInx, nIny, nRow, nRowCount = getRowCount();

		// the specified column
		colArr.add(nCol);

		// The loop re-reads the list size, so columns appended during the scan are scanned too.
		for (nInx = 0; nInx < colArr.size(); nInx++) {
			nCol = colArr.get(nInx);

			for (nRow = 0; nRow < nRowCount; nRow++) {
				cellDesc = null;

				// not combined?
				if ((cellDesc = getCombined(nCol, nRow)) == null || !cellDesc.isCombined()) continue;

				// from left to right
				for (nIny = cellDesc.getLeft(); nIny <= cellDesc.getRight(); nIny++) {
					// already found
					if (colArr.contains(nIny)) continue;

					colArr.add(nIny);
				} // for nIny
			} // for nRow
		} // for nInx

		// sort ascending
		Arrays.sort(colArr.getArray());

		return colArr;
	}

	@Override
	public IntArray getCombinedRows(int nRow) throws ComoException {
		// Same worklist as getCombinedCols, run over rows: every row of every merged area touching
		// a collected row is added.
		IntArray rowArr = new IntArray();

		CellDesc cellDesc = null;

		int nInx, nIny, nCol, nColCount = getColCount();

		// the specified row
		rowArr.add(nRow);

		for (nIny = 0; nIny < rowArr.size(); nIny++) {
			nRow = rowArr.get(nIny);

			for (nCol = 0; nCol < nColCount; nCol++) {
				cellDesc = null;

				// not combined?
				if ((cellDesc = getCombined(nCol, nRow)) == null || !cellDesc.isCombined()) continue;

				// from top to bottom
				for (nInx = cellDesc.getTop(); nInx <= cellDesc.getBottom(); nInx++) {
					// already found
					if (rowArr.contains(nInx)) continue;

					rowArr.add(nInx);
				} // for nInx
			} // for nCol
		} // for nIny

		// sort ascending
		Arrays.sort(rowArr.getArray());

		return rowArr;
	}

	@Override
	public CellContentType getContentType(int nCol, int nRow) throws ComoException {
		// Always TEXT, so getText and setText always go on to the cell lookup.
		return CellContentType.TEXT;
	}

	@Override
	public double getHeight() throws ComoException {
		// Sum of the row heights; 0 for a table without rows.
		double nHeight = 0;
		InTableRow pTableRow;
		int nRow, nRowCount = getRowCount();
		for (nRow = 0; nRow < nRowCount; nRow++) {
			pTableRow = getRow(nRow);
			nHeight += pTableRow.getHeight();
		}

		return nHeight;
	}

	@Override
	public BldKeyObj getPictKey(int nCol, int nRow) throws ComoException {
		// Returns null when the cell is missing, is not a graphic, or its page item holds no slug.
		BldKeyObj result = null;
		InTableCell tableCell = getCell(nCol, nRow);

		if (tableCell != null && tableCell.isGraphic()) {
			InPageItem pageItem = tableCell.getPageItem();


			IxBldSlug aBldSlug = new IxBldSlug();
			if (pageItem.getSlug(aBldSlug)) {
				result = new BldKeyObj(aBldSlug.getBldKey());
			}
		}

		return result;
	}

	@Override
	public void setPictKey(int nCol, int nRow, BldKeyObj bldKey) throws ComoException {
		// Only cells that are not text are changed, which is a wider test than the isGraphic test
		// used by getPictKey.
		InTableCell tableCell = getCell(nCol, nRow);
		if (tableCell != null && !tableCell.isText()) {
			InPageItem pageItem = tableCell.getPageItem();

			IxBldSlug aBldSlug = new IxBldSlug(bldKey.getBldkeyi());
			pageItem.setSlug(aBldSlug);
		}
	}

	@Override
	public int getRowCount() throws ComoException {
		return tableRowArr.size();
	}

	@Override
	public double getRowHeight(int nRow) throws ComoException {
		InTableRow pTableRow = getRow(nRow);
		return pTableRow.getHeight();
	}

	@Override
	public IxStory getText(int nCol, int nRow) throws ComoException {
		// Each call returns a new IxStoryImpl whose main thread is the cell's story thread; it
		// returns null when there is no cell at that position.
		IxStoryImpl story = null;
		InTableCell pTableCell = null;
		if (getContentType(nCol, nRow) == CellContentType.TEXT) {
			if ((pTableCell = getCell(nCol, nRow)) != null) {
				story = new IxStoryImpl();
				story.getStory().setMainThread(pTableCell.getStoryThread());
			}
		}
		return story;
	}

	@Override
	public double getWidth() throws ComoException {
		// Sum of the column widths; 0 for a table without columns.
		double nWidth = 0;
		InTableCol pTableCol;
		int nCol, nColCount = getColCount();
		for (nCol = 0; nCol < nColCount; nCol++) {
			pTableCol = getCol(nCol);
			nWidth += pTableCol.getWidth();
		}

		return nWidth;
	}

	@Override
	public boolean isVisible(int nCol, int nRow) throws ComoException {
		// A cell is hidden when a merge origin up or to the left covers it; the origin itself
		// stays visible because the target position is skipped. For example, with an origin at (1,
		// 0) spanning 2x2, (2, 1) is hidden and (1, 0) is visible.
		boolean visible = true;

		InTableCell pTableCell = null;
		int nInx, nIny;
		for (nInx = nCol; visible && nInx >= 0; nInx--) {
			for (nIny = nRow; visible && nIny >= 0; nIny--) {
				// this cell itself?
				if (nCol == nInx && nRow == nIny) continue;

				pTableCell = getCell(nInx, nIny);
				if (pTableCell == null) continue;

				// no union
				if (pTableCell.getColCount() <= 1 && pTableCell.getRowCount() <= 1) continue;

				// cell union found
				if (nInx + pTableCell.getColCount() > nCol && nIny + pTableCell.getRowCount() > nRow) visible = false;

			} // for G nIny
		} // for G nInx

		return visible;
	}

	// table
	@Override
	public boolean mayCombine(int nCol, int nRow, int colCount, int rowCount) throws ComoException {
		// All four tests must pass: the area fits the table, its upper-left cell is visible, no
		// cell in it already belongs to a merge, and all its rows share one row type.
		if (!isValidCombination(nCol, nRow, colCount, rowCount)) return false;
		if (!isVisible(nCol, nRow)) return false;
		if (isAnyCellCombined(nCol, nRow, colCount, rowCount)) return false;
		if (!areAllRowTypesCompatible(nRow, rowCount)) return false;

		return true;
	}

	private boolean isValidCombination(int nCol, int nRow, int colCount, int rowCount) {
		// For example, with 4 columns, nCol 2 and colCount 3 give 2 + 3 - 1 = 4, which is not
		// below 4, so the combination is rejected.
		return colCount >= 1 &&
				rowCount >= 1 &&
				nCol < tableColArr.size() &&
				(nCol + colCount - 1) < tableColArr.size() &&
				nRow < tableRowArr.size() &&
				(nRow + rowCount - 1) < tableRowArr.size();
	}

	/**
	 * Because getCombined never returns null, isCombined alone decides. Any cell already inside a
	 * merge, origins included, blocks a new combination, so the area has to be split first.
	 */
	private boolean isAnyCellCombined(int nCol, int nRow, int colCount, int rowCount) throws ComoException {
		CellDesc cellDesc;
		int nInx, nIny;
		for (nInx = nCol; nInx < nCol + colCount; nInx++) {
			for (nIny = nRow; nIny < nRow + rowCount; nIny++) {
				cellDesc = getCombined(nInx, nIny);
				if (cellDesc == null) continue;
				if (cellDesc.isCombined()) return true;
			} // for G nIny
		} // for G nInx

		return false;
	}

	/**
	 * Every row in the range is compared with the type of the first row; rows past the end of the
	 * table are not looked at.
	 */
	private boolean areAllRowTypesCompatible(int nRow, int rowCount) {
		InTableRow pTableRow;
		short nRowType = 0;
		int nInx;
		for (nInx = 0; nInx < rowCount && nRow + nInx < tableRowArr.size(); nInx++) {
			pTableRow = tableRowArr.get(nRow + nInx);
			if (nInx == 0) {
				nRowType = pTableRow.getRowType();
			} else {
				if (nRowType != pTableRow.getRowType()) return false;
			}
		} // for G nRow

		return true;
	}

	@Override
	public boolean mayMoveCols(int nCol, int nColAt) throws ComoException {
		boolean mayMoveCols = false;
		if (nCol < 0 || nCol >= getColCount()) return mayMoveCols;
		if (nColAt < 0 || nColAt >= getColCount()) return mayMoveCols;

		IntArray colArray = getCombinedCols(nCol);
		IntArray colAtArray = getCombinedCols(nColAt);

		mayMoveCols = colArray.get(colArray.size() - 1) < getColCount();
		for (int nInx = 0; mayMoveCols && nInx < colArray.size(); nInx++) {
			mayMoveCols = colAtArray.find(colArray.get(nInx)) == -1;
		} // for G nInx

		return mayMoveCols;
	}

	@Override
	public boolean mayMoveRows(int nRow, int nRowAt) throws ComoException {
		boolean mayMoveRows = false;
		if (nRow < 0 || nRow >= getRowCount()) return mayMoveRows;
		if (nRowAt < 0 || nRowAt >= getRowCount()) return mayMoveRows;

		IntArray rowArray = getCombinedRows(nRow);
		IntArray rowAtArray = getCombinedRows(nRowAt);

		mayMoveRows = rowArray.get(rowArray.size() - 1) < getRowCount();
		for (int nInx = 0; mayMoveRows && nInx < rowArray.size(); nInx++) {
			mayMoveRows = rowAtArray.find(rowArray.get(nInx)) == -1;
		} // for G nInx

		return mayMoveRows;
	}

	@Override
	public int moveCols(int nCol, int nColAt) throws ComoException {
		int result = nCol;

		List<InTableCol> aTableColArr = new ArrayList<>();
		List<InTableCell> aTableCellArr = new ArrayList<>();

		if (!mayMoveCols(nCol, nColAt)) return result;

		IntArray colArray = getCombinedCols(nCol);
		IntArray colAtArray = getCombinedCols(nColAt);

		// reorder the column objects
		int nInx, nIny;
		// Moving right gives this order: columns before the source group, the gap up to the target
		// group, the target group, the source group, then the rest. For example, with 5 single
		// columns, moving 1 to 3 gives [0, 2, 3, 1, 4].
		if (nCol < nColAt) {
			for (nInx = 0; nInx < colArray.get(0); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx

			for (nInx = colArray.get(colArray.size() - 1) + 1; nInx < colAtArray.get(0); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx

			for (nInx = colAtArray.get(0); nInx <= colAtArray.get(colAtArray.size() - 1); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx

			for (nInx = colArray.get(0); nInx <= colArray.get(colArray.size() - 1); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx

			for (nInx = colAtArray.get(colAtArray.size() - 1) + 1; nInx < this.tableColArr.size(); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx
		} else {

			// Moving left gives this order: columns before the target group, the source group,
			// everything from the target group up to the source group, then the rest. For example,
			// moving 3 to 1 gives [0, 3, 1, 2, 4].
			for (nInx = 0; nInx < colAtArray.get(0); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx

			for (nInx = colArray.get(0); nInx <= colArray.get(colArray.size() - 1); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx

			for (nInx = colAtArray.get(0); nInx < colArray.get(0); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx

			for (nInx = colArray.get(colArray.size() - 1) + 1; nInx < this.tableColArr.size(); nInx++) {
				aTableColArr.add(this.tableColArr.get(nInx));
			} // for G nInx
		}

		// reorder the cells of every row
		for (nIny = 0; nIny < this.tableRowArr.size(); nIny++) {
			// Each row's cells are read through getCell from the old cell list in the same column
			// order as above. This works because tableCellArr and tableColArr are replaced only
			// after both new lists are complete.
			if (nCol < nColAt) {
				for (nInx = 0; nInx < colArray.get(0); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx

				for (nInx = colArray.get(colArray.size() - 1) + 1; nInx < colAtArray.get(0); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx

				for (nInx = colAtArray.get(0); nInx <= colAtArray.get(colAtArray.size() - 1); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx

				for (nInx = colArray.get(0); nInx <= colArray.get(colArray.size() - 1); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx

				for (nInx = colAtArray.get(colAtArray.size() - 1) + 1; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} else {
				for (nInx = 0; nInx < colAtArray.get(0); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx

				for (nInx = colArray.get(0); nInx <= colArray.get(colArray.size() - 1); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx

				for (nInx = colAtArray.get(0); nInx < colArray.get(0); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx

				for (nInx = colArray.get(colArray.size() - 1) + 1; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			}
		} // for G nIny

		this.tableColArr = aTableColArr;
		this.tableCellArr = aTableCellArr;

		if (nCol < nColAt) {
			// For a right move, the group ends just after the target group. For example, moving 1
			// to 3 gives 3 + 1 - 1 = 3; with source group [1, 2], nCol 2 and target 4 in 5 columns
			// it gives 4 + 1 - 2 = 3, then 3 + 1 = 4 after the offset below.
			result = colAtArray.get(colAtArray.size() - 1) + 1 - colArray.size();
		} else {
			result = colAtArray.get(0);
		}

		int nPos = -1;
		// Adds nCol's offset within its group, so the result points at nCol itself and not at the
		// start of the group.
		if ((nPos = colArray.find(nCol)) != -1) result += nPos;

		return result;
	}

	@Override
	public int moveRows(int nRow, int nRowAt) throws ComoException {
		int result = nRow;

		List<InTableRow> aTableRowArr = new ArrayList<>();
		List<InTableCell> aTableCellArr = new ArrayList<>();

		if (!mayMoveRows(nRow, nRowAt)) return result;

		IntArray rowArray = getCombinedRows(nRow);
		IntArray rowAtArray = getCombinedRows(nRowAt);

		// reorder the row objects
		int nInx, nIny;
		if (nRow < nRowAt) {
			for (nIny = 0; nIny < rowArray.get(0); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny

			for (nIny = rowArray.get(rowArray.size() - 1) + 1; nIny < rowAtArray.get(0); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny

			for (nIny = rowAtArray.get(0); nIny <= rowAtArray.get(rowAtArray.size() - 1); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny

			for (nIny = rowArray.get(0); nIny <= rowArray.get(rowArray.size() - 1); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny

			for (nIny = rowAtArray.get(rowAtArray.size() - 1) + 1; nIny < this.tableRowArr.size(); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny
		} else {
			for (nIny = 0; nIny < rowAtArray.get(0); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny

			for (nIny = rowArray.get(0); nIny <= rowArray.get(rowArray.size() - 1); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny

			for (nIny = rowAtArray.get(0); nIny < rowArray.get(0); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny

			for (nIny = rowArray.get(rowArray.size() - 1) + 1; nIny < this.tableRowArr.size(); nIny++) {
				aTableRowArr.add(this.tableRowArr.get(nIny));
			} // for G nIny
		}


		// reorder the cells row by row
		if (nRow < nRowAt) {
			// The block order follows the row order built above, and each block copies a full row
			// of cells from the old layout, which is still in place.
			for (nIny = 0; nIny < rowArray.get(0); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny

			for (nIny = rowArray.get(rowArray.size() - 1) + 1; nIny < rowAtArray.get(0); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny

			for (nIny = rowAtArray.get(0); nIny <= rowAtArray.get(rowAtArray.size() - 1); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny

			for (nIny = rowArray.get(0); nIny <= rowArray.get(rowArray.size() - 1); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny

			for (nIny = rowAtArray.get(rowAtArray.size() - 1) + 1; nIny < this.tableRowArr.size(); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny
		} else {
			for (nIny = 0; nIny < rowAtArray.get(0); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny

			for (nIny = rowArray.get(0); nIny <= rowArray.get(rowArray.size() - 1); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny

			for (nIny = rowAtArray.get(0); nIny < rowArray.get(0); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny

			for (nIny = rowArray.get(rowArray.size() - 1) + 1; nIny < this.tableRowArr.size(); nIny++) {
				for (nInx = 0; nInx < this.tableColArr.size(); nInx++) {
					aTableCellArr.add(getCell(nInx, nIny));
				} // for G nInx
			} // for G nIny
		}

		this.tableRowArr = aTableRowArr;
		this.tableCellArr = aTableCellArr;

		if (nRow < nRowAt) {
			// Same arithmetic as moveCols. For example, moving row 0 to row 2 in 3 single rows
			// gives 2 + 1 - 1 = 2.
			result = rowAtArray.get(rowAtArray.size() - 1) + 1 - rowArray.size();
		} else {
			result = rowAtArray.get(0);
		}

		int nPos = -1;
		if ((nPos = rowArray.find(nRow)) != -1) result += nPos;

		return result;
	}

	@Override
	public void setColWidth(int nCol, double width) throws ComoException {
		InTableCol pTableCol = getCol(nCol);
		pTableCol.setWidth(width);
	}

	@Override
	public void setRowHeight(int nRow, double height) throws ComoException {
		InTableRow pTableRow = getRow(nRow);
		pTableRow.setHeight(height);
	}

	@Override
	public void setText(int nCol, int nRow, IxStory story) throws ComoException {
		// Checks that the story is an IxStoryImpl before the cast below; the cell's story thread
		// is then set to the story's main thread.
		SafeGuard.isTrue(story instanceof IxStoryImpl, "story must IxStory");

		InTableCell pTableCell = null;
		if (getContentType(nCol, nRow) == CellContentType.TEXT) {
			if ((pTableCell = getCell(nCol, nRow)) != null) {
				pTableCell.setStoryThread(((IxStoryImpl) story).getStory().getMainThread());
			}
		}
	}

	// table
	@Override
	public void split(int nCol, int nRow) throws ComoException {
		// This finds the first merged origin up and to the left of the target whose span covers
		// it. Its column span is reset to 1 if it reaches nCol, and its row span to 1 if it
		// reaches nRow. Each span is checked on its own.
		InTableCell pTableCell;
		// Set on the first origin found, which ends both loops, so at most one merge is changed.
		boolean combined = false;
		int nInx, nIny;
		// search the cell union covering this cell
		for (nInx = nCol; !combined && nInx >= 0; nInx--) {
			for (nIny = nRow; !combined && nIny >= 0; nIny--) {
				pTableCell = null;
				if ((pTableCell = getCell(nInx, nIny)) == null) continue;

				// union
				if ((pTableCell.getColCount() > 1 || pTableCell.getRowCount() > 1)
						&& nInx + pTableCell.getColCount() > nCol && nIny + pTableCell.getRowCount() > nRow) {
					// spans over the column
					if (nInx + pTableCell.getColCount() > nCol) {
						// The outer test already requires the span to cover both nCol and nRow, so
						// both inner tests hold whenever it is entered and the origin becomes 1x1.
						// The covered cells are not touched here.
						pTableCell.setColCount(1);
						combined = true;
					}
					// spans over the row
					if (nIny + pTableCell.getRowCount() > nRow) {
						pTableCell.setRowCount(1);
						combined = true;
					}
				}
			} // for G nIny
		} // for G nInx
	}

	@Override
	public boolean getSlug(IxAbstractStorageData storageData) {
		boolean hasSlug = false;

		IxStorageDataReader reader = new IxStorageDataReader();

		CMBuffer buffer;
		int count = this.bufferArr.size();
		for (int index = 0; !hasSlug && index < count; index++) {
			buffer = this.bufferArr.get(index);

			reader.setBuffer(buffer);
			try {
				reader.read(storageData);
				hasSlug = true;
			} catch (ComoException e) {
				hasSlug = false;
			}
		}

		return hasSlug;
	}

	@Override
	public void setSlug(IxAbstractStorageData storageData) throws ComoException {
		int tempIndex = -1;

		IxStorageDataReader reader = new IxStorageDataReader();
		IxAbstractStorageData tempStorageData = new IxBinaryStorageData(storageData.getType());

		CMBuffer buffer;
		int count = this.bufferArr.size();
		for (int index = 0; tempIndex == -1 && index < count; index++) {
			buffer = this.bufferArr.get(index);

			reader.setBuffer(buffer);
			try {
				reader.read(tempStorageData);
				tempIndex = index;
			} catch (ComoException e) {
				tempIndex = -1;
			}
		}

		// write contents
		IxStorageDataWriter writer = new IxStorageDataWriter();
		// Written before either branch, so a failing write throws before any buffer is changed.
		writer.write(storageData);

		if (tempIndex != -1) {
			buffer = this.bufferArr.get(tempIndex);
			buffer.set(writer.getBuffer().get());
		} else {
			this.bufferArr.add(writer.getBuffer());
		}
	}

	/**
	 * These getters return the internal lists themselves, so changes made through them change this
	 * table and must keep the row-major cell layout.
	 */
	public List<CMBuffer> getBufferArr() {
		return this.bufferArr;
	}

	public List<IxAttribute> getAttributeArr() {
		return this.attributeArr;
	}

	public List<InTableRow> getTableRowArr() {
		return this.tableRowArr;
	}

	public List<InTableCol> getTableColArr() {
		return this.tableColArr;
	}

	public List<InTableCell> getTableCellArr() {
		return this.tableCellArr;
	}

	@Override
	public <T extends IxMarkData> int accept(IxVisitors.MarkVisitor<T> visitor, Class<T> cls) throws ComoException {
		int count = 0;

		int n = this.tableCellArr.size();
		int x, y;

		for (int i = 0; i < n; i++) {
			// For example, with 3 columns, i = 7 gives y = 7 / 3 = 2 and x = 7 - 6 = 1.
			y = i / this.tableColArr.size();
			x = i - y * this.tableColArr.size();

			count += this.tableCellArr.get(i).getStoryThread().accept(visitor, cls, x, y);
		}

		return count;
	}

	/**
	 * creates a list of referenced bldkeys
	 */
	BldKeyObj[] getPictList() throws ComoException {
		// Keys go through a HashSet, so the array holds each key once under BldKeyObj equality and
		// comes back in no particular order; only graphic cells whose page item holds a slug add a
		// key.
		Set<BldKeyObj> result = new HashSet<>();
		int nColCount = getColCount();
		int nRowCount = getRowCount();
		for (int nRow = 0; nRow < nRowCount; nRow++) {
			for (int nCol = 0; nCol < nColCount; nCol++) {
				InTableCell tableCell = getCell(nCol, nRow);
				if (tableCell != null && tableCell.isGraphic()) {
					InPageItem pageItem = tableCell.getPageItem();
					IxBldSlug bldSlug = new IxBldSlug();
					if (pageItem.getSlug(bldSlug)) {
						result.add(new BldKeyObj(bldSlug.getBldKey()));
					}
				}
			}
		}
		return result.toArray(new BldKeyObj[result.size()]);
	}

}

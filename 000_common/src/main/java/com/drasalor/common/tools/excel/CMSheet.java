package com.drasalor.common.tools.excel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * A sheet of a {@link CMWorkbook}; cells are addressed by column and row (both from 0).
 */
public class CMSheet {

	final CMWorkbook workbook;
	final Sheet sheet;

	CMSheet(CMWorkbook workbook, Sheet sheet) {
		this.workbook = workbook;
		this.sheet = sheet;
	}

	public CMSheetCell getCell(int column, int row) {
		return getRow(row).getCell(column);
	}

	public CMSheetRow getRow(int row) {
		Row r = sheet.getRow(row);
		return new CMSheetRow(this, r != null ? r : sheet.createRow(row));
	}

	public String getName() {
		return sheet.getSheetName();
	}

	/** the position of the sheet in the workbook */
	public int getIndex() {
		return sheet.getWorkbook().getSheetIndex(sheet);
	}

	public void setLandscape(boolean landscape) {
		sheet.getPrintSetup().setLandscape(landscape);
	}

	/** sizes the column to its content */
	public void setOptimalWidth(int column) {
		sheet.autoSizeColumn(column);
	}

	/** merges the rectangle from the first to the second cell */
	public void mergeCells(CMSheetCell from, CMSheetCell to) {
		sheet.addMergedRegion(new CellRangeAddress(Math.min(from.cell.getRowIndex(), to.cell.getRowIndex()),
			Math.max(from.cell.getRowIndex(), to.cell.getRowIndex()), Math.min(from.cell.getColumnIndex(), to.cell.getColumnIndex()),
			Math.max(from.cell.getColumnIndex(), to.cell.getColumnIndex())));
	}
}

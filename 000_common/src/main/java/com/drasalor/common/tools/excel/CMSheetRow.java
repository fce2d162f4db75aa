package com.drasalor.common.tools.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * A row of a {@link CMSheet}.
 */
public class CMSheetRow {

	final CMSheet sheet;
	final Row row;

	CMSheetRow(CMSheet sheet, Row row) {
		this.sheet = sheet;
		this.row = row;
	}

	public CMSheetCell getCell(int column) {
		Cell c = row.getCell(column);
		return new CMSheetCell(sheet, c != null ? c : row.createCell(column));
	}

	/** the number of columns up to the last cell of the row */
	public int getColumnCount() {
		return Math.max(0, row.getLastCellNum());
	}
}

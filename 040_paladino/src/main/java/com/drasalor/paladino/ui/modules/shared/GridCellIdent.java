/*
 * Immutable description of one grid column: the owning table id, the column position and the
 * column id, which the cell renderer factory matches on.
 */
package com.drasalor.paladino.ui.modules.shared;

public class GridCellIdent {

	private final String tableId;
	private final int columnIdx;
	private final String columnId;

	public GridCellIdent(final String tableId, final int columnIdx, final String columnId) {
		this.tableId = tableId;
		this.columnIdx = columnIdx;
		this.columnId = columnId;
	}

	public String getTableId() {
		return this.tableId;
	}

	public int getColumnIdx() {
		return this.columnIdx;
	}

	public String getColumnId() {
		return this.columnId;
	}
}

package com.drasalor.netix.component.table.transport.operation;

import java.util.List;

/**
 * Operation carrying the ids of rows to delete.
 */
public class NxTableDeleteRowsOperationDTO extends NxTableOperationDTO {

	private List<String> rowIds;

	public List<String> getRowIds() {
		return rowIds;
	}

	public void setRowIds(List<String> rowIds) {
		this.rowIds = rowIds;
	}
}

/*
 * Table operation that carries rows; the setter keeps the caller's list itself rather than a copy.
 */
package com.drasalor.netix.component.table.transport.operation;

import com.drasalor.netix.component.table.transport.data.NxTableRowDTO;

import java.util.List;

public class NxTableAddRowsOperationDTO extends NxTableOperationDTO {
	private List<NxTableRowDTO> rows;

	public List<NxTableRowDTO> getRows() {
		return rows;
	}

	public void setRows(List<NxTableRowDTO> rows) {
		this.rows = rows;
	}
}

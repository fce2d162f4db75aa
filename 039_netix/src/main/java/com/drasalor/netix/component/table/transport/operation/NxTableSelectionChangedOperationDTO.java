/*
 * Transport form of a table selection change: the inherited operation name plus the selected row
 * ids, stored as the list given.
 */
package com.drasalor.netix.component.table.transport.operation;

import java.util.List;

/**
 * Operation carrying the new selection.
 */
public class NxTableSelectionChangedOperationDTO extends NxTableOperationDTO {

	private List<String> selectedRowIds;

	public List<String> getSelectedRowIds() {
		return selectedRowIds;
	}

	public void setSelectedRowIds(List<String> selectedRowIds) {
		this.selectedRowIds = selectedRowIds;
	}
}

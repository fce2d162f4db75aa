/*
 * Lets a structured select property show StatusData items as a flat, read-only list: each row is
 * keyed by its real key, shows the status name in every column, has no parent and never has
 * children, and text edits and child flags are ignored.
 */
package com.drasalor.lago.lfc.interaction.workflow.statuses;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;

public final class StatusDataRowAccessor implements IStructuredSelectPropertyData.IRowDataAccessor<StatusData> {
	@Override
	public String getRowKey(StatusData rowData) {
		return rowData.getRealKey();
	}

	@Override
	public String getParentRowKey(StatusData rowData) {
		return null;
	}

	@Override
	public String getText(String columnId, StatusData rowData) {
		return rowData.getName();
	}

	@Override
	public void setText(String columnId, StatusData rowData, String text) {
	}

	@Override
	public boolean mayHaveChildren(StatusData rowData) {
		return false;
	}

	@Override
	public boolean hasChildren(StatusData rowData) {
		return false;
	}

	@Override
	public void setHasChildren(StatusData rowData, boolean hasChildren) {
	}
}

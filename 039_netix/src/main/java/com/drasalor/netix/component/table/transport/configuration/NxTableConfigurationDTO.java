/*
 * Carries the setup a table view receives: the element id it attaches to, the rows shown per page,
 * its column definitions and whether several rows may be selected at once.
 */
package com.drasalor.netix.component.table.transport.configuration;

import java.util.List;

public class NxTableConfigurationDTO {
	private String attachId;
	/**
	 * Page size is stored as given, so zero or negative values pass through unchecked.
	 */
	private int rowsPerPage;
	private List<NxTableColumnDTO> columns;
	private boolean allowMultiselection;
	
	
	public String getAttachId() {
		return attachId;
	}
	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
	public List<NxTableColumnDTO> getColumns() {
		return columns;
	}
	public void setColumns(List<NxTableColumnDTO> columns) {
		this.columns = columns;
	}
	public int getRowsPerPage() {
		return rowsPerPage;
	}
	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}
	public boolean isAllowMultiselection() {
		return allowMultiselection;
	}
	public void setAllowMultiselection(boolean allowMultiselection) {
		this.allowMultiselection = allowMultiselection;
	}
	
}

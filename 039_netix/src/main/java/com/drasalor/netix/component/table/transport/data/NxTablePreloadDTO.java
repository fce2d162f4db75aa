/*
 * Tells the table view, for the element named by its attach id, how many rows were preloaded and
 * whether further rows remain beyond them.
 */
package com.drasalor.netix.component.table.transport.data;

public class NxTablePreloadDTO {
	private String attachId;
	private int rowsNumber;
	private boolean moreRowsExist;
	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public int getRowsNumber() {
		return rowsNumber;
	}

	public void setRowsNumber(int rowsNumber) {
		this.rowsNumber = rowsNumber;
	}

	public boolean isMoreRowsExist() {
		return moreRowsExist;
	}

	public void setMoreRowsExist(boolean moreRowsExist) {
		this.moreRowsExist = moreRowsExist;
	}	
}

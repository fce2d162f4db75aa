/*
 * One page of rows for the client. Each NxTableRowDTO lists its values in the order of the columns
 * passed to NxTableRow.getDTO. The page and lastPage fields default to 0, and rows to null, until
 * they are set.
 */
package com.drasalor.netix.component.table.transport.data;

import java.util.List;

/**
 * One page of table rows.
 */
public class NxTablePageDTO {

	private String attachId;
	private int page;
	private int lastPage;
	private List<NxTableRowDTO> rows;

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

	public List<NxTableRowDTO> getRows() {
		return rows;
	}

	public void setRows(List<NxTableRowDTO> rows) {
		this.rows = rows;
	}
}

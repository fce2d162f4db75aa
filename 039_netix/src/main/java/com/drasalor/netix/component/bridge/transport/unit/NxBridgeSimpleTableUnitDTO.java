/*
 * Table bean with header texts, rows of cell texts and a visible row count.
 */
package com.drasalor.netix.component.bridge.transport.unit;

import java.util.List;

/**
 * Read-only table unit: headers and rows of cell texts.
 */
public class NxBridgeSimpleTableUnitDTO extends NxBridgeUnitDTO {

	private List<String> headers;
	/**
	 * Each inner list is one row; nothing here checks that a row's length matches the header
	 * count.
	 */
	private List<List<String>> entries;
	/**
	 * Defaults to 0 and is not checked against the number of entries.
	 */
	private int visibleEntryCount;

	public List<String> getHeaders() {
		return headers;
	}

	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}

	public List<List<String>> getEntries() {
		return entries;
	}

	public void setEntries(List<List<String>> entries) {
		this.entries = entries;
	}

	public int getVisibleEntryCount() {
		return visibleEntryCount;
	}

	public void setVisibleEntryCount(int visibleEntryCount) {
		this.visibleEntryCount = visibleEntryCount;
	}
}

package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

import java.util.List;

/**
 * One result row of the SQL report: its fetch position and the values as text, one per column.
 */
public class SqlReportTableRowDTO {

	private int index;
	private List<String> values;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}

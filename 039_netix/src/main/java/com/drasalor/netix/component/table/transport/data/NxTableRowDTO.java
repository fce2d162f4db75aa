package com.drasalor.netix.component.table.transport.data;

import java.util.List;

/**
 * A table row: its id and one cell value per column, in column order.
 */
public class NxTableRowDTO {

	private String id;
	private List<String> values;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}

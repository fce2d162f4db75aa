package com.drasalor.webservices.common.lfc.structureddata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cell values of one table row, in the order of the columns it was created for. Every value
 * starts as "". "Checked": the column ids must be unique, and only those ids can be set.
 */
public class ColumnStructure {

	private final String[] columnIds;
	private final String[] columnValues;
	private final Map<String, Integer> indexById = new HashMap<>();

	private ColumnStructure(List<? extends IColumn> columns) {
		columnIds = new String[columns.size()];
		columnValues = new String[columns.size()];
		for (int i = 0; i < columnIds.length; i++) {
			columnIds[i] = columns.get(i).getId();
			columnValues[i] = "";
			if (indexById.put(columnIds[i], i) != null) {
				throw new IllegalArgumentException("Duplicate column id: " + columnIds[i]);
			}
		}
	}

	public static ColumnStructure createCheckedStructure(List<? extends IColumn> columns) {
		return new ColumnStructure(columns);
	}

	public void setColumnValue(String columnId, String value) {
		Integer index = indexById.get(columnId);
		if (index == null) {
			throw new IllegalArgumentException("Unknown column id: " + columnId);
		}
		columnValues[index] = value;
	}

	public void setColumnValue(IColumn column, String value) {
		setColumnValue(column.getId(), value);
	}

	public String[] getColumnIds() {
		return columnIds.clone();
	}

	public String[] getColumnValues() {
		return columnValues.clone();
	}
}

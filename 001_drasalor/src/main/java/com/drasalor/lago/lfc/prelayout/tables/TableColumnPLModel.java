/*
 * Keeps column names and widths in two parallel lists that addColumn always fills together, so
 * index i in both lists refers to the same column.
 */
package com.drasalor.lago.lfc.prelayout.tables;

import java.util.ArrayList;
import java.util.List;

public class TableColumnPLModel {

	private final List<String> columnNames;
	private final List<Float> columnWidths;

	public TableColumnPLModel() {
		columnNames = new ArrayList<String>();
		columnWidths = new ArrayList<Float>();
	}

	public void addColumn(String name, float x) {
		columnNames.add(name);
		columnWidths.add(Float.valueOf(x));
	}

	/**
	 * An index outside 0 to getColumnCount minus 1 throws IndexOutOfBoundsException.
	 */
	public String getColumName(int idx) {
		return columnNames.get(idx);
	}

	public float getColumnWidth(int idx) {
		return columnWidths.get(idx).floatValue();
	}

	public int getColumnCount() {
		return columnNames.size();
	}

}

package com.drasalor.common.tools.dataset;

import java.io.Serializable;

/**
 * Table name with its field descriptions; getTableInfo(int[]) gives the view on a subset of fields (used by references).
 */
public class TableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String table;
	private final FieldInfo[] fields;

	public TableInfo(String table, FieldInfo[] fields, int version) {
		this.table = table;
		this.fields = fields;
	}

	public TableInfo(String table, FieldInfo[] fields) {
		this(table, fields, 0);
	}

	public String getTable() {
		return table;
	}

	/** The fields of this table, or of the selected subset for a view made by getTableInfo(int[]). */
	public FieldInfo[] getFieldInfo() {
		return fields;
	}

	public TableInfo getTableInfo(int[] idx) {
		return getTableInfo(idx, new int[0]);
	}

	/** View on the fields idx followed by the fields more (paired by position with the other side of a reference). */
	public TableInfo getTableInfo(int[] idx, int[] more) {
		FieldInfo[] sub = new FieldInfo[idx.length + more.length];
		for (int i = 0; i < sub.length; i++) {
			sub[i] = fields[i < idx.length ? idx[i] : more[i - idx.length]];
		}
		return new TableInfo(table, sub);
	}

	public TableInfo getTableInfo(int idx) {
		return getTableInfo(new int[] { idx });
	}

	@Override
	public String toString() {
		return table;
	}
}

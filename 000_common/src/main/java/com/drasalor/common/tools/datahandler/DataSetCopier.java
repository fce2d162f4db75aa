package com.drasalor.common.tools.datahandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringMapper;

/**
 * Base of the copiers: rows are read from the source cursor, handed to processData (which rewrites their keys and
 * decides whether they are inserted) and inserted through the destination cursor.
 */
public abstract class DataSetCopier {

	/** What processData decided for a row: insert it, and process (and insert) it once more. */
	public static class ProcessStatus {
		private boolean insert;
		private boolean repeat;

		public boolean isInsert() {
			return insert;
		}

		public void setInsert(boolean insert) {
			this.insert = insert;
		}

		public boolean isRepeat() {
			return repeat;
		}

		public void setRepeat(boolean repeat) {
			this.repeat = repeat;
		}
	}

	protected final int flags;
	protected SQLAccess srcSqlAcc;
	protected SQLAccess dstSqlAcc;

	protected DataSetCopier(int flags) {
		this.flags = flags;
	}

	public void setCursors(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc) {
		this.srcSqlAcc = srcSqlAcc;
		this.dstSqlAcc = dstSqlAcc;
	}

	protected abstract ProcessStatus processData(AbstractDataSet dataSet) throws ComoException;

	/**
	 * Copies the rows of "SELECT hint fields from" (from starts with FROM and may use %T; fields null = all) and
	 * returns the number of rows inserted.
	 */
	public int copyTable(AbstractDataSet dataSet, int[] fields, String from, String orderBy, String hint)
			throws ComoException {
		return copy(dataSet, fields, from, orderBy, hint, false, null);
	}

	/** Like copyTable; each source row (a copy taken before processData) is mapped to its inserted row. */
	public int copyTable(AbstractDataSet dataSet, int[] fields, String from, String orderBy, String hint,
			Map<DataSet, DataSet> copies) throws ComoException {
		return copy(dataSet, fields, from, orderBy, hint, false, copies);
	}

	/** Like copyTable; the rows are inserted after all are read. */
	public int bulkCopyTable(AbstractDataSet dataSet, int[] fields, String from, String orderBy, String hint)
			throws ComoException {
		return copy(dataSet, fields, from, orderBy, hint, true, null);
	}

	private int copy(AbstractDataSet dataSet, int[] fields, String from, String orderBy, String hint, boolean bulk,
			Map<DataSet, DataSet> copies) throws ComoException {
		String sql = "SELECT " + (hint == null ? "" : hint + " ") + "%A " + from + (orderBy == null ? "" : " " + orderBy);
		srcSqlAcc.compile(DataHandler.parseSQL(dataSet, sql, fields, null, false));
		srcSqlAcc.execute();
		List<AbstractDataSet> rows = new ArrayList<>();
		int count = 0;
		try {
			while (DataHandler.fetchRow(dataSet, srcSqlAcc, fields)) {
				ProcessStatus status;
				AbstractDataSet source = copies == null ? null : dataSet.clone();
				do {
					status = processData(dataSet);
					if (status.isInsert()) {
						if (copies != null && dataSet instanceof DataSet row) {
							copies.put((DataSet) source, (DataSet) row.clone());
						}
						if (bulk) {
							rows.add(dataSet.clone());
						} else {
							DataHandler.insRow(dataSet, dstSqlAcc, false);
						}
						count++;
					}
				} while (status.isRepeat());
			}
		} finally {
			srcSqlAcc.endSelect();
		}
		DataHandler.insRows(rows, dstSqlAcc);
		return count;
	}

	/**
	 * The field list of the dataset for INSERT ... SELECT; a field the mapper names is replaced by the mapped
	 * expression (NULL for null). Without mapper the plain field names.
	 */
	public static String mapFieldList(AbstractDataSet ds, StringMapper mapper) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ds.numFields(); i++) {
			String name = ds.getFieldName(i);
			String expr = name;
			if (mapper != null && mapper.containsKey(name)) {
				expr = mapper.get(name);
				if (expr == null) {
					expr = "NULL";
				}
			}
			sb.append(i > 0 ? ", " : "").append(expr);
		}
		return sb.toString();
	}
}

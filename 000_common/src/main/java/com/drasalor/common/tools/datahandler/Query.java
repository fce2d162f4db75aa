package com.drasalor.common.tools.datahandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * A select whose rows are read into datasets of one class. The command may use the macros of DataHandler.parseSQL
 * (%A, %T ...) for that class; values are bound by 0-based index (:1 is index 0).
 */
public class Query<T extends AbstractDataSet> {

	protected final Class<T> cls;
	protected final SQLAccess sqlAcc;
	private final String sql;
	private final int[] fields;
	private final List<Object[]> binds = new ArrayList<>();

	public Query(String sql, Class<T> cls, SQLAccess sqlAcc) throws ComoException {
		this.cls = cls;
		this.sqlAcc = sqlAcc;
		this.sql = DataHandler.parseSQL(DataHandler.newDataSet(cls), sql);
		this.fields = null;
	}

	/** A query reading only the fields (%A stands for them). */
	public Query(String sql, int[] fields, Class<T> cls, SQLAccess sqlAcc) throws ComoException {
		this.cls = cls;
		this.sqlAcc = sqlAcc;
		this.sql = DataHandler.parseSQL(DataHandler.newDataSet(cls), sql, fields, null, false);
		this.fields = fields;
	}

	protected Query(String sql, AbstractDataSet prototype, Class<T> cls, SQLAccess sqlAcc) throws ComoException {
		this.cls = cls;
		this.sqlAcc = sqlAcc;
		this.sql = DataHandler.parseSQL(prototype, sql);
		this.fields = null;
	}

	private Query<T> add(int idx, Object value) {
		binds.add(new Object[] { idx, value });
		return this;
	}

	public Query<T> bind(int idx, int value) {
		return add(idx, value);
	}

	public Query<T> bind(int idx, short value) {
		return add(idx, value);
	}

	public Query<T> bind(int idx, long value) {
		return add(idx, value);
	}

	public Query<T> bind(int idx, double value) {
		return add(idx, value);
	}

	public Query<T> bind(int idx, String value) {
		return add(idx, value);
	}

	public Query<T> bind(int idx, Date value) {
		return add(idx, value);
	}

	public Query<T> bind(int idx, byte[] value) {
		return add(idx, value);
	}

	public Query<T> bind(int idx, BigDecimal value) {
		return add(idx, value);
	}

	public Query<T> bind(int idx, DbBinding value) {
		return add(idx, value);
	}

	/** Compiles, binds and executes the command. */
	protected void run() throws ComoException {
		sqlAcc.compile(sql);
		for (Object[] b : binds) {
			int i = (Integer) b[0];
			switch (b[1]) {
			case Integer v -> sqlAcc.bind(i, v.intValue());
			case Short v -> sqlAcc.bind(i, v.shortValue());
			case Long v -> sqlAcc.bind(i, v.longValue());
			case Double v -> sqlAcc.bind(i, v.doubleValue());
			case String v -> sqlAcc.bind(i, v);
			case Date v -> sqlAcc.bind(i, v);
			case byte[] v -> sqlAcc.bind(i, v);
			case BigDecimal v -> sqlAcc.bind(i, v);
			case DbBinding v -> sqlAcc.bind(i, v);
			case null, default -> sqlAcc.bindNull(i, 14);
			}
		}
		sqlAcc.execute();
	}

	/** Executes and returns the first row (null when there is none); next() gives the following ones. */
	public T execute() throws ComoException {
		run();
		return next();
	}

	/** The next row of execute(), null (and the select ended) after the last. */
	public T next() throws ComoException {
		T row = DataHandler.newDataSet(cls);
		if (DataHandler.fetchRow(row, sqlAcc, fields)) {
			return row;
		}
		sqlAcc.endSelect();
		return null;
	}

	/** The first row, null when there is none. */
	public T get() throws ComoException {
		try {
			return execute();
		} finally {
			sqlAcc.endSelect();
		}
	}

	public List<T> list() throws ComoException {
		return list(new ArrayList<>());
	}

	/**
	 * Adds all rows to the list and returns it; callers start from Collections.emptyList() and keep the returned
	 * list, so rows for a list that cannot grow go to a new list with its entries.
	 */
	@SuppressWarnings("unchecked")
	public <L extends List<T>> L list(L result) throws ComoException {
		List<T> rows = result;
		for (T row = execute(); row != null; row = next()) {
			try {
				rows.add(row);
			} catch (UnsupportedOperationException e) {
				rows = new ArrayList<>(rows);
				rows.add(row);
			}
		}
		return (L) rows;
	}
}

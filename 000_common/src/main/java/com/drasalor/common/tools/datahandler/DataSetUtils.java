package com.drasalor.common.tools.datahandler;

import java.util.List;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.utils.ExistsBind;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Fluent statements on DataSetTools: DataSetUtils.select(X.class).bind(conditions...).execute(sqlAcc).
 */
public class DataSetUtils {

	private DataSetUtils() {
	}

	/** What a statement does with its conditions when executed. */
	@FunctionalInterface
	interface Action<R> {
		R run(SQLAccess sqlAcc, Statement<R> st) throws ComoException;
	}

	/** A statement collecting its condition datasets and ordering. */
	public static final class Statement<R> {
		private final Action<R> action;
		private final DataSetSelector selector = new DataSetSelector();
		private int[] fields;

		Statement(Action<R> action) {
			this.action = action;
		}

		/** Joins the table of the class without condition. */
		public Statement<R> bind(Class<? extends AbstractDataSet> cls) throws ComoException {
			selector.add(DataHandler.newDataSet(cls));
			return this;
		}

		public Statement<R> bind(AbstractDataSet condition) {
			selector.add(condition);
			return this;
		}

		public Statement<R> bind(AbstractDataSet[] conditions) {
			selector.add(conditions);
			return this;
		}

		public Statement<R> bind(List<? extends AbstractDataSet> conditions) {
			selector.add(conditions);
			return this;
		}

		/** Joins the tables of the classes without condition. */
		public Statement<R> bind(Class<?>[] classes) throws ComoException {
			for (Class<?> cls : classes) {
				selector.add((AbstractDataSet) DataHandler.newDataSet(cls));
			}
			return this;
		}

		public Statement<R> orderBy(Class<? extends AbstractDataSet> cls, int... fields) throws ComoException {
			selector.addDataSetsOrdering(DataHandler.newDataSet(cls), fields);
			return this;
		}

		/** Ascending (default) or descending ordering. */
		public Statement<R> ascending(boolean ascending) {
			selector.setAscendingOrder(ascending);
			return this;
		}

		public R execute(SQLAccess sqlAcc) throws ComoException {
			return action.run(sqlAcc, this);
		}

		/** Executes reading only the fields (selects). */
		public R execute(SQLAccess sqlAcc, int[] fields) throws ComoException {
			this.fields = fields;
			return action.run(sqlAcc, this);
		}

		/** Executes; the flag is kept for callers that pass it. */
		public R execute(SQLAccess sqlAcc, boolean flag) throws ComoException {
			return execute(sqlAcc);
		}

		DataSetSelector selector() {
			return selector;
		}

		int[] fields() {
			return fields;
		}
	}

	public static <T extends AbstractDataSet> Statement<List<T>> select(Class<T> cls) {
		return new Statement<>((sqlAcc, st) -> DataSetTools.getRows(sqlAcc, cls, st.selector(), st.fields()));
	}

	public static <T extends AbstractDataSet> Statement<List<T>> selectDistinct(Class<T> cls) {
		return new Statement<>((sqlAcc, st) -> {
			st.selector().setDistinctSelect(true);
			return DataSetTools.getRows(sqlAcc, cls, st.selector(), st.fields());
		});
	}

	/** The first matching row, null when there is none. */
	public static <T extends AbstractDataSet> Statement<T> selectRow(Class<T> cls) {
		return new Statement<>((sqlAcc, st) -> DataSetTools.getRow(sqlAcc, cls, st.selector()));
	}

	public static Statement<Integer> count(Class<? extends AbstractDataSet> cls) {
		return new Statement<>((sqlAcc, st) -> DataSetTools.countRows(sqlAcc, cls, st.selector()));
	}

	public static <T extends AbstractDataSet> ExistsBind<T> exists(Class<T> cls) {
		return new ExistsBind<>(cls);
	}

	public static Statement<Integer> max(Class<? extends AbstractDataSet> cls, int field) {
		return new Statement<>((sqlAcc, st) -> DataSetTools.maxRows(sqlAcc, cls, field, st.selector()));
	}

	public static Statement<Integer> delete(Class<? extends AbstractDataSet> cls) {
		return new Statement<>((sqlAcc, st) -> DataSetTools.delRows(sqlAcc, cls, st.selector()));
	}

	/** Sets the set fields of the dataset in all matching rows. */
	public static Statement<Integer> update(AbstractDataSet values) {
		return new Statement<>((sqlAcc, st) -> DataSetTools.updRows(sqlAcc, values, st.selector()));
	}

}

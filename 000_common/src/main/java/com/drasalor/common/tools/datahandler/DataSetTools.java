package com.drasalor.common.tools.datahandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Row access by example: the rows of a dataset class that match condition datasets (see DataSetSelector for how
 * conditions combine and tables are joined).
 */
public class DataSetTools {

	public static final String VALUE_MUST_NOT_BE_NULL = "Value must not be null.";

	private DataSetTools() {
	}

	// ---------------------------------------------------------------- select building

	/** A select over the result table (alias t0) and the tables of the conditions, joined along their references. */
	static final class Select {
		final AbstractDataSet result;
		final Map<String, List<AbstractDataSet>> tables = new LinkedHashMap<>();
		final Map<String, String> alias = new LinkedHashMap<>();
		final List<AbstractDataSet> bindSets = new ArrayList<>();
		final List<Integer> bindFields = new ArrayList<>();
		final StringBuilder where = new StringBuilder();
		final StringBuilder from = new StringBuilder();

		Select(SQLAccess sqlAcc, AbstractDataSet result, Collection<? extends AbstractDataSet> conditions) {
			this.result = result;
			tables.put(result.getTabName(), new ArrayList<>());
			for (AbstractDataSet c : conditions) {
				tables.computeIfAbsent(c.getTabName(), k -> new ArrayList<>()).add(c);
			}
			List<String> joined = new ArrayList<>();
			Map<String, AbstractDataSet> rows = new LinkedHashMap<>();
			rows.put(result.getTabName(), row(result));
			for (String t : tables.keySet()) {
				alias.put(t, "t" + alias.size());
				if (!rows.containsKey(t)) {
					rows.put(t, row(tables.get(t).get(0)));
				}
				from.append(from.length() > 0 ? ", " : "").append(t).append(' ').append(alias.get(t));
				for (String other : joined) {
					join(rows.get(t), rows.get(other));
				}
				joined.add(t);
			}
			for (Map.Entry<String, List<AbstractDataSet>> e : tables.entrySet()) {
				conditions(sqlAcc, alias.get(e.getKey()), e.getValue());
			}
		}

		private static AbstractDataSet row(AbstractDataSet ds) {
			return ds instanceof DataSetKey<?> key ? key.createReferencedDataSet() : ds;
		}

		private void join(AbstractDataSet a, AbstractDataSet b) {
			List<TableRefInfo> refs = new ArrayList<>(Arrays.asList(a.getTableRefInfo()));
			refs.addAll(Arrays.asList(b.getTableRefInfo()));
			// foreign key relations first, consistency relations only when there is no other
			refs.sort((x, y) -> Boolean.compare(x.getType() == TableRefInfo.Type.CONSISTENCY,
					y.getType() == TableRefInfo.Type.CONSISTENCY));
			for (TableRefInfo r : refs) {
				TableInfo t1 = r.getTableInfo1();
				TableInfo t2 = r.getTableInfo2();
				boolean ab = t1.getTable().equals(a.getTabName()) && t2.getTable().equals(b.getTabName());
				boolean ba = t1.getTable().equals(b.getTabName()) && t2.getTable().equals(a.getTabName());
				if (ab || ba) {
					FieldInfo[] f1 = t1.getFieldInfo();
					FieldInfo[] f2 = t2.getFieldInfo();
					for (int i = 0; i < f1.length && i < f2.length; i++) {
						and().append(alias.get(t1.getTable())).append('.').append(f1[i].getField()).append(" = ")
								.append(alias.get(t2.getTable())).append('.').append(f2[i].getField());
					}
					return;
				}
			}
		}

		private StringBuilder and() {
			return where.append(where.length() > 0 ? " AND " : "");
		}

		private void conditions(SQLAccess sqlAcc, String a, List<AbstractDataSet> sets) {
			List<String> alternatives = new ArrayList<>();
			for (AbstractDataSet ds : sets) {
				Collection<Integer> fields = ds.getModifiedFields();
				if (fields.isEmpty() && ds instanceof DataSetKey<?>) {
					// a key read from the database has no field marked: it stands for its whole key
					fields = Arrays.stream(ds.getFieldList()).boxed().toList();
				}
				if (fields.isEmpty()) {
					// no condition of its own: it joins its table and leaves the other alternatives in force
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (int f : fields) {
					sb.append(sb.length() > 0 ? " AND " : "");
					bindSets.add(ds);
					bindFields.add(f);
					sb.append(DataHandler.condition(ds, f, a + "." + ds.getFieldName(f), bindSets.size(),
							sqlAcc.getDb().getVendor()));
				}
				alternatives.add(sb.toString());
			}
			if (!alternatives.isEmpty()) {
				and().append(alternatives.size() == 1 ? alternatives.get(0) : "((" + String.join(") OR (", alternatives) + "))");
			}
		}

		String columns(AbstractDataSet ds, int[] fields) {
			StringBuilder sb = new StringBuilder();
			for (int f : fields == null ? ds.getFieldList() : fields) {
				sb.append(sb.length() > 0 ? ", " : "").append("t0.").append(ds.getFieldName(f));
			}
			return sb.toString();
		}

		String sql(String columns, boolean distinct, String order) {
			return "SELECT " + (distinct ? "DISTINCT " : "") + columns + " FROM " + from
					+ (where.length() > 0 ? " WHERE " + where : "") + (order.isEmpty() ? "" : " ORDER BY " + order);
		}

		void bind(SQLAccess sqlAcc) throws ComoException {
			for (int i = 0; i < bindSets.size(); i++) {
				DataHandler.bindField(bindSets.get(i), sqlAcc, bindFields.get(i), i, false);
			}
		}

		String order(List<Object[]> ordering) {
			StringBuilder sb = new StringBuilder();
			for (Object[] o : ordering) {
				AbstractDataSet ds = (AbstractDataSet) o[0];
				for (int f : (int[]) o[1]) {
					sb.append(sb.length() > 0 ? ", " : "").append(alias.get(ds.getTabName())).append('.').append(ds.getFieldName(f));
				}
			}
			return sb.toString();
		}

		/** Where clause on the plain table: the own conditions directly, others through the key columns. */
		String restriction(SQLAccess sqlAcc) {
			if (where.length() == 0) {
				return "";
			}
			String table = result.getTabName();
			if (row(result).getKeyList().length == 0) {
				// a table without key columns: its rows are matched on the plain table, which stands in for t0
				String correlated = where.toString().replaceAll("\\bt0\\.", table + ".");
				String others = from.substring(Math.min(from.length(), table.length() + 5));
				return others.isEmpty() ? " WHERE " + correlated : " WHERE EXISTS (SELECT 1 FROM " + others + " WHERE " + correlated + ")";
			}
			StringBuilder keys = new StringBuilder();
			for (int k : row(result).getKeyList()) {
				keys.append(keys.length() > 0 ? ", " : "").append(result.getFieldName(k));
			}
			String inner = "SELECT " + columns(result, row(result).getKeyList()) + " FROM " + from + " WHERE " + where;
			return " WHERE (" + keys + ") IN (" + inner + ")";
		}
	}

	private static List<AbstractDataSet> list(Object[] conditions) {
		List<AbstractDataSet> l = new ArrayList<>();
		for (Object c : conditions) {
			if (c instanceof DataSetSelector s) {
				l.addAll(s.getDataSets());
			} else if (c instanceof AbstractDataSet ds) {
				l.add(ds);
			} else if (c instanceof AbstractDataSet[] arr) {
				l.addAll(Arrays.asList(arr));
			} else if (c instanceof Collection<?> coll) {
				for (Object o : coll) {
					l.add((AbstractDataSet) o);
				}
			}
		}
		return l;
	}

	private static <T> T create(Class<T> cls) throws ComoException {
		return DataHandler.newDataSet(cls);
	}

	// ---------------------------------------------------------------- reading

	/** Cursor over selected rows, read one after the other. */
	private static final class Fetcher implements IDataSetFetcher {
		private final SQLAccess sqlAcc;
		private final int[] fields;

		Fetcher(SQLAccess sqlAcc, int[] fields) {
			this.sqlAcc = sqlAcc;
			this.fields = fields;
		}

		@Override
		public boolean fetchRow(AbstractDataSet ds) throws ComoException {
			return DataHandler.fetchRow(ds, sqlAcc, fields);
		}

		@Override
		public <T extends AbstractDataSet> List<T> fetchRows(Class<T> cls) throws ComoException {
			List<T> rows = new ArrayList<>();
			T row = create(cls);
			while (fetchRow(row)) {
				rows.add(row);
				row = create(cls);
			}
			return rows;
		}
	}

	/** Selects the fields (null or empty: all) of the matching rows. */
	private static <T extends AbstractDataSet> IDataSetFetcher open(SQLAccess sqlAcc, Class<T> cls, Object[] conditions,
			int[] fields) throws ComoException {
		int[] f = fields == null || fields.length == 0 ? null : fields;
		T result = create(cls);
		boolean distinct = false;
		boolean descending = false;
		List<Object[]> ordering = new ArrayList<>();
		for (Object c : conditions) {
			if (c instanceof DataSetSelector s) {
				distinct |= s.isDistinctSelect();
				descending |= !s.isAscendingOrder();
				ordering.addAll(s.getOrdering());
			}
		}
		Select select = new Select(sqlAcc, result, list(conditions));
		String order = select.order(ordering);
		if (descending && !order.isEmpty()) {
			order = order.replace(",", " DESC,") + " DESC";
		}
		sqlAcc.compile(select.sql(select.columns(result, f), distinct, order));
		select.bind(sqlAcc);
		sqlAcc.execute();
		return new Fetcher(sqlAcc, f);
	}

	public static <T extends AbstractDataSet> IDataSetFetcher fetchRows(SQLAccess sqlAcc, Class<T> cls,
			Object... conditions) throws ComoException {
		return open(sqlAcc, cls, conditions, null);
	}

	/** The fields (empty: all) of the rows the selector selects. */
	public static <T extends AbstractDataSet> IDataSetFetcher fetchRows(SQLAccess sqlAcc, Class<T> cls,
			DataSetSelector selector, int[] fields) throws ComoException {
		return open(sqlAcc, cls, new Object[] { selector }, fields);
	}

	public static <T extends AbstractDataSet> List<T> getRows(SQLAccess sqlAcc, Class<T> cls, Object... conditions)
			throws ComoException {
		return open(sqlAcc, cls, conditions, null).fetchRows(cls);
	}

	/** The fields (empty: all) of the rows the selector selects. */
	public static <T extends AbstractDataSet> List<T> getRows(SQLAccess sqlAcc, Class<T> cls,
			DataSetSelector selector, int[] fields) throws ComoException {
		return open(sqlAcc, cls, new Object[] { selector }, fields).fetchRows(cls);
	}

	public static <T extends AbstractDataSet> List<T> allRows(SQLAccess sqlAcc, Class<T> cls) throws ComoException {
		return getRows(sqlAcc, cls);
	}

	/** The first matching row, null when there is none. */
	public static <T extends AbstractDataSet> T getRow(SQLAccess sqlAcc, Class<T> cls, Object... conditions)
			throws ComoException {
		IDataSetFetcher fetcher = open(sqlAcc, cls, conditions, null);
		try {
			T row = create(cls);
			return fetcher.fetchRow(row) ? row : null;
		} finally {
			sqlAcc.endSelect();
		}
	}

	/** The row of the key, null when there is none. */
	public static <T extends DataSet> T getRow(SQLAccess sqlAcc, DataSetKey key) throws ComoException {
		return getRow(sqlAcc, key, null);
	}

	/** The rows of the keys (keys without row are left out). */
	public static <T extends DataSet> List<T> getRows(SQLAccess sqlAcc, Collection<? extends DataSetKey> keys)
			throws ComoException {
		List<T> rows = new ArrayList<>();
		for (DataSetKey key : keys) {
			T row = getRow(sqlAcc, key);
			if (row != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The fields of the row of the key, null when there is none. */
	@SuppressWarnings("unchecked")
	public static <T extends DataSet> T getRow(SQLAccess sqlAcc, DataSetKey key, int[] fields) throws ComoException {
		T row = (T) key.createReferencedDataSet();
		// an alternate key (FazAtyFtyKeyObj: aty, fty) numbers its fields apart from the row's: matched by name
		int[] keyFields = new int[key.getKeyList().length];
		for (int i = 0; i < keyFields.length; i++) {
			int k = key.getKeyList()[i];
			int f = row.indexOf(key.getFieldName(k));
			keyFields[i] = f < 0 ? k : f;
			FieldCopier.copyField(k, key, keyFields[i], row);
		}
		return DataHandler.selRow(row, sqlAcc, fields, keyFields) ? row : null;
	}

	public static <K extends AbstractDataSet> List<K> getKeys(SQLAccess sqlAcc, Class<K> cls, Object... conditions)
			throws ComoException {
		return getRows(sqlAcc, cls, conditions);
	}

	/** The rows that equal the dataset in the fields (null = its set fields). */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractDataSet> List<T> getRows(SQLAccess sqlAcc, AbstractDataSet ds, int[] fields)
			throws ComoException {
		AbstractDataSet cond = ds.createDataSet();
		for (int f : fields == null ? ds.getModifiedFields().stream().mapToInt(Integer::intValue).toArray() : fields) {
			FieldCopier.copyField(f, ds, cond);
			cond.getModifiedFields().add(f);
		}
		return (List<T>) getRows(sqlAcc, ds.getClass(), cond);
	}

	/** The keys of the rows that equal the dataset in the fields (null = its set fields); fields2 is not used. */
	@SuppressWarnings("unchecked")
	public static <K extends DataSetKey> List<K> getKeys(SQLAccess sqlAcc, DataSet ds, int[] fields, int[] fields2)
			throws ComoException {
		List<K> keys = new ArrayList<>();
		for (AbstractDataSet row : getRows(sqlAcc, ds, fields)) {
			keys.add((K) ((DataSet) row).createKeyObj());
		}
		return keys;
	}

	public static int countRows(SQLAccess sqlAcc, Class<? extends AbstractDataSet> cls, Object... conditions)
			throws ComoException {
		Select select = new Select(sqlAcc, create(cls), list(conditions));
		sqlAcc.compile(select.sql("COUNT(*)", false, ""));
		select.bind(sqlAcc);
		sqlAcc.execute();
		try {
			return sqlAcc.fetch() ? sqlAcc.getLongValue(0) : 0;
		} finally {
			sqlAcc.endSelect();
		}
	}

	/** Highest value of the field over the matching rows (0 when none). */
	public static int maxRows(SQLAccess sqlAcc, Class<? extends AbstractDataSet> cls, int field, Object... conditions)
			throws ComoException {
		AbstractDataSet result = create(cls);
		Select select = new Select(sqlAcc, result, list(conditions));
		sqlAcc.compile(select.sql("MAX(t0." + result.getFieldName(field) + ")", false, ""));
		select.bind(sqlAcc);
		sqlAcc.execute();
		try {
			return sqlAcc.fetch() ? sqlAcc.getLongValue(0) : 0;
		} finally {
			sqlAcc.endSelect();
		}
	}

	/** Whether a row of the class matches the conditions. */
	public static boolean exists(SQLAccess sqlAcc, Class<? extends AbstractDataSet> cls, Object... conditions)
			throws ComoException {
		return countRows(sqlAcc, cls, conditions) > 0;
	}

	/** Whether a row equals the dataset in the fields. */
	public static boolean exists(SQLAccess sqlAcc, AbstractDataSet ds, int[] fields) throws ComoException {
		return !getRows(sqlAcc, ds, fields).isEmpty();
	}

	// ---------------------------------------------------------------- writing

	public static int insRow(SQLAccess sqlAcc, AbstractDataSet ds, boolean newKey) throws ComoException {
		return DataHandler.insRow(ds, sqlAcc, newKey);
	}

	/** Inserts the row unless a row matching the conditions exists (then 0). */
	public static int insRow(SQLAccess sqlAcc, AbstractDataSet ds, boolean newKey, boolean ignoreDuplicate,
			Object... conditions) throws ComoException {
		if (conditions.length > 0 && countRows(sqlAcc, ds.getClass(), conditions) > 0) {
			return 0;
		}
		return DataHandler.insRow(ds, sqlAcc, newKey, ignoreDuplicate);
	}

	/** Inserts the rows; the number inserted. */
	public static <T extends AbstractDataSet> int insRows(SQLAccess sqlAcc, Collection<T> rows) throws ComoException {
		DataHandler.insRows(rows, sqlAcc);
		return rows.size();
	}

	public static <T extends AbstractDataSet> int insRows(SQLAccess sqlAcc, T[] rows) throws ComoException {
		return insRows(sqlAcc, Arrays.asList(rows));
	}

	/**
	 * Updates the row by its key: the fields set on the dataset (a new row with its key and one value), or all
	 * fields when none is marked (a row read and changed by index).
	 */
	public static int updRow(SQLAccess sqlAcc, AbstractDataSet ds) throws ComoException {
		int[] fields = ds.getModifiedFields().stream().mapToInt(Integer::intValue).toArray();
		return DataHandler.updRow(ds, fields.length == 0 ? null : fields, sqlAcc);
	}

	/**
	 * Sets the set fields of update in all rows matching the conditions (a field with condition Increase is
	 * increased by its value); the number of rows changed.
	 */
	public static int updRows(SQLAccess sqlAcc, AbstractDataSet update, Object... conditions) throws ComoException {
		Select select = new Select(sqlAcc, update, list(conditions));
		int[] fields = update.getModifiedFields().stream().mapToInt(Integer::intValue).toArray();
		StringBuilder set = new StringBuilder();
		for (int j = 0; j < fields.length; j++) {
			String name = update.getFieldName(fields[j]);
			boolean increase = update.getFieldConditions().get(fields[j]) == ConditionEnum.Increase;
			set.append(j > 0 ? ", " : "").append(name).append(" = ").append(increase ? name + " + :" : ":").append(j + 1);
		}
		String restriction = select.restriction(sqlAcc).replaceAll(":(\\d+)", "#$1");
		sqlAcc.compile("UPDATE " + update.getTabName() + " SET " + set + renumber(restriction, fields.length));
		DataHandler.bindFields(update, sqlAcc, fields, 0, false);
		for (int i = 0; i < select.bindSets.size(); i++) {
			DataHandler.bindField(select.bindSets.get(i), sqlAcc, select.bindFields.get(i), fields.length + i, false);
		}
		sqlAcc.execute();
		return sqlAcc.getCount();
	}

	private static String renumber(String sql, int offset) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("#(\\d+)").matcher(sql);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(sb, ":" + (Integer.parseInt(m.group(1)) + offset));
		}
		return m.appendTail(sb).toString();
	}

	/** Deletes the rows of the class matching the conditions. */
	public static int delRows(SQLAccess sqlAcc, Class<? extends AbstractDataSet> cls, Object... conditions)
			throws ComoException {
		AbstractDataSet result = create(cls);
		Select select = new Select(sqlAcc, result, list(conditions));
		sqlAcc.compile("DELETE FROM " + result.getTabName() + select.restriction(sqlAcc));
		select.bind(sqlAcc);
		sqlAcc.execute();
		return sqlAcc.getCount();
	}

	/** Deletes the rows of the datasets (by key). */
	public static <T extends AbstractDataSet> int delRows(SQLAccess sqlAcc, Collection<T> rows) throws ComoException {
		int count = 0;
		for (T row : rows) {
			count += DataHandler.delRow(row, sqlAcc);
		}
		return count;
	}

	public static <T extends AbstractDataSet> int delRows(SQLAccess sqlAcc, T[] rows) throws ComoException {
		return delRows(sqlAcc, Arrays.asList(rows));
	}

	/** Deletes the rows that equal the dataset in the fields. */
	public static int delRows(SQLAccess sqlAcc, AbstractDataSet ds, int[] fields) throws ComoException {
		return DataHandler.delRows(ds, sqlAcc, fields);
	}

	public static int delRow(SQLAccess sqlAcc, AbstractDataSet ds) throws ComoException {
		return DataHandler.delRow(ds, sqlAcc);
	}

	// ---------------------------------------------------------------- misc

	/** The list in chunks of at most size elements. */
	public static <T> List<List<T>> split(List<T> list, int size) {
		List<List<T>> chunks = new ArrayList<>();
		for (int i = 0; i < list.size(); i += size) {
			chunks.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
		}
		return chunks;
	}

}

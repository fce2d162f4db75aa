package com.drasalor.common.tools.datahandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringPool;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Maps datasets to table rows: builds the SQL of a dataset (select, insert, update, delete), binds its fields and
 * reads fetched rows into it.
 * <p>
 * Command macros of parseSQL: %T table, %A / %I field list, %N / %F "field = :n" list of the fields (keys left out
 * in %N when key fields are given), %K "key = :n AND ..." of the key fields, %V ":n, ..." value list, %Q "field = :n
 * AND ..." of the fields. Placeholders are numbered from bindOffset + 1 by the position of the field in the list;
 * with %N or %F a key of %K takes its place among the fields (keys not among them follow), else the keys are
 * numbered in their order. An update binds each field once at its place (so bindAll fits an update of all fields).
 * <p>
 * Command ids of compile/execute/getCommand: 0 select all rows, 1 select, 2 delete, 3 and 14 insert, 4 update.
 * A version index >= 0 names the row version field (updates increment it), -2 selects for update.
 */
public class DataHandler {

	public static final int CMD_SELECT_ALL = 0;
	public static final int CMD_SELECT = 1;
	public static final int CMD_DELETE = 2;
	public static final int CMD_INSERT = 3;
	public static final int CMD_UPDATE = 4;
	public static final int CMD_INSERT_VARIANT = 14;

	private static final ThreadLocal<StringPool> STRING_POOL = new ThreadLocal<>();

	private DataHandler() {
	}

	// ---------------------------------------------------------------- string pool

	/** Pool through which fetched strings of this thread are shared (null = none). */
	public static void setStringPool(StringPool pool) {
		STRING_POOL.set(pool);
	}

	public static StringPool getStringPool() {
		return STRING_POOL.get();
	}

	// ---------------------------------------------------------------- command building

	public static String parseSQL(AbstractDataSet ds, String sql) throws ComoException {
		return parseSQL(ds, sql, 0, null, null, false);
	}

	/** fields: the int[] of the fields, or a String alias that prefixes the field names of %A / %I (null: none). */
	public static String parseSQL(AbstractDataSet ds, String sql, Object fields, int[] keyFields, boolean withNull)
			throws ComoException {
		return parseSQL(ds, sql, fields, keyFields, withNull, -1);
	}

	public static String parseSQL(AbstractDataSet ds, String sql, Object fields, int[] keyFields, boolean withNull,
			int versionIdx) throws ComoException {
		String alias = fields instanceof String s ? s + "." : "";
		return parse(ds, sql, 0, fields instanceof int[] f ? f : null, keyFields, versionIdx, alias);
	}

	public static String parseSQL(AbstractDataSet ds, String sql, int bindOffset, int[] fields, int[] keyFields,
			boolean withNull) throws ComoException {
		return parse(ds, sql, bindOffset, fields, keyFields, -1, "");
	}

	private static String parse(AbstractDataSet ds, String sql, int offset, int[] fields, int[] keyFields,
			int versionIdx) throws ComoException {
		return parse(ds, sql, offset, fields, keyFields, versionIdx, "");
	}

	private static String parse(AbstractDataSet ds, String sql, int offset, int[] fields, int[] keyFields,
			int versionIdx, String alias) throws ComoException {
		int[] f = fields == null ? ds.getFieldList() : fields;
		int[] k = keyFields == null ? ds.getKeyList() : keyFields;
		StringBuilder out = new StringBuilder(sql.length() + 64);
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			char m = i + 1 < sql.length() ? sql.charAt(i + 1) : 0;
			if (c != '%' || (i + 2 < sql.length() && Character.isLetterOrDigit(sql.charAt(i + 2)))) {
				out.append(c);
				continue;
			}
			switch (m) {
			case 'T' -> out.append(ds.getTabName());
			case 'A', 'I' -> out.append(alias.isEmpty() ? names(ds, f) : alias + names(ds, f).replace(", ", ", " + alias));
			case 'N' -> out.append(assignments(ds, f, keyFields == null ? null : k, offset, versionIdx, ", "));
			case 'F' -> out.append(assignments(ds, f, null, offset, versionIdx, ", ")
					+ (versionIdx >= 0 && !contains(f, versionIdx) ? ", " + increment(ds, versionIdx) : ""));
			case 'Q' -> out.append(assignments(ds, f, null, offset, -1, " AND "));
			case 'K' -> out.append(sql.contains("%F") || sql.contains("%N") ? keysInUpdate(ds, f, k, offset)
					: assignments(ds, k, null, offset, -1, " AND "));
			case 'V' -> {
				for (int j = 0; j < f.length; j++) {
					out.append(j > 0 ? ", :" : ":").append(offset + j + 1);
				}
			}
			default -> {
				out.append(c);
				continue;
			}
			}
			i++;
		}
		return out.toString();
	}

	/** "key = :n AND ..." where n is the key's place among the fields (keys not among them follow the fields). */
	private static String keysInUpdate(AbstractDataSet ds, int[] fields, int[] keys, int offset) {
		int[] list = updateList(ds, fields, keys, -1);
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < list.length; p++) {
			if (contains(keys, list[p])) {
				sb.append(sb.length() > 0 ? " AND " : "").append(ds.getFieldName(list[p])).append(" = :").append(offset + p + 1);
			}
		}
		return sb.toString();
	}

	private static String increment(AbstractDataSet ds, int versionIdx) {
		String name = ds.getFieldName(versionIdx);
		return name + " = " + name + " + 1";
	}

	private static String names(AbstractDataSet ds, int[] fields) {
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < fields.length; j++) {
			sb.append(j > 0 ? ", " : "").append(ds.getFieldName(fields[j]));
		}
		return sb.toString();
	}

	private static String assignments(AbstractDataSet ds, int[] fields, int[] skip, int offset, int versionIdx,
			String sep) {
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < fields.length; j++) {
			if (contains(skip, fields[j])) {
				continue;
			}
			String name = ds.getFieldName(fields[j]);
			sb.append(sb.length() > 0 ? sep : "");
			if (fields[j] == versionIdx) {
				sb.append(name).append(" = ").append(name).append(" + 1");
			} else {
				sb.append(name).append(" = :").append(offset + j + 1);
			}
		}
		return sb.toString();
	}

	static boolean contains(int[] arr, int v) {
		if (arr != null) {
			for (int a : arr) {
				if (a == v) {
					return true;
				}
			}
		}
		return false;
	}

	/** SQL text of a command (see class comment) for the dataset. */
	public static String getCommand(AbstractDataSet ds, int cmd, String where, int[] fields, int[] keyFields,
			int versionIdx) throws ComoException {
		int[] f = fields == null ? ds.getFieldList() : fields;
		int[] k = keyFields == null ? ds.getKeyList() : keyFields;
		String t = ds.getTabName();
		String sql;
		switch (cmd) {
		case CMD_SELECT_ALL:
			sql = "SELECT " + names(ds, f) + " FROM " + t;
			break;
		case CMD_SELECT:
			sql = "SELECT " + names(ds, f) + " FROM " + t + " WHERE " + assignments(ds, k, null, 0, -1, " AND ");
			break;
		case CMD_DELETE:
			sql = "DELETE FROM " + t + " WHERE " + assignments(ds, k, null, 0, -1, " AND ");
			break;
		case CMD_INSERT:
		case CMD_INSERT_VARIANT:
			sql = parse(ds, "INSERT INTO %T ( %A ) VALUES ( %V )", 0, f, null, -1);
			break;
		case CMD_UPDATE:
			sql = updateCommand(ds, fields, keyFields, versionIdx, versionIdx >= 0);
			break;
		default:
			throw new ComoException("Unknown command id " + cmd, ErrorType.INVALID_ARGUMENT);
		}
		if (where != null) {
			sql += " " + where;
		}
		if (versionIdx == -2 && (cmd == CMD_SELECT || cmd == CMD_SELECT_ALL)) {
			sql += " FOR UPDATE";
		}
		return sql;
	}

	/**
	 * The fields an update binds, in bind order: the given fields (null = all), then the key fields and the version
	 * field that are not among them. A field's placeholder is its position in this list plus one.
	 */
	static int[] updateList(AbstractDataSet ds, int[] fields, int[] keyFields, int versionIdx) {
		List<Integer> list = new ArrayList<>();
		for (int f : fields == null ? ds.getFieldList() : fields) {
			list.add(f);
		}
		for (int k : keyFields == null ? ds.getKeyList() : keyFields) {
			if (!list.contains(k)) {
				list.add(k);
			}
		}
		if (versionIdx >= 0 && !list.contains(versionIdx)) {
			list.add(versionIdx);
		}
		return list.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * UPDATE of the non-key fields (null = all) by the key fields; with a version field the version is increased
	 * and, with check, must still be the dataset's.
	 */
	private static String updateCommand(AbstractDataSet ds, int[] fields, int[] keyFields, int versionIdx, boolean check) {
		int[] list = updateList(ds, fields, keyFields, versionIdx);
		int[] keys = keyFields == null ? ds.getKeyList() : keyFields;
		int n = fields == null ? ds.numFields() : fields.length;
		StringBuilder set = new StringBuilder();
		for (int p = 0; p < list.length; p++) {
			int f = list[p];
			boolean given = p < n;
			if ((given && !contains(keys, f)) || f == versionIdx) {
				String name = ds.getFieldName(f);
				set.append(set.length() > 0 ? ", " : "").append(name)
						.append(f == versionIdx ? " = " + name + " + 1" : " = :" + (p + 1));
			}
		}
		if (set.length() == 0) {
			set.append(assignments(ds, keys, null, 0, -1, ", "));
		}
		StringBuilder where = new StringBuilder();
		for (int p = 0; p < list.length; p++) {
			if (contains(keys, list[p]) || (check && list[p] == versionIdx)) {
				where.append(where.length() > 0 ? " AND " : "").append(ds.getFieldName(list[p])).append(" = :").append(p + 1);
			}
		}
		return "UPDATE " + ds.getTabName() + " SET " + set + " WHERE " + where;
	}

	public static void compile(AbstractDataSet ds, SQLAccess sqlAcc, int cmd, String where, int[] fields,
			int[] keyFields, int versionIdx) throws ComoException {
		sqlAcc.compile(getCommand(ds, cmd, where, fields, keyFields, versionIdx));
	}

	/** Compiles the command, binds the dataset as the command needs it and executes. */
	public static void execute(AbstractDataSet ds, SQLAccess sqlAcc, int cmd, String where, int[] fields,
			int[] keyFields, int versionIdx) throws ComoException {
		compile(ds, sqlAcc, cmd, where, fields, keyFields, versionIdx);
		int[] f = fields == null ? ds.getFieldList() : fields;
		int[] k = keyFields == null ? ds.getKeyList() : keyFields;
		switch (cmd) {
		case CMD_SELECT, CMD_DELETE -> bindFields(ds, sqlAcc, k, 0, false);
		case CMD_INSERT, CMD_INSERT_VARIANT -> bindFields(ds, sqlAcc, f, 0, false);
		case CMD_UPDATE -> bindFields(ds, sqlAcc, updateList(ds, fields, keyFields, versionIdx), 0, false);
		default -> {
		}
		}
		sqlAcc.execute();
	}

	// ---------------------------------------------------------------- binding

	/** Binds field fieldIdx to bind index bindIdx; null values (texts, dates, blobs, numbers) are bound as NULL. */
	public static void bindField(AbstractDataSet ds, SQLAccess sqlAcc, int fieldIdx, int bindIdx, boolean unused)
			throws ComoException {
		int type = ds.getFieldType(fieldIdx);
		Object v = ds.getFieldValue(fieldIdx);
		switch (v) {
		case null -> sqlAcc.bindNull(bindIdx, type);
		case Short n -> sqlAcc.bind(bindIdx, n.shortValue());
		case Integer n -> sqlAcc.bind(bindIdx, n.intValue());
		case Long n -> sqlAcc.bind(bindIdx, n.longValue());
		case Double n -> sqlAcc.bind(bindIdx, n.doubleValue());
		case Date d -> sqlAcc.bind(bindIdx, d);
		case byte[] b -> sqlAcc.bind(bindIdx, b);
		case BigDecimal n -> sqlAcc.bind(bindIdx, n);
		default -> sqlAcc.bind(bindIdx, (String) v);
		}
	}

	/** Binds the fields (null = all) to bind indices offset, offset+1, ... */
	public static void bindFields(AbstractDataSet ds, SQLAccess sqlAcc, int[] fields, int offset, boolean unused)
			throws ComoException {
		int[] f = fields == null ? ds.getFieldList() : fields;
		for (int j = 0; j < f.length; j++) {
			bindField(ds, sqlAcc, f[j], offset + j, unused);
		}
	}

	/** Binds all fields in order; with omitVersionField the version field is left out. */
	public static void bindAll(AbstractDataSet ds, SQLAccess sqlAcc, boolean omitVersionField, int versionIdx)
			throws ComoException {
		int b = 0;
		for (int i = 0; i < ds.numFields(); i++) {
			if (!omitVersionField || i != versionIdx) {
				bindField(ds, sqlAcc, i, b++, false);
			}
		}
	}

	public static void bindKey(AbstractDataSet ds, SQLAccess sqlAcc) throws ComoException {
		bindFields(ds, sqlAcc, ds.getKeyList(), 0, false);
	}

	// ---------------------------------------------------------------- reading

	/** Reads the current row, columns from offset on, into the fields (null = all). */
	public static void getFields(AbstractDataSet ds, SQLAccess sqlAcc, int[] fields, int offset) throws ComoException {
		int[] f = fields == null ? ds.getFieldList() : fields;
		for (int j = 0; j < f.length; j++) {
			getField(ds, sqlAcc, f[j], offset + j);
		}
	}

	static void getField(AbstractDataSet ds, SQLAccess sqlAcc, int fieldIdx, int column) throws ComoException {
		switch (ds.getFieldType(fieldIdx)) {
		case 1 -> ds.setShortField(fieldIdx, sqlAcc.getShortValue(column));
		case 2 -> ds.setLongField(fieldIdx, sqlAcc.getLongValue(column));
		case 16 -> ds.setLongLongField(fieldIdx, sqlAcc.getLongLongValue(column));
		case 3, 4 -> ds.setDoubleField(fieldIdx, sqlAcc.getDoubleValue(column));
		case 6, 8 -> ds.setDateTimeField(fieldIdx, orDefault(sqlAcc.getDateValue(column)));
		case 7 -> ds.setTimeField(fieldIdx, orDefault(sqlAcc.getDateValue(column)));
		case 9 -> {
			byte[] b = sqlAcc.getBlobValue(column);
			ds.setBlobField(fieldIdx, b != null ? b : new byte[0]);
		}
		case 12 -> ds.setNumberField(fieldIdx, sqlAcc.getNumberValue(column));
		default -> {
			String s = sqlAcc.getStringValue(column);
			StringPool pool = STRING_POOL.get();
			ds.setStringField(fieldIdx, pool == null ? s : pool.checkOut(s));
		}
		}
	}

	/** A NULL date column reads as the datasets' "no date" value, as a NULL string column reads as "". */
	private static Date orDefault(Date d) {
		return d != null ? d : CMDate.getDefaultDate();
	}

	/** Reads all fields of the current row from column offset on; the dataset's modified marks are cleared. */
	public static void getRow(AbstractDataSet ds, SQLAccess sqlAcc, int offset) throws ComoException {
		ds.clear();
		getFields(ds, sqlAcc, null, offset);
		ds.getModifiedFields().clear();
	}

	/** A new dataset of the class with all fields of the current row from column offset on. */
	public static <T extends AbstractDataSet> T getRow(Class<T> cls, SQLAccess sqlAcc, int offset) throws ComoException {
		T ds = newDataSet(cls);
		getRow(ds, sqlAcc, offset);
		return ds;
	}

	/** Fetches the next row into the fields (null = all); false at the end. */
	public static boolean fetchRow(AbstractDataSet ds, SQLAccess sqlAcc, int[] fields) throws ComoException {
		if (!sqlAcc.fetch()) {
			return false;
		}
		if (fields == null) {
			getRow(ds, sqlAcc, 0);
		} else {
			getFields(ds, sqlAcc, fields, 0);
			ds.getModifiedFields().clear();
		}
		return true;
	}

	// ---------------------------------------------------------------- row operations

	/** Reads the row with the dataset's key into it; false when there is none. */
	public static boolean selRow(AbstractDataSet ds, SQLAccess sqlAcc) throws ComoException {
		return selRow(ds, sqlAcc, null, null);
	}

	/** Reads only the given fields of the row with the dataset's key; false when there is none. */
	public static boolean selRow(AbstractDataSet ds, SQLAccess sqlAcc, int[] fields) throws ComoException {
		return selRow(ds, sqlAcc, fields, null);
	}

	public static boolean selRow(AbstractDataSet ds, SQLAccess sqlAcc, int[] fields, int[] keyFields)
			throws ComoException {
		execute(ds, sqlAcc, CMD_SELECT, null, fields, keyFields, -1);
		try {
			return fetchRow(ds, sqlAcc, fields);
		} finally {
			sqlAcc.endSelect();
		}
	}

	public static int insRow(AbstractDataSet ds, SQLAccess sqlAcc, boolean newKey) throws ComoException {
		return insRow(ds, sqlAcc, newKey, false);
	}

	/** Inserts the row (drawing a new key first when asked); with ignoreDuplicate an existing row gives 0. */
	public static int insRow(AbstractDataSet ds, SQLAccess sqlAcc, boolean newKey, boolean ignoreDuplicate)
			throws ComoException {
		// a table keyed only by other tables' keys (aez: element, variant, article) has no key to draw
		if (newKey && keyField(ds) >= 0) {
			newKey(ds, sqlAcc);
		}
		try {
			if (ignoreDuplicate && sqlAcc.getDb().getVendor() == DbVendor.POSTGRES) {
				// a failed statement would abort the whole transaction there
				sqlAcc.compile(getCommand(ds, CMD_INSERT, null, null, null, -1) + " ON CONFLICT DO NOTHING");
				bindFields(ds, sqlAcc, null, 0, false);
				sqlAcc.execute();
			} else {
				execute(ds, sqlAcc, CMD_INSERT, null, null, null, -1);
			}
		} catch (ComoException e) {
			if (ignoreDuplicate && e.getErrorType() == ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
				return 0;
			}
			throw e;
		}
		ds.getModifiedFields().clear();
		return sqlAcc.getCount();
	}

	/** Inserts the rows; returns them. */
	public static <T extends AbstractDataSet> T[] insRows(T[] rows, SQLAccess sqlAcc) throws ComoException {
		for (T row : rows) {
			insRow(row, sqlAcc, false);
		}
		return rows;
	}

	/** Inserts the rows; returns them. */
	public static <T extends AbstractDataSet, C extends Collection<T>> C insRows(C rows, SQLAccess sqlAcc)
			throws ComoException {
		for (T row : rows) {
			insRow(row, sqlAcc, false);
		}
		return rows;
	}

	/** Updates all non-key fields of the row with the dataset's key; a missing row is an error. */
	public static int updRow(AbstractDataSet ds, SQLAccess sqlAcc) throws ComoException {
		return updRow(ds, null, sqlAcc);
	}

	public static int updRow(AbstractDataSet ds, int[] fields, SQLAccess sqlAcc) throws ComoException {
		return update(ds, fields, sqlAcc, -1, false);
	}

	private static int update(AbstractDataSet ds, int[] fields, SQLAccess sqlAcc, int versionIdx, boolean check)
			throws ComoException {
		sqlAcc.compile(updateCommand(ds, fields, null, versionIdx, check));
		bindFields(ds, sqlAcc, updateList(ds, fields, null, versionIdx), 0, false);
		sqlAcc.execute();
		int count = sqlAcc.getCount();
		if (count == 0) {
			throw new ComoException("Row of " + ds.getTabName() + " not found for update",
					check ? ErrorType.VERSION_CONFLICT : ErrorType.DATAHANDLER_UPDROW_NOT_FOUND);
		}
		if (versionIdx >= 0) {
			incrementVersion(ds, versionIdx);
		}
		ds.getModifiedFields().clear();
		return count;
	}

	private static void incrementVersion(AbstractDataSet ds, int versionIdx) {
		switch (ds.getFieldType(versionIdx)) {
		case 1 -> ds.setShortField(versionIdx, (short) (ds.getShortField(versionIdx) + 1));
		case 16 -> ds.setLongLongField(versionIdx, ds.getLongLongField(versionIdx) + 1);
		default -> ds.setLongField(versionIdx, ds.getLongField(versionIdx) + 1);
		}
	}

	/** Update that increments the version field without checking it. */
	public static int updRowVersForce(AbstractDataSet ds, SQLAccess sqlAcc, int versionIdx) throws ComoException {
		return update(ds, null, sqlAcc, versionIdx, false);
	}

	/** Update that fails with VERSION_CONFLICT when the stored version differs, and increments it. */
	public static int updRowVersCheck(AbstractDataSet ds, SQLAccess sqlAcc, int versionIdx) throws ComoException {
		return update(ds, null, sqlAcc, versionIdx, true);
	}

	public static int updRowFieldsVersCheck(AbstractDataSet ds, int[] fields, SQLAccess sqlAcc, int versionIdx)
			throws ComoException {
		return update(ds, fields, sqlAcc, versionIdx, true);
	}

	public static int updRowFieldsVersForce(AbstractDataSet ds, int[] fields, SQLAccess sqlAcc, int versionIdx)
			throws ComoException {
		return update(ds, fields, sqlAcc, versionIdx, false);
	}

	/** Index of the row version field (&lt;table&gt;vnrs), -1 when the table has none. */
	public static int findVersionField(AbstractDataSet ds) {
		String name = ds.getTabName() + "vnrs";
		for (int i = 0; i < ds.numFields(); i++) {
			if (name.equalsIgnoreCase(ds.getFieldName(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Updates the row, or inserts it when there is none (with a new key when its own key is 0). */
	public static int saveRow(AbstractDataSet ds, SQLAccess sqlAcc) throws ComoException {
		execute(ds, sqlAcc, CMD_UPDATE, null, null, null, -1);
		int count = sqlAcc.getCount();
		if (count == 0) {
			return insRow(ds, sqlAcc, hasZeroKey(ds));
		}
		ds.getModifiedFields().clear();
		return count;
	}

	/** True for a row with one own key field (e.g. acgkeyi) that holds 0: a row not yet in the database. */
	private static boolean hasZeroKey(AbstractDataSet ds) {
		int[] keys = ds.getKeyList();
		if (keys == null || keys.length != 1 || (ds.getFieldFlags(keys[0]) & FieldInfo.ROW_FOREIGN) != 0) {
			return false;
		}
		switch (ds.getFieldType(keys[0])) {
			case 1:
				return ds.getShortField(keys[0]) == 0;
			case 2:
				return ds.getLongField(keys[0]) == 0;
			case 16:
				return ds.getLongLongField(keys[0]) == 0;
			default:
				return false;
		}
	}

	public static int delRow(AbstractDataSet ds, SQLAccess sqlAcc) throws ComoException {
		execute(ds, sqlAcc, CMD_DELETE, null, null, null, -1);
		return sqlAcc.getCount();
	}

	/** Deletes the rows whose keyFields equal the dataset's. */
	public static int delRows(AbstractDataSet ds, SQLAccess sqlAcc, int[] keyFields) throws ComoException {
		execute(ds, sqlAcc, CMD_DELETE, null, null, keyFields, -1);
		return sqlAcc.getCount();
	}

	// ---------------------------------------------------------------- keys

	/**
	 * Index of the field that takes a new key: the first key field that is no foreign key; -1 if there is none. An
	 * object key (thnobjkeyi: the asset file or component of a thumbnail) is another table's key: its table has none.
	 */
	static int keyField(AbstractDataSet ds) {
		for (int i : ds.getKeyList()) {
			if (ds.getFieldName(i).endsWith("objkeyi")) {
				break;
			}
			int type = ds.getFieldType(i);
			if ((ds.getFieldFlags(i) & FieldInfo.ROW_FOREIGN) == 0 && (type == 1 || type == 2 || type == 16)) {
				return i;
			}
		}
		// a table keyed by a name (bnu: bnunamc) draws its number into <tab>keyi
		String keyName = ds.getTabName() + "keyi";
		for (int i = 0; i < ds.getFieldInfoArr().length; i++) {
			if (keyName.equals(ds.getFieldName(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Draws a new key for the dataset's table and sets it into its key field. */
	public static int newKey(AbstractDataSet ds, SQLAccess sqlAcc) throws ComoException {
		int idx = keyField(ds);
		if (idx < 0) {
			throw new ComoException("No own key field in " + ds.getTabName(), ErrorType.DATABASE_KEYMGT_NOT_AVAILABLE);
		}
		int key = sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, ds.getTabName(), ds.getFieldName(idx));
		if (ds.getFieldType(idx) == 16) {
			ds.setLongLongField(idx, key);
		} else if (ds.getFieldType(idx) == 1) {
			ds.setShortField(idx, (short) key);
		} else {
			ds.setLongField(idx, key);
		}
		return key;
	}

	public static <T extends AbstractDataSet> void setKeys(T[] rows, SQLAccess sqlAcc) throws ComoException {
		setKeys(java.util.Arrays.asList(rows), sqlAcc);
	}

	/** Draws a new key for each row. */
	public static void setKeys(Collection<? extends AbstractDataSet> rows, SQLAccess sqlAcc) throws ComoException {
		for (AbstractDataSet row : rows) {
			newKey(row, sqlAcc);
		}
	}

	/** count new key objects of the class, each with a new key. */
	public static <K extends AbstractDataSet> List<K> newKeys(Class<K> cls, SQLAccess sqlAcc, int count)
			throws ComoException {
		List<K> keys = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			K key = newDataSet(cls);
			newKey(key, sqlAcc);
			keys.add(key);
		}
		return keys;
	}

	public static <T> T newDataSet(Class<T> cls) throws ComoException {
		try {
			return cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ComoException(ErrorType.INVALID_ARGUMENT, e);
		}
	}

	// ---------------------------------------------------------------- conditions

	/** SQL of "field op :n" for a field of a condition dataset (ConditionEnum of the field, default equal). */
	static String condition(AbstractDataSet ds, int fieldIdx, String column, int bindNo, DbVendor vendor) {
		Map<Integer, ConditionEnum> conds = ds.getFieldConditions();
		ConditionEnum c = conds == null ? null : conds.get(fieldIdx);
		String p = ":" + bindNo;
		String op = c == null ? "Equal" : c.name();
		return switch (op) {
		case "NotEqual" -> column + " <> " + p;
		case "Greater" -> column + " > " + p;
		case "GreaterOrEqual" -> column + " >= " + p;
		case "Less" -> column + " < " + p;
		case "LessOrEqual" -> column + " <= " + p;
		// the value is a prefix (a resource id prefix), itself a LIKE pattern
		case "Like" -> column + " LIKE " + p + " || '%'";
		case "Upper" -> "UPPER(" + column + ") = UPPER(" + p + ")";
		case "BitAnd" -> vendor == DbVendor.ORACLE ? "BITAND(" + column + ", " + p + ") <> 0" : "(" + column + " & " + p + ") <> 0";
		default -> column + " = " + p;
		};
	}
}

package com.drasalor.common.tools.imptools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps import keys (the key field values of an import record, joined) to database keys. An import
 * key that maps to several database keys is a multiple import.
 */
public class ImpKeyHandler {

	/** starts the import keys stored in the *impc columns */
	private static final String PREFIX = "#";
	private static final String SEPARATOR = "\t";

	private final Map<String, List<Integer>> entries = new HashMap<>();
	private boolean minFlag;

	public static String getPrefix() {
		return PREFIX;
	}

	public static boolean isImportKey(String key) {
		return key != null && key.startsWith(PREFIX);
	}

	public static String getImportKey(String[] fields) {
		StringBuilder sb = new StringBuilder(PREFIX);
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(fields[i] == null ? "" : fields[i]);
		}
		return sb.toString();
	}

	public static String getImportKey(List<String> fields) {
		return getImportKey(fields.toArray(new String[0]));
	}

	/** the key field values of an import key */
	public static String[] getKeyFields(String importKey) {
		String body = isImportKey(importKey) ? importKey.substring(PREFIX.length()) : importKey;
		return body.split(SEPARATOR, -1);
	}

	/** with the min flag, a multiple import key finds its smallest database key, else its first */
	public void setMinFlag(boolean minFlag) {
		this.minFlag = minFlag;
	}

	public void addEntry(int key, String importKey) {
		List<Integer> keys = entries.computeIfAbsent(importKey, k -> new ArrayList<>());
		if (!keys.contains(key)) {
			keys.add(key);
		}
	}

	/** reads the rows of the executed query: database key, then the key fields */
	public void fetchEntries(SQLAccess sqlAcc) throws ComoException {
		int columns = sqlAcc.getColumnCount();
		while (sqlAcc.fetch()) {
			String[] fields = new String[columns - 1];
			for (int i = 1; i < columns; i++) {
				fields[i - 1] = sqlAcc.getStringValue(i);
			}
			addEntry(sqlAcc.getLongValue(0), getImportKey(fields));
		}
	}

	/** the database key of the import key, 0 if unknown */
	public int findKey(String importKey) {
		List<Integer> keys = entries.get(importKey);
		if (keys == null || keys.isEmpty()) {
			return 0;
		}
		return minFlag ? keys.stream().mapToInt(Integer::intValue).min().getAsInt() : keys.get(0);
	}

	/** all database keys of the import key, or null */
	public IntArray GetKeys(String importKey) {
		List<Integer> keys = entries.get(importKey);
		if (keys == null) {
			return null;
		}
		IntArray ret = new IntArray();
		keys.forEach(ret::add);
		return ret;
	}

	public boolean isMultiImp(String importKey) {
		List<Integer> keys = entries.get(importKey);
		return keys != null && keys.size() > 1;
	}

	/** the import keys that map to several database keys */
	public List<String> checkMultiKey() {
		List<String> ret = new ArrayList<>();
		entries.forEach((k, v) -> {
			if (v.size() > 1) {
				ret.add(k);
			}
		});
		return ret;
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public int size() {
		return entries.size();
	}

	public void clear() {
		entries.clear();
	}
}

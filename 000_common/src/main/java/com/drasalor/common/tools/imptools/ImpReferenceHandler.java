package com.drasalor.common.tools.imptools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a reference field of import records (e.g. a type name) to its database key through a map
 * of names to keys. With keys allowed, a field may also hold a database key itself.
 */
public class ImpReferenceHandler {

	private final boolean keysAllowed;
	private final Map<String, Integer> map = new HashMap<>();
	private int fieldIdx = -1;
	private String description = "";
	private boolean emptyAllowed;
	private boolean check;
	private int key;

	public ImpReferenceHandler() {
		this(false);
	}

	public ImpReferenceHandler(boolean keysAllowed) {
		this.keysAllowed = keysAllowed;
	}

	/** field index (-1: not in use), description for messages, whether an empty field is allowed */
	public void setParams(int fieldIdx, String description, boolean emptyAllowed) {
		this.fieldIdx = fieldIdx;
		this.description = description;
		this.emptyAllowed = emptyAllowed;
	}

	public boolean isInUse() {
		return fieldIdx >= 0;
	}

	/** unknown values are errors from now on (else they give key 0) */
	public void setCheck() {
		this.check = true;
	}

	/** reads the rows of the executed query: name, key */
	public void fetchMap(SQLAccess sqlAcc) throws ComoException {
		while (sqlAcc.fetch()) {
			String name = sqlAcc.getStringValue(0);
			if (name != null) {
				map.putIfAbsent(name, sqlAcc.getLongValue(1));
			}
		}
	}

	public void addMapEntry(String name, Integer key) {
		map.put(name, key);
	}

	/** a database key that a field may hold directly */
	public void addMapEntry(Integer key) {
		map.put(key.toString(), key);
	}

	public void clearMap() {
		map.clear();
		check = false;
		key = 0;
	}

	/** resolves the reference field of the record; true if a key was found */
	public boolean handleRecord(IImportDataSet fields) throws StdImportException {
		key = 0;
		String value = fields.getField(fieldIdx);
		if (value == null || value.isEmpty()) {
			if (!emptyAllowed) {
				throw new StdImportException(160, description, (String) null);
			}
			return false;
		}
		Integer found = map.get(value);
		if (found == null && keysAllowed) {
			found = map.get(value.trim());
		}
		if (found == null) {
			if (check || !emptyAllowed) {
				throw new StdImportException(161, description + " = '" + value + "'", (String) null);
			}
			return false;
		}
		key = found;
		return true;
	}

	/** the key of the record handled last, 0 if none */
	public int getKey() {
		return key;
	}
}

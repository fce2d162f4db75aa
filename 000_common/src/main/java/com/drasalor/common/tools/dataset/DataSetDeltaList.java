package com.drasalor.common.tools.dataset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The difference between an old and a new list of rows of one table, by key: rows to delete, to insert and (when
 * one of the compared fields differs) to update.
 */
public class DataSetDeltaList<T extends AbstractDataSet> {

	private final List<T> delete = new ArrayList<>();
	private final List<T> insert = new ArrayList<>();
	private final List<T> update = new ArrayList<>();

	public DataSetDeltaList(List<T> oldList, List<T> newList, int[] compareFields) {
		Map<List<Object>, T> old = new LinkedHashMap<>();
		for (T ds : oldList) {
			old.put(key(ds), ds);
		}
		for (T ds : newList) {
			T o = old.remove(key(ds));
			if (o == null) {
				insert.add(ds);
			} else if (!DataSetComparator.isEqual(o, ds, compareFields)) {
				update.add(ds);
			}
		}
		delete.addAll(old.values());
	}

	private static List<Object> key(AbstractDataSet ds) {
		List<Object> k = new ArrayList<>();
		for (int i : ds.getKeyList()) {
			k.add(ds.getFieldValue(i));
		}
		return k;
	}

	public List<T> getDelete() {
		return delete;
	}

	public List<T> getInsert() {
		return insert;
	}

	public List<T> getUpdate() {
		return update;
	}
}

package com.drasalor.common.tools.datahandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * A select whose rows hold a key dataset and a value dataset (like QueryMap); all values of a key are collected.
 */
public class QueryListMap<K extends AbstractDataSet, V extends AbstractDataSet> extends Query<K> {

	private final Class<V> valueCls;

	public QueryListMap(String sql, Class<K> keyCls, Class<V> valueCls, SQLAccess sqlAcc) throws ComoException {
		super(sql, keyCls, sqlAcc);
		this.valueCls = valueCls;
	}

	@SuppressWarnings("unchecked")
	public Map<K, List<V>> map() throws ComoException {
		Map<K, List<V>> map = new LinkedHashMap<>();
		run();
		for (Object[] p = QueryMap.nextPair(sqlAcc, cls, valueCls); p != null; p = QueryMap.nextPair(sqlAcc, cls, valueCls)) {
			map.computeIfAbsent((K) p[0], k -> new ArrayList<>()).add((V) p[1]);
		}
		return map;
	}
}

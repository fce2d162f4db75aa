package com.drasalor.common.tools.datahandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * A select whose rows hold a key dataset (first columns) and a value dataset (following columns).
 */
public class QueryMap<K extends AbstractDataSet, V extends AbstractDataSet> extends Query<K> {

	protected final Class<V> valueCls;

	public QueryMap(String sql, Class<K> keyCls, Class<V> valueCls, SQLAccess sqlAcc) throws ComoException {
		super(sql, keyCls, sqlAcc);
		this.valueCls = valueCls;
	}

	/** Reads the next row into a new key/value pair; null after the last. */
	static Object[] nextPair(SQLAccess sqlAcc, Class<?> keyCls, Class<?> valueCls) throws ComoException {
		if (!sqlAcc.fetch()) {
			return null;
		}
		AbstractDataSet key = (AbstractDataSet) DataHandler.newDataSet(keyCls);
		AbstractDataSet value = (AbstractDataSet) DataHandler.newDataSet(valueCls);
		DataHandler.getRow(key, sqlAcc, 0);
		DataHandler.getRow(value, sqlAcc, key.numFields());
		return new Object[] { key, value };
	}

	/** Key to value of all rows (a later row with the same key wins). */
	@SuppressWarnings("unchecked")
	public Map<K, V> map() throws ComoException {
		Map<K, V> map = new LinkedHashMap<>();
		run();
		for (Object[] p = nextPair(sqlAcc, cls, valueCls); p != null; p = nextPair(sqlAcc, cls, valueCls)) {
			map.put((K) p[0], (V) p[1]);
		}
		return map;
	}

}

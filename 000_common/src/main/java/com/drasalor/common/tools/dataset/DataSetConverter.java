package com.drasalor.common.tools.dataset;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts history rows (table &lt;tab&gt;h, fields &lt;tab&gt;h&lt;name&gt;) into rows of their runtime table (fields
 * &lt;tab&gt;&lt;name&gt;).
 */
public class DataSetConverter {

	/** History field index to runtime field index, for the fields both have. */
	public Map<Integer, Integer> getFieldMap(AbstractDataSet history, AbstractDataSet runtime) {
		Map<Integer, Integer> map = new HashMap<>();
		String h = history.getTabName();
		String r = runtime.getTabName();
		for (int i = 0; i < history.numFields(); i++) {
			String name = history.getFieldName(i);
			if (name.startsWith(h)) {
				int j = AbstractDataSet.indexOf(runtime.getClass(), r + name.substring(h.length()));
				if (j >= 0 && runtime.getFieldType(j) == history.getFieldType(i)) {
					map.put(i, j);
				}
			}
		}
		return map;
	}

	public void copyFields(AbstractDataSet history, AbstractDataSet runtime, Map<Integer, Integer> fieldMap) {
		for (Map.Entry<Integer, Integer> e : fieldMap.entrySet()) {
			int i = e.getKey();
			int j = e.getValue();
			switch (history.getFieldType(i)) {
			case 1 -> runtime.setShortField(j, history.getShortField(i));
			case 2 -> runtime.setLongField(j, history.getLongField(i));
			case 16 -> runtime.setLongLongField(j, history.getLongLongField(i));
			case 3, 4 -> runtime.setDoubleField(j, history.getDoubleField(i));
			case 6, 8 -> runtime.setDateTimeField(j, history.getDateTimeField(i));
			case 9 -> runtime.setBlobField(j, history.getBlobField(i));
			default -> runtime.setStringField(j, history.getStringField(i));
			}
		}
	}

	/** Copies the fields the history row and the runtime row have in common. */
	public void copyFields(AbstractDataSet history, AbstractDataSet runtime) {
		copyFields(history, runtime, getFieldMap(history, runtime));
	}

	/** The action time of the history row (field &lt;tab&gt;atsd), null when it has none. */
	public Date getDate(AbstractDataSet history) {
		int i = AbstractDataSet.indexOf(history.getClass(), history.getTabName() + "atsd");
		return i < 0 ? null : history.getDateTimeField(i);
	}
}

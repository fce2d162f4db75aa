/*
 * Holds ordered pairs of datasets. Each entry is written as a KEY dataset followed by a VALUE
 * dataset, both with their field tags, and reading pairs each VALUE with the most recent KEY.
 */
package com.drasalor.common.tools.serialize;

import java.util.LinkedHashMap;
import java.util.Map;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Pairs of datasets (e.g. original key to copied key) as binary content.
 */
public class DataSetMapBinary extends StructuredBinary {

	private static final int KEY = 1001, VALUE = 1002;

	/**
	 * LinkedHashMap keeps insertion order, so pairs are written and read back in the same order;
	 * lookup uses the datasets' own equals and hashCode.
	 */
	private Map<AbstractDataSet, AbstractDataSet> map = new LinkedHashMap<>();

	public Map<AbstractDataSet, AbstractDataSet> getMap() {
		return map;
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public void writeContents() throws ComoException {
		for (Map.Entry<AbstractDataSet, AbstractDataSet> e : map.entrySet()) {
			DataSetBinaryTools.writeContents(this, KEY, e.getKey());
			DataSetBinaryTools.writeContents(this, VALUE, e.getValue());
		}
	}

	@Override
	public void readContents() throws ComoException {
		map = new LinkedHashMap<>();
		Tag tag = new Tag();
		DataSetBinaryTools.Reader reader = new DataSetBinaryTools.Reader();
		AbstractDataSet key = null;
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			if (tag.tag == KEY || tag.tag == VALUE) {
				AbstractDataSet ds = (AbstractDataSet) DataSetBinaryTools.readAbstractDataSet(this, "");
				reader.start(ds);
				if (tag.tag == KEY) {
					key = ds;
				} else {
					// A VALUE before any KEY is stored under a null key, a KEY with no following
					// VALUE is not added, and a second VALUE for the same key replaces the first.
					map.put(key, ds);
				}
			} else if (!reader.read(this, tag)) {
				skipValue();
			}
		}
		reader.start(null);
	}

	@Override
	public String toString() {
		return "DataSetMapBinary[" + map.size() + " pairs]";
	}
}

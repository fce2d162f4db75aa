/*
 * Builds a DefaultEntryKey whose integer parts are copied from a DataSetKey's numeric fields, and
 * keeps the DataSetKey itself for later retrieval.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.keys;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;

public class DataSetEntryKey extends DefaultEntryKey {

	private final DataSetKey dataSetKey;
	
	public DataSetEntryKey(DataSet dataSet) {
		this(dataSet.createKeyObj());
	}

	/**
	 * The part array is sized by numFields(), while the loop fills positions 0 to
	 * getKeyList().length-1 from getNumericField.
	 */
	public DataSetEntryKey(DataSetKey dataSetKey) {
		super(dataSetKey.numFields());
		this.dataSetKey = dataSetKey;
		int[] keyList = dataSetKey.getKeyList();
		
		for (int i = 0; i < keyList.length; i++) {
			int keyPart = dataSetKey.getNumericField(i);
			setKeyPart(i, keyPart);
		}
	}

	public DataSetKey getDataSetKey() {
		return dataSetKey;
	}

	/**
	 * Parsing is left to DefaultComposedRowKeyAccessor; no entry key is built here.
	 */
	public static <T extends AbstractDataSet> T fromString(String serializedKey, Class<T> type) {
		return DefaultComposedRowKeyAccessor.fromString(serializedKey, type);
	}
}

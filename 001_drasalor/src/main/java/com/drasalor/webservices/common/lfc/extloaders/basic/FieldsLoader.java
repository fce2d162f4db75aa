package com.drasalor.webservices.common.lfc.extloaders.basic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Loads single fields of the data sets referenced by keys, one select per key, on the caller's
 * cursor. Keys without a row are left out of the result.
 */
public class FieldsLoader<K extends DataSetKey> {

	private final SQLAccess sqlAccess;

	public FieldsLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	@SuppressWarnings("unchecked")
	public <D extends DataSet> Map<K, D> loadFields(Set<K> keys, int... fieldsToLoad) throws ComoException {
		Map<K, D> result = new HashMap<>();
		for (K key : keys) {
			D data = (D) key.createReferencedDataSet();
			if (DataHandler.selRow(data, sqlAccess, fieldsToLoad, setKeyValues(key, data))) {
				result.put(key, data);
			}
		}
		return result;
	}

	/**
	 * Copies the key's values into the data set and returns the data set's indexes of the key
	 * fields.
	 */
	static int[] setKeyValues(DataSetKey key, DataSet data) {
		int[] keyFields = new int[key.numFields()];
		for (int keyIdx = 0; keyIdx < keyFields.length; keyIdx++) {
			int fieldIdx = data.findField(key.getFieldName(keyIdx));
			keyFields[keyIdx] = fieldIdx;
			switch (data.getFieldType(fieldIdx)) {
			case 1:
				data.setShortField(fieldIdx, key.getShortField(keyIdx));
				break;
			case 5:
			case 14:
				data.setStringField(fieldIdx, key.getStringField(keyIdx));
				break;
			case 16:
				data.setLongLongField(fieldIdx, key.getLongLongField(keyIdx));
				break;
			default:
				data.setLongField(fieldIdx, key.getLongField(keyIdx));
				break;
			}
		}
		return keyFields;
	}
}

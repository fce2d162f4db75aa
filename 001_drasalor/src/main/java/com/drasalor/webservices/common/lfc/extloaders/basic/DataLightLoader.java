package com.drasalor.webservices.common.lfc.extloaders.basic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.common.AbstractDataLight;

/**
 * Loads the fields a light-weight data object declares for one key, on the caller's cursor.
 */
public class DataLightLoader<L extends AbstractDataLight<K, ?>, K extends DataSetKey> {

	private final SQLAccess sqlAccess;

	public DataLightLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Fills the given light object from the row of the key and returns it; null when there is no
	 * such row.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public L loadData(L light, K key) throws ComoException {
		DataSet data = key.createReferencedDataSet();
		int[] keyFields = FieldsLoader.setKeyValues(key, data);
		if (!DataHandler.selRow(data, sqlAccess, light.getDataFieldsIndices(), keyFields)) {
			return null;
		}
		light.setPrimaryKey(key);
		((AbstractDataLight) light).setPrimaryData(data);
		return light;
	}
}

/*
 * Gathers the positive raster keys read at one field index of the given rows and lets FieldsLoader
 * fetch the matching records, returned as a map from key to record. Null or empty input returns
 * null rather than an empty map.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RasterLoader {

	private SQLAccess sqlAccess = null;

	public RasterLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<RasKeyObj, RasData> loadName(DataSet[] dataSets, int rasKeyFieldIdx) throws ComoException {
		Set<RasKeyObj> keys = null;
		FieldsLoader<RasKeyObj> loader = null;
		Map<RasKeyObj, RasData> resMap = null;

		// Einzelfelder des RAS-Objekts aus Datenbank laden
		loader = new FieldsLoader<RasKeyObj>(sqlAccess);

		if (dataSets != null && dataSets.length > 0) {
			keys = getKeys(dataSets, rasKeyFieldIdx);
		}

		if (keys != null) {
			// Reached only for a non-empty row array, though the key set itself may be empty.
			resMap = loader.loadFields(keys, 2);
		}

		return resMap;

	}

	private Set<RasKeyObj> getKeys(DataSet[] dataSets, int rasKeyFieldIdx) {
		Set<RasKeyObj> keys = null;
		int key = 0;

		keys = new HashSet<RasKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {
			key = dataSets[i].getNumericField(rasKeyFieldIdx);
			// Keys of zero or below are left out and the set drops repeats, so rows with 3, 3 and
			// 0 give just {3}.
			if (key > 0) {
				keys.add(new RasKeyObj(key));
			}
		}

		return keys;
	}

}

/*
 * Reads timeplan keys at one field index of the given rows, keeps the positive ones once each, and
 * lets FieldsLoader load their records into a map keyed by those keys. Null or empty input yields
 * null instead of a map.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TimeplanLoader {

	private SQLAccess sqlAccess = null;

	public TimeplanLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<ZplKeyObj, ZplData> loadName(DataSet[] dataSets, int zplKeyFieldIdx) throws ComoException {
		Set<ZplKeyObj> keys = null;
		FieldsLoader<ZplKeyObj> loader = null;
		Map<ZplKeyObj, ZplData> resMap = null;

		// Einzelfelder des ZPL-Objekts aus Datenbank laden
		loader = new FieldsLoader<ZplKeyObj>(sqlAccess);

		if (dataSets != null && dataSets.length > 0) {
			keys = getKeys(dataSets, zplKeyFieldIdx);
		}

		if (keys != null) {
			// Only reached when the row array had entries; the key set may still be empty.
			resMap = loader.loadFields(keys, 2);
		}

		return resMap;

	}

	private Set<ZplKeyObj> getKeys(DataSet[] dataSets, int zplKeyFieldIdx) {
		Set<ZplKeyObj> keys = null;
		int key = 0;

		keys = new HashSet<ZplKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {

			// Null rows are skipped, and of the rest only keys above zero count, so rows 5, null,
			// 0 and 5 give {5}.
			if (dataSets[i] != null) {
				key = dataSets[i].getNumericField(zplKeyFieldIdx);
				if (key > 0) {
					keys.add(new ZplKeyObj(key));
				}
			}
		}

		return keys;
	}

}

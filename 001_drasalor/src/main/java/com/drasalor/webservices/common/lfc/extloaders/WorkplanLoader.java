/*
 * Reads workplan keys at one field index of the given rows, keeps the positive ones once each, and
 * has FieldsLoader load their records into a map keyed by those keys. Null or empty input returns
 * null rather than a map.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WorkplanLoader {

	private SQLAccess sqlAccess = null;

	public WorkplanLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<AbpKeyObj, AbpData> loadName(DataSet[] dataSets, int abpKeyFieldIdx) throws ComoException {
		Set<AbpKeyObj> keys = null;
		FieldsLoader<AbpKeyObj> loader = null;
		Map<AbpKeyObj, AbpData> resMap = null;

		// Einzelfelder des ABP-Objekts aus Datenbank laden
		loader = new FieldsLoader<AbpKeyObj>(sqlAccess);

		if (dataSets != null && dataSets.length > 0) {
			keys = getKeys(dataSets, abpKeyFieldIdx);
		}

		if (keys != null) {
			// Runs only when the row array had entries; an empty key set is still passed on.
			resMap = loader.loadFields(keys, 3);
		}

		return resMap;

	}

	private Set<AbpKeyObj> getKeys(DataSet[] dataSets, int abpKeyFieldIdx) {
		Set<AbpKeyObj> keys = null;
		int key = 0;

		keys = new HashSet<AbpKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {

			// Null rows are skipped and only keys above zero are kept, so rows 8, null, -2 and 8
			// give the set {8}.
			if (dataSets[i] != null) {
				key = dataSets[i].getNumericField(abpKeyFieldIdx);
				if (key > 0) {
					keys.add(new AbpKeyObj(key));
				}
			}
		}

		return keys;
	}

}

/*
 * Reads section keys at one field index of the given rows, keeps the positive ones once each, and
 * has FieldsLoader load their records into a map keyed by those keys. Null or empty input gives
 * null instead of a map.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SectionLoader {

	private SQLAccess sqlAccess = null;

	public SectionLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<StrKeyObj, StrData> loadName(DataSet[] dataSets, int strKeyFieldIdx) throws ComoException {
		Set<StrKeyObj> keys = null;
		FieldsLoader<StrKeyObj> loader = null;
		Map<StrKeyObj, StrData> resMap = null;

		// Einzelfelder des STR-Objekts aus Datenbank laden
		loader = new FieldsLoader<StrKeyObj>(sqlAccess);

		if (dataSets != null && dataSets.length > 0) {
			keys = getKeys(dataSets, strKeyFieldIdx);
		}

		if (keys != null) {
			// Called only when the row array had entries, even if every key in it was filtered
			// out.
			resMap = loader.loadFields(keys, 2);
		}

		return resMap;

	}

	private Set<StrKeyObj> getKeys(DataSet[] dataSets, int strKeyFieldIdx) {
		Set<StrKeyObj> keys = null;
		int key = 0;

		keys = new HashSet<StrKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {
			key = dataSets[i].getNumericField(strKeyFieldIdx);
			// Non-positive keys are dropped and repeats merge, so rows with 9, 9 and -1 give {9}.
			if (key > 0) {
				keys.add(new StrKeyObj(key));
			}
		}

		return keys;
	}

}

/*
 * Collects the positive keys found at one field index of the given rows into a set, so each key
 * appears once, and hands that set to FieldsLoader, which loads the records and returns them keyed
 * by those key objects. Null or empty input yields null instead of a map.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LayoutVariantLoader {

	private SQLAccess sqlAccess = null;

	public LayoutVariantLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<DvaKeyObj, DvaData> loadName(DataSet[] dataSets, int dvaKeyFieldIdx) throws ComoException {
		Set<DvaKeyObj> keys = null;
		FieldsLoader<DvaKeyObj> loader = null;
		Map<DvaKeyObj, DvaData> resMap = null;

		// Einzelfelder des DVA-Objekts aus Datenbank laden
		loader = new FieldsLoader<DvaKeyObj>(sqlAccess);

		if (dataSets != null && dataSets.length > 0) {
			keys = getKeys(dataSets, dvaKeyFieldIdx);
		}

		if (keys != null) {
			// Keys reach this call only when the row array had at least one entry; the set may
			// still be empty if no row had a positive key.
			resMap = loader.loadFields(keys, 5);
		}

		return resMap;

	}

	private Set<DvaKeyObj> getKeys(DataSet[] dataSets, int dvaKeyFieldIdx) {
		Set<DvaKeyObj> keys = null;
		int key = 0;

		keys = new HashSet<DvaKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {
			key = dataSets[i].getLongField(dvaKeyFieldIdx);
			// Zero and negative values are skipped, so rows with keys 7, 0 and 7 give the one-key
			// set {7}.
			if (key > 0) {
				keys.add(new DvaKeyObj(key));
			}
		}

		return keys;
	}

}

/*
 * Gathers the positive season keys read at one field index of the given rows and passes them to
 * FieldsLoader, which returns the loaded records mapped by key. Null or empty row arrays give null
 * rather than an empty map.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SeasonLoader {

	private SQLAccess sqlAccess = null;

	public SeasonLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<SaiKeyObj, SaiData> loadName(DataSet[] dataSets, int saiKeyFieldIdx) throws ComoException {
		Set<SaiKeyObj> keys = null;
		FieldsLoader<SaiKeyObj> loader = null;
		Map<SaiKeyObj, SaiData> resMap = null;

		// Einzelfelder des SAI-Objekts aus Datenbank laden
		loader = new FieldsLoader<SaiKeyObj>(sqlAccess);

		if (dataSets != null && dataSets.length > 0) {
			keys = getKeys(dataSets, saiKeyFieldIdx);
		}

		if (keys != null) {
			// Runs only when at least one row was given; a set with no keys is still passed on.
			resMap = loader.loadFields(keys, 2);
		}

		return resMap;

	}

	private Set<SaiKeyObj> getKeys(DataSet[] dataSets, int saiKeyFieldIdx) {
		Set<SaiKeyObj> keys = null;
		int key = 0;

		keys = new HashSet<SaiKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {
			key = dataSets[i].getNumericField(saiKeyFieldIdx);
			// Non-positive keys are skipped and duplicates collapse, so rows with 4, 0 and 4
			// produce the set {4}.
			if (key > 0) {
				keys.add(new SaiKeyObj(key));
			}
		}

		return keys;
	}

}

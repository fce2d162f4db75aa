/*
 * Builds composite page keys from the given rows, each made of the dok, kav and pav values read at
 * three field indices, and has FieldsLoader load the requested fields for them. The result is a
 * map keyed by those keys; null or empty input yields null.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PaginaLoader {

	private SQLAccess sqlAccess = null;

	public PaginaLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<PagKeyObj, PagData> load(DataSet[] dataSets, int dokFieldIdx, int kavFieldIdx, int pavFieldIdx, int[] fieldsToLoad)
			throws ComoException {
		Set<PagKeyObj> keys = null;
		Map<PagKeyObj, PagData> resMap = null;

		// Einzelfelder des PAG-Objekts aus Datenbank laden
		FieldsLoader<PagKeyObj> loader = new FieldsLoader<PagKeyObj>(sqlAccess);

		if (dataSets != null && dataSets.length > 0) {
			keys = getKeys(dataSets, dokFieldIdx, kavFieldIdx, pavFieldIdx);
		}

		if (keys != null) {
			// fieldsToLoad is passed to FieldsLoader unchanged, so the caller chooses which fields
			// are read.
			resMap = loader.loadFields(keys, fieldsToLoad);
		}

		return resMap;
	}

	private Set<PagKeyObj> getKeys(DataSet[] dataSets, int dokFieldIdx, int kavFieldIdx, int pavFieldIdx) {
		Set<PagKeyObj> keys = null;
		int dockey = 0;
		int kavKey = 0;
		int pavKey = 0;

		keys = new HashSet<PagKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {
			dockey = dataSets[i].getNumericField(dokFieldIdx);
			kavKey = dataSets[i].getNumericField(kavFieldIdx);
			pavKey = dataSets[i].getNumericField(pavFieldIdx);
			// Only the dok value must be positive; kav and pav are taken as read, so a row with
			// 12, 0, 0 still gives the key (12, 0, 0), while a row with dok 0 is skipped.
			if (dockey > 0) {
				keys.add(new PagKeyObj(dockey, kavKey, pavKey));
			}
		}

		return keys;
	}

}

/*
 * Loads chosen fields of document records for the documents referenced by a batch of datasets,
 * using the generic FieldsLoader. A document key is composite: each dataset supplies both a
 * document number and a catalog variant number, read from two field indexes the caller gives.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocumentLoader {
	private SQLAccess sqlAccess = null;

	public DocumentLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<DokKeyObj, DokData> load(DataSet[] dataSets, int dokFieldIdx, int dokKavFieldIdx, int[] fieldsToLoad) throws ComoException {
		Set<DokKeyObj> keys = null;
		FieldsLoader<DokKeyObj> loader = null;
		Map<DokKeyObj, DokData> resMap = null;

		loader = new FieldsLoader<DokKeyObj>(sqlAccess);

		// Null or empty input leaves keys null, so the result is null rather than an empty map.
		if ((dataSets != null) && (dataSets.length > 0)) {
			keys = getKeys(dataSets, dokFieldIdx, dokKavFieldIdx);
		}

		if (keys != null) {
			resMap = loader.loadFields(keys, fieldsToLoad);
		}

		return resMap;
	}

	private Set<DokKeyObj> getKeys(DataSet[] dataSets, int dokFieldIdx, int dokKavFieldIdx) {
		Set<DokKeyObj> keys = null;
		int key = 0;
		int kavKey = 0;
		keys = new HashSet<DokKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {
			key = (dataSets[i]).getNumericField(dokFieldIdx);
			kavKey = (dataSets[i]).getNumericField(dokKavFieldIdx);
			// A dataset is used only when both parts are positive; for example document 12 with
			// variant 0 is skipped, while 12 with variant 3 becomes key (12, 3).
			if ((key > 0) && (kavKey > 0)) {
				keys.add(new DokKeyObj(key, kavKey));
			}
		}

		return keys;
	}
}

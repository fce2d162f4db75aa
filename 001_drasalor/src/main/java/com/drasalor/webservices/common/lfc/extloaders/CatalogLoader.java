/*
 * Loads catalog records for the catalog keys referenced by a batch of datasets, handing the query
 * to the generic FieldsLoader. Callers pass the field index that holds the catalog key and, for
 * load, the field indexes to fetch; loadName fixes that list to the name field.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CatalogLoader {
	private SQLAccess sqlAccess = null;

	public CatalogLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<KatKeyObj, com.drasalor.lago.model.datasets.KatData> loadName(DataSet[] dataSets, int katKeyFieldIdx) throws ComoException {
		// field index of the catalog name
		return load(dataSets, katKeyFieldIdx, new int[] { 8 });
	}

	public Map<KatKeyObj, com.drasalor.lago.model.datasets.KatData> load(DataSet[] dataSets, int katKeyFieldIdx, int[] fieldsToLoad) throws ComoException {
		Set<KatKeyObj> keys = null;
		FieldsLoader<KatKeyObj> loader = null;
		Map<KatKeyObj, KatData> resMap = null;

		loader = new FieldsLoader<KatKeyObj>(sqlAccess);

		// Null or empty input leaves keys null, so load returns null instead of a map, and callers
		// must check for that.
		if ((dataSets != null) && (dataSets.length > 0)) {
			keys = getKeys(dataSets, katKeyFieldIdx);
		}

		// A non-null but empty key set, as when every key is zero or below, is still passed to
		// loadFields.
		if (keys != null) {
			resMap = loader.loadFields(keys, fieldsToLoad);
		}

		return resMap;
	}

	private Set<KatKeyObj> getKeys(DataSet[] dataSets, int katFieldIdx) {
		Set<KatKeyObj> keys = null;
		int key = 0;
		keys = new HashSet<KatKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {
			key = (dataSets[i]).getNumericField(katFieldIdx);
			if (key > 0) {
				keys.add(new KatKeyObj(key));
			}
		}

		return keys;
	}
}

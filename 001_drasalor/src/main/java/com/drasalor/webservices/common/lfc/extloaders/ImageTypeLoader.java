/*
 * Loads fields chosen by the caller from image type records, for the image type keys referenced by
 * a batch of datasets, via the generic FieldsLoader.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImageTypeLoader {
	private SQLAccess sqlAccess = null;

	public ImageTypeLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<BtyKeyObj, BtyData> load(DataSet[] dataSets, int btyKeyFieldIdx, int[] fieldsToLoad) throws ComoException {
		Set<BtyKeyObj> keys = null;
		FieldsLoader<BtyKeyObj> loader = null;
		Map<BtyKeyObj, BtyData> resMap = null;

		loader = new FieldsLoader<BtyKeyObj>(sqlAccess);

		if ((dataSets != null) && (dataSets.length > 0)) {
			keys = getKeys(dataSets, btyKeyFieldIdx);
		}

		// Unlike the other loaders in this package, null or empty input yields an empty map here,
		// so callers can use the result without a null check.
		if (keys != null) {
			resMap = loader.loadFields(keys, fieldsToLoad);
		} else {
			resMap = new HashMap<BtyKeyObj, BtyData>();
		}
		return resMap;
	}

	private Set<BtyKeyObj> getKeys(DataSet[] dataSets, int btyKeyFieldIdx) {
		Set<BtyKeyObj> keys = null;
		int key = 0;
		keys = new HashSet<BtyKeyObj>();
		for (int i = 0; i < dataSets.length; i++) {
			key = (dataSets[i]).getNumericField(btyKeyFieldIdx);
			// Only positive keys are collected, and a batch with no positive keys still reaches
			// loadFields with an empty set.
			if (key > 0) {
				keys.add(new BtyKeyObj(key));
			}
		}

		return keys;
	}
}

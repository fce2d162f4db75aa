/*
 * Loads document template records, only their name field, for the template keys found in a batch
 * of datasets, through the generic FieldsLoader.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocTemplateLoader {
	private SQLAccess sqlAccess = null;

	public DocTemplateLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<VgbKeyObj, VgbData> loadName(DataSet[] dataSets, int vgbKeyFieldIdx) throws ComoException {
		Set<VgbKeyObj> keys = null;
		FieldsLoader<VgbKeyObj> loader = null;
		Map<VgbKeyObj, VgbData> resMap = null;

		loader = new FieldsLoader<VgbKeyObj>(sqlAccess);

		// Null or empty input leaves keys null, and the method then returns null instead of an
		// empty map.
		if ((dataSets != null) && (dataSets.length > 0)) {
			keys = getKeys(dataSets, vgbKeyFieldIdx);
		}

		if (keys != null) {
			// field index of the document template name
			resMap = loader.loadFields(keys, 4);
		}

		return resMap;
	}

	private Set<VgbKeyObj> getKeys(DataSet[] dataSets, int vgbKeyFieldIdx) {
		Set<VgbKeyObj> keys = null;
		int key = 0;
		keys = new HashSet<VgbKeyObj>();

		for (int i = 0; i < dataSets.length; i++) {
			key = (dataSets[i]).getNumericField(vgbKeyFieldIdx);
			// Only positive keys are collected, into a set, before the fields are loaded.
			if (key > 0) {
				keys.add(new VgbKeyObj(key));
			}
		}

		return keys;
	}
}

/*
 * Loads grid records, restricted to their name field, for the grid keys referenced by a batch of
 * datasets through the generic FieldsLoader.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GridLoader {
	private SQLAccess sqlAccess = null;

	public GridLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public Map<GrdKeyObj, GrdData> loadName(DataSet[] dataSets, int grdKeyFieldIdx) throws ComoException {
		Set<GrdKeyObj> keys = null;
		FieldsLoader<GrdKeyObj> loader = null;
		Map<GrdKeyObj, GrdData> resMap = null;

		loader = new FieldsLoader<GrdKeyObj>(sqlAccess);

		// Null or empty input leaves keys null, so loadName returns null rather than an empty map.
		if ((dataSets != null) && (dataSets.length > 0)) {
			keys = getKeys(dataSets, grdKeyFieldIdx);
		}

		if (keys != null) {
			// field index of the grid name
			resMap = loader.loadFields(keys, 2);
		}

		return resMap;
	}

	private Set<GrdKeyObj> getKeys(DataSet[] dataSets, int grdKeyFieldIdx) {
		Set<GrdKeyObj> keys = null;
		int key = 0;
		keys = new HashSet<GrdKeyObj>();
		for (int i = 0; i < dataSets.length; i++) {
			key = (dataSets[i]).getNumericField(grdKeyFieldIdx);
			// Keys of zero or below mean no grid is referenced and are left out of the query.
			if (key > 0) {
				keys.add(new GrdKeyObj(key));
			}
		}

		return keys;
	}
}

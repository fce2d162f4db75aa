/*
 * Collects positive status keys from non-null rows, asks the injected IDataSetLoader for those
 * records and returns them in a map keyed by each record's own key object. Null or empty input
 * yields null.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StatusLoader {

	private final IDataSetLoader loader;

	public StatusLoader(IDataSetLoader loader) {
		this.loader = loader;
	}

	public Map<StaKeyObj, StaData> load(DataSet[] dataSets, int staKeyFieldIdx) throws ComoException {
		Set<StaKeyObj> keys = null;
		Map<StaKeyObj, StaData> resMap = null;

		if (dataSets != null && dataSets.length > 0) {
			keys = getKeys(dataSets, staKeyFieldIdx);
		}

		if (keys != null) {
			// Each loaded record must be a StaData, and Collectors.toMap throws
			// IllegalStateException if two records produce equal keys.
			resMap = loader.load(keys).stream()
			// early cast
					.map(StaData.class::cast)
					// create map
					.collect(Collectors.toMap(StaData::createKeyObj, Function.identity()));
		}

		return resMap;
	}

	private Set<StaKeyObj> getKeys(DataSet[] dataSets, int staKeyFieldIdx) {
		Set<StaKeyObj> keys = new HashSet<StaKeyObj>();
		for (int i = 0; i < dataSets.length; i++) {

			// Null rows are skipped, and the set removes repeated keys.
			if (dataSets[i] != null) {
				int key = dataSets[i].getNumericField(staKeyFieldIdx);
				if (key > 0) {
					keys.add(new StaKeyObj((short) key));
				}
			}
		}

		return keys;
	}

}

/*
 * Builds a distinct-select DataSetSelector from a non-empty KatKeyObj list, an empty DokData,
 * optional DokKeyObj keys and an empty DveData, in that order.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

public class DveDataSelector extends DataSetSelector {

	/**
	 * Gives the same sequence as the two-argument constructor called with no DokKeyObj keys.
	 */
	public DveDataSelector(List<KatKeyObj> katKeys) {
		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new DokData[] { new DokData() });
		add(new DveData[] { new DveData() });

		setDistinctSelect(true);
	}

	public DveDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new DokData[] { new DokData() });
		// Null or empty DokKeyObj lists are skipped, leaving the same entries as the one-argument
		// constructor; when present they go between DokData and DveData.
		if(dokKeys != null && !dokKeys.isEmpty()) {
			add(dokKeys);
		}
		add(new DveData[] { new DveData() });

		setDistinctSelect(true);
	}
}

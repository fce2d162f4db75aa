/*
 * Builds a distinct-select DataSetSelector from a non-empty KatKeyObj list followed by empty
 * DokData, DvaData and DvsData entries, with optional DokKeyObj keys inserted right after DokData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

public class DvsDataSelector extends DataSetSelector {

	public DvsDataSelector(List<KatKeyObj> katKeys) {
		super();

		// SafeGuard rejects both null and empty key lists before anything is added, so a failed
		// check ends construction with nothing added.
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new DokData[] { new DokData() });
		add(new DvaData[] { new DvaData() });
		add(new DvsData[] { new DvsData() });

		setDistinctSelect(true);
	}
	
	public DvsDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new DokData[] { new DokData() });
		// A null or empty DokKeyObj list is ignored, giving the same entries as the one-argument
		// constructor.
		if(dokKeys != null && !dokKeys.isEmpty()) {
			add(dokKeys);
		}
		add(new DvaData[] { new DvaData() });
		add(new DvsData[] { new DvsData() });

		setDistinctSelect(true);
	}
}

/*
 * Builds a distinct-select DataSetSelector from a non-empty KatKeyObj list followed by empty
 * DokData, DvaData and DvfData entries and a second DokData entry. The two-argument form can put
 * DokKeyObj keys right after the first DokData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

public class DvfDataSelector extends DataSetSelector {

	public DvfDataSelector(List<KatKeyObj> katKeys) {
		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new DokData[] { new DokData() });
		add(new DvaData[] { new DvaData() });
		add(new DvfData[] { new DvfData() });
		// DokData appears twice, once before DvaData and once after DvfData, and the add order is
		// kept as written.
		add(new DokData[] { new DokData() });

		setDistinctSelect(true);
	}
	
	public DvfDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new DokData[] { new DokData() });
		// DokKeyObj keys are added only when non-null and non-empty; otherwise the result matches
		// the one-argument constructor.
		if(dokKeys != null && !dokKeys.isEmpty()) {
			add(dokKeys);
		}
		add(new DvaData[] { new DvaData() });
		add(new DvfData[] { new DvfData() });
		add(new DokData[] { new DokData() });

		setDistinctSelect(true);
	}
}

/*
 * Builds a distinct-select DataSetSelector from a non-empty KatKeyObj list, followed by either
 * DokKeyObj keys or an empty DokData, and then an empty DvaData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

public class DvaDataSelector extends DataSetSelector {

	public DvaDataSelector(List<KatKeyObj> katKeys) {
		// Delegates with null dokKeys, which takes the empty-DokData branch below.
		this(katKeys, null);
	}

	public DvaDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		// Unlike the other selectors here, given DokKeyObj keys replace the DokData entry rather
		// than following it.
		if (dokKeys == null || dokKeys.isEmpty())
			add(new DokData[] { new DokData() });
		else
			add(dokKeys);
		add(new DvaData[] { new DvaData() });

		setDistinctSelect(true);
	}
}

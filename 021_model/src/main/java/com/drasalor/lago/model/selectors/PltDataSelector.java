/*
 * Selects PltData for a list of KatKeyObj keys by adding the keys, a fresh KavData and a PltData
 * in that order. Null or empty key lists are passed to SafeGuard checks first.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PltData;

import java.util.List;

public class PltDataSelector extends DataSetSelector {
	public PltDataSelector(List<KatKeyObj> katKeys) {
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		this.add(katKeys);
		this.add(new KavData());
		this.add(new PltData());
	}
}

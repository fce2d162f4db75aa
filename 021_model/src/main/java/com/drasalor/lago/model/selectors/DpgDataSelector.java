/*
 * Builds a DataSetSelector that starts from a non-empty list of KatKeyObj keys and then takes one
 * empty DokData and one empty DpgData. The two-argument form can place DokKeyObj keys between the
 * DokData and the DpgData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

public class DpgDataSelector extends DataSetSelector {

	public DpgDataSelector(List<KatKeyObj> katKeys) {
		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new DokData[] { new DokData() });
		add(new DpgData[] { new DpgData() });
	}
	
	public DpgDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new DokData[] { new DokData() });
		// DokKeyObj keys are added only when the list is non-null and non-empty, and always after
		// the DokData entry, so the DpgData stays last.
		if(dokKeys != null && !dokKeys.isEmpty()) {
			add(dokKeys);
		}
		add(new DpgData[] { new DpgData() });
	}
}

/*
 * Builds a distinct selection ending in RpdData from catalog keys, with optional document keys.
 * The KatKeyObj list is added first. Document keys, when present, take the place of an empty
 * DokData, and an empty DvaData and RpdData follow.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.RpdData;

import java.util.List;

public class RpdDataSelector extends DataSetSelector {
	
	public RpdDataSelector(List<KatKeyObj> katKeys) {
		// Delegates with null document keys, which leads to the empty DokData branch.
		this(katKeys, null);
	}

	public RpdDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		
		this.add(katKeys);
		// Unlike the RfaData selector, an empty DokData is added only when no document keys are
		// given.
		if (dokKeys != null && !dokKeys.isEmpty()) {
			this.add(dokKeys);
		} else {
			DokData dataDok = new DokData();
			this.add(dataDok);
		}
		DvaData dataDva = new DvaData();
		this.add(dataDva);
		this.add(new RpdData());
		setDistinctSelect(true);
	}	

}

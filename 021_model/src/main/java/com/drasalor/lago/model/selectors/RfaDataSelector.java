/*
 * Builds a distinct selection ending in RfaData from catalog keys. Both constructors add the
 * KatKeyObj list and an empty DokData before the RfaData. The two-argument constructor also adds
 * DokKeyObj keys between the DokData and the RfaData when that list is non-null and non-empty.
 * Otherwise the two constructors add the same data sets.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.List;

public class RfaDataSelector extends DataSetSelector {
	
	public RfaDataSelector(List<KatKeyObj> katKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		
		this.add(katKeys);
		DokData dataDok = new DokData();
		this.add(dataDok);
		this.add(new RfaData());
		setDistinctSelect(true);
	}

	/**
	 * With a null or empty dokKeys this adds exactly what the one-argument constructor adds; only
	 * the catalog keys are guarded.
	 */
	public RfaDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		
		this.add(katKeys);
		DokData dataDok = new DokData();
		this.add(dataDok);
		
		// Document keys are added after the empty DokData, so the DokData is present whether or
		// not keys are supplied.
		if (dokKeys != null && !dokKeys.isEmpty()) {
			this.add(dokKeys);
		}
		this.add(new RfaData());
		setDistinctSelect(true);
	}
}

/*
 * Selects ProhData reached from KatKeyObj keys through ProData. The second constructor can also
 * insert a ProKeyObj list between ProData and ProhData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProhData;

import java.util.List;

public class ProhDataSelector extends DataSetSelector {
	public ProhDataSelector(List<KatKeyObj> katKeys) {
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		
		this.add(katKeys);
		this.add( new ProData());
		this.add( new ProhData());
	}
	
	/**
	 * When proKeys is null or empty, nothing extra is added, and the result matches the
	 * one-argument constructor. Otherwise the list sits after ProData and before ProhData.
	 */
	public ProhDataSelector(List<KatKeyObj> katKeys, List<ProKeyObj> proKeys) {
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		
		this.add(katKeys);
		
		this.add( new ProData());
		if (proKeys != null && !proKeys.isEmpty()) {
			this.add( proKeys);
		}
		this.add( new ProhData());
	}
}

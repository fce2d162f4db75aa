/*
 * Builds a selection of the given asset keys followed by one blank BldhData template; unlike the
 * Bid and Bld selectors, it leaves distinct selection unset.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BldhData;

import java.util.List;

public class BldhDataSelector extends DataSetSelector {

	public BldhDataSelector(List<BldKeyObj> bldKeys) {		
		super();
		
		SafeGuard.notNull(bldKeys, "Asset keys must not be null.");
		SafeGuard.notEmptyCollection(bldKeys, "Asset keys must not be empty.");
			
		this.add(bldKeys);
		this.add(new BldhData[]{new BldhData()});
	}
}

/*
 * Builds a distinct selection of the given asset keys followed by one blank BidData template, once
 * SafeGuard has run its null and empty checks.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.List;

public class BidDataSelector extends DataSetSelector {

	public BidDataSelector(List<BldKeyObj> bldKeys) {		
		super();
		
		SafeGuard.notNull(bldKeys, "Asset keys must not be null.");
		SafeGuard.notEmptyCollection(bldKeys, "Asset keys must not be empty.");
			
		this.add(bldKeys);
		this.add(new BidData[]{new BidData()});
		this.setDistinctSelect(true);
		
	}

}

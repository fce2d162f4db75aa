/*
 * Builds a distinct selection from BldKeyObj or BidKeyObj keys. BldKeyObj keys are added on their
 * own. BidKeyObj keys are followed by a blank BldData template.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.List;

public class BldDataSelector extends DataSetSelector {

	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> BldDataSelector(List<T> objKeys) {
		super();
		SafeGuard.notNull(objKeys, "Asset keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Asset keys must not be empty.");
		
		this.setDistinctSelect(true);
		// get(0) relies on the empty-collection check above, and only the first key's class
		// decides the branch.
		if (objKeys.get(0) instanceof BldKeyObj) {
			add(objKeys);	
		} else if (objKeys.get(0) instanceof BidKeyObj) {
			add(objKeys);
			add(new BldData[] {new BldData()});
		}
	}

}

/*
 * Builds a distinct selector for ProData. KatKeyObj or KavKeyObj keys are followed by a fresh
 * ProData. ProKeyObj keys are added alone, with no further dataset. Other first-key types throw
 * IllegalArgumentException.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class ProDataSelector extends DataSetSelector {
	public <T extends DataSetKey> ProDataSelector(List<T> objKeys) {
		SafeGuard.notNull(objKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");
		
		// Distinct select is set before branching, so it holds for every accepted key type.
		this.setDistinctSelect(true);

		if (objKeys.get(0) instanceof KatKeyObj) {
			this.add(objKeys);
			this.add( new ProData());
		} else if (objKeys.get(0) instanceof KavKeyObj) {
			this.add(objKeys);
			this.add( new ProData());
		} else if (objKeys.get(0) instanceof ProKeyObj) {
			this.add(objKeys);
		} else {
			throw new IllegalArgumentException("Unsupported object key type.");
		}
	}
}

/*
 * Builds a selection leading to RafData from a non-null, non-empty key list, branching on the
 * first key's class. KtyKeyObj keys are followed by VgbData and RafData, and VgbKeyObj keys by
 * RafData alone. RafKeyObj keys are added with nothing after them. Distinct selection is not set
 * here.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class RafDataSelector extends DataSetSelector {
	
	/**
	 * The suppressed warning comes from casting the key list to List<RafKeyObj>, which holds only
	 * when every key has the same type as the first.
	 */
	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> RafDataSelector(List<T> objKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

		if (!objKeys.isEmpty()) {
			if (objKeys.get(0) instanceof KtyKeyObj) {
				// Kty keys are added as one list here rather than turned into per-key data
				// objects.
				this.add(objKeys);
				this.add(new VgbData());
				this.add(new RafData());
				
			} else if (objKeys.get(0) instanceof VgbKeyObj) {
				this.add(objKeys);
				this.add(new RafData());
				
			} else if (objKeys.get(0) instanceof RafKeyObj) { // Elementlayout keys were passed.
				this.add((List<RafKeyObj>) objKeys);
				
			} else {
				// False on this path, since the first key matched none of the three handled types.
				SafeGuard.isTrue(objKeys.get(0) instanceof RafKeyObj, "Element layout keys were expected.");
			}
		}
	}
}

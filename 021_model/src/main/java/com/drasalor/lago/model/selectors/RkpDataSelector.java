/*
 * Builds a selection ending in RafData and RkpData from a non-null, non-empty key list. The keys
 * are always added first. KtyKeyObj keys get a VgbData after them, while VgbKeyObj keys need
 * nothing extra. Both accepted paths then add RafData and RkpData in that order.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class RkpDataSelector extends DataSetSelector {

	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> RkpDataSelector(List<T> objKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		// Keys are added before their type is checked, so even the failing branch has already
		// added them.
		this.add(objKeys);
		if (objKeys.get(0) instanceof KtyKeyObj) {
			this.add(new VgbData());
		} else if (objKeys.get(0) instanceof VgbKeyObj) {
			// Do nothing
		} else {
			// False on this path because the first key is neither KtyKeyObj nor VgbKeyObj.
			SafeGuard.isTrue(objKeys.get(0) instanceof VgbKeyObj, "Document template keys were expected.");
		}
		
		this.add(new RafData());
		this.add(new RkpData());
	}
}

/*
 * Selects PpzData, reaching it from KatKeyObj keys through ProData or from ProKeyObj keys
 * directly. The path is decided by the class of the first key.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class PpzDataSelector extends DataSetSelector {
	public <T extends DataSetKey> PpzDataSelector(List<T> objKeys) {
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		this.add(objKeys);
		// The ProKeyObj branch is empty because those keys need no intermediate dataset.
		if (objKeys.get(0) instanceof KatKeyObj) {
			this.add(new ProData());
		} else if (objKeys.get(0) instanceof ProKeyObj) {
		} else {
			// This branch is reached only when the first key is neither a KatKeyObj nor a
			// ProKeyObj, so the condition passed to SafeGuard is always false.
			SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
		}

		// PpzData is the last entry for both accepted key types.
		this.add(new PpzData());
	}
}

/*
 * Builds a selection ending in PezData from object keys. KatKeyObj keys are routed through
 * ProData, ProKeyObj keys go straight to PezData, and any other first-key type reaches the guard.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class PezDataSelector extends DataSetSelector {

	public <T extends DataSetKey> PezDataSelector(List<T> objKeys) {

		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

		add(objKeys);

		// Only element 0 decides the path, so mixed key types in one list are not distinguished.
		if (objKeys.get(0) instanceof KatKeyObj) {

			add(new ProData());

		} else if (!(objKeys.get(0) instanceof ProKeyObj)) {
			SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
		}

		add(new PezData());
	}
}

/*
 * Builds a DataSetSelector that holds a single empty EprData when no keys are given, or otherwise
 * only the given keys, which must start with an EprKeyObj.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.EprData;
import com.drasalor.lago.model.datasets.EprKeyObj;

import java.util.List;

public class EprDataSelector extends DataSetSelector {

	public <T extends DataSetKey> EprDataSelector(List<T> objKeys) {
		super();

		if(objKeys == null || objKeys.isEmpty()) {
			add(new EprData[] {new EprData() });
		} else {
			// Only the first key's type is checked.
			SafeGuard.isTrue(objKeys.get(0) instanceof EprKeyObj, "Extern process keys were expected.");
			add(objKeys);
		}
	}
}

/*
 * Selects RptData either by a list of RptKeyObj keys or, when the list is null or empty, by one
 * empty RptData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;

import java.util.List;

public class RptDataSelector extends DataSetSelector {
	
	public <T extends DataSetKey> RptDataSelector(List<T> objKeys) {
		super(new AbstractDataSet[0]);
		// There is no null or empty guard here, so a null or empty list is accepted and goes to
		// the else branch.
		if (objKeys!= null && !objKeys.isEmpty()) {
			// Only the first key's type is checked before the whole list is added.
			SafeGuard.isTrue(objKeys.get(0) instanceof RptKeyObj, "Report keys were expected.");
			this.add(objKeys);
		} else {
			this.add(new RptData());
		}
	}
}

/*
 * Builds a DataSetSelector from a non-null, non-empty KtyKeyObj list and a single empty DzsData;
 * SafeGuard rejects null or empty key lists before anything is added.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DzsData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class DzsDataSelector extends DataSetSelector {

	public DzsDataSelector(List<KtyKeyObj> ktyKeys) {
		super();

		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

		add(ktyKeys);
		add(new DzsData[] { new DzsData() });
	}
}

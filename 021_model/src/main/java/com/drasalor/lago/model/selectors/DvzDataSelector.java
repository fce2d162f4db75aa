/*
 * Builds a DataSetSelector from a non-null, non-empty KtyKeyObj list followed by one empty KvtData
 * and one empty DvzData, in that order; it does not set distinct select.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;

import java.util.List;

public class DvzDataSelector extends DataSetSelector {

	public DvzDataSelector(List<KtyKeyObj> ktyKeys) {
		super();

		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

		add(ktyKeys);
		add(new KvtData[] { new KvtData() });
		add(new DvzData[] { new DvzData() });
	}
}

/*
 * Builds a distinct selection of PagData reached from KatKeyObj keys through PavData, after
 * checking that the key list is non-null and non-empty.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;

import java.util.List;

public class PagDataSelector extends DataSetSelector {

	public PagDataSelector(List<KatKeyObj> katKeys) {

		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new PavData());
		add(new PagData());
		// Called after all data sets are added; it turns on the selector's distinct flag.
		setDistinctSelect(true);
	}
}

/*
 * Builds a distinct selection of PavData for a non-null, non-empty list of KatKeyObj keys. Because
 * the parameter type fixes the element type, no runtime key type check is needed, unlike the
 * selectors that take DataSetKey lists.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PavData;

import java.util.List;

public class PavDataSelector extends DataSetSelector {

	public PavDataSelector(List<KatKeyObj> katKeys) {

		super();

		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

		add(katKeys);
		add(new PavData());
		setDistinctSelect(true);
	}
}

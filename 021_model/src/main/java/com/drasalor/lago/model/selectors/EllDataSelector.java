/*
 * Builds a distinct-select DataSetSelector from a non-empty key list whose first element decides
 * the shape. KatKeyObj or KavKeyObj keys get an empty ProData before the EllData, and ProKeyObj
 * keys go straight to EllData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.EllData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class EllDataSelector extends DataSetSelector {

	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> EllDataSelector(List<T> objKeys) {
		super();

		SafeGuard.notNull(objKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");

		setDistinctSelect(true);

		add(objKeys);
		// Only element 0 is checked; any other key type throws IllegalArgumentException after the
		// keys were already added.
		if(objKeys.get(0) instanceof KatKeyObj) {
			add(new ProData[] { new ProData() } );
		} else if(objKeys.get(0) instanceof KavKeyObj) {
			add(new ProData[] { new ProData() } );
		} else if(!(objKeys.get(0) instanceof ProKeyObj)) {
			throw new IllegalArgumentException("Unsupported object key type.");
		}
		add(new EllData[] { new EllData() } );
	}
}

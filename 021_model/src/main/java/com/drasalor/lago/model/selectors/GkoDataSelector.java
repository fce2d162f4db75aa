/*
 * Builds a distinct GkoData selector from catalog or product keys: the keys, a blank ProData when
 * the first key is a KatKeyObj, then blank KomData and GkoData in that order.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class GkoDataSelector extends DataSetSelector {

	public <T extends DataSetKey> GkoDataSelector(List<T> objKeys) {
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		add(objKeys);
		
		if (objKeys.get(0) instanceof KatKeyObj) {
			add(new ProData[] { new ProData() });
		}
		else if (objKeys.get(0) instanceof ProKeyObj) {
			// no binding
		}
		else {
			// In this branch the first key is not a ProKeyObj, so the check receives false along
			// with the product-key message.
			SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj,
					"Product keys were expected.");
		}		
		add(new KomData[] { new KomData() });
		add(new GkoData[] { new GkoData() });
		setDistinctSelect(true);
	}	
}

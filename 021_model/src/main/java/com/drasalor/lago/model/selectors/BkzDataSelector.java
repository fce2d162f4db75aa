/*
 * Builds a selection with one BkzData template per catalog type key, each carrying that key's
 * ktykeyi.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BkzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class BkzDataSelector extends DataSetSelector {
	
	public BkzDataSelector(List<KtyKeyObj> ktyKeys) {
		super();
		
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		
		// The key list itself is not added: two keys give exactly two single-element BkzData
		// arrays.
		for (KtyKeyObj ktyKey : ktyKeys) {
			BkzData bkzData = new BkzData();
			bkzData.setBkzktykeyi(ktyKey.getKtykeyi());
			this.add(new BkzData[] {bkzData});
		}
	}
}

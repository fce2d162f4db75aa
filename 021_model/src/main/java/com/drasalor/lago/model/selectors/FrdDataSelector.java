/*
 * Builds a selector from catalog type keys: one CltData per key carrying that key's ktykeyi, then
 * one blank FrdData after them.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class FrdDataSelector extends DataSetSelector {

	public FrdDataSelector(List<KtyKeyObj> ktyKeys) {
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		
		// Two keys give two CltData entries, each added in its own one-element array, before the
		// single FrdData.
		for (KtyKeyObj ktyKey : ktyKeys) {
			CltData cltData = new CltData();
			cltData.setCltktykeyi(ktyKey.getKtykeyi());			
			add(new CltData[] { cltData });			
		}		
		add(new FrdData[] { new FrdData() });
	}
}

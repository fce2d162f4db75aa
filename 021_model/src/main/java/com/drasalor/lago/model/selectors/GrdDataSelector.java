/*
 * Builds a selector of GrdData filters, one per catalog type key, each with grdktykeyi copied from
 * the key's ktykeyi; nothing else is added.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class GrdDataSelector extends DataSetSelector {

	public GrdDataSelector(List<KtyKeyObj> ktyKeys) {
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		
		// Three keys give three separate one-element GrdData arrays.
		for (KtyKeyObj ktyKey : ktyKeys) {
			GrdData grdData = new GrdData();
			grdData.setGrdktykeyi(ktyKey.getKtykeyi());			
			add(new GrdData[] { grdData });			
		}		
	}
}

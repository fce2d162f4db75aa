/*
 * Selects PozData for KtyKeyObj keys. Each key becomes its own PtyData whose ptyktykeyi holds that
 * key's ktykeyi, and a single PozData follows. For example, two keys yield two PtyData entries and
 * one PozData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;

import java.util.List;

public class PozDataSelector extends DataSetSelector {
	public PozDataSelector(List<KtyKeyObj> ktyKeys) {
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

		// Each key is converted separately, so duplicate keys produce duplicate PtyData entries.
		for (KtyKeyObj ktyKey : ktyKeys) {
			PtyData ptyData = new PtyData();
			ptyData.setPtyktykeyi(ktyKey.getKtykeyi());
			this.add(ptyData);
		}
		
		this.add(new PozData());
	}
}

/*
 * Turns each KtyKeyObj into a PruData with pruktykeyi set to that key's ktykeyi and adds it. No
 * other dataset is chained, so three keys give three PruData entries.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PruData;

import java.util.List;

public class PruDataSelector extends DataSetSelector {
	public PruDataSelector(List<KtyKeyObj> ktyKeys) {
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

		for (KtyKeyObj ktyKey : ktyKeys) {
			PruData pruData = new PruData();
			pruData.setPruktykeyi(ktyKey.getKtykeyi());
			this.add(pruData);
		}
	}
}

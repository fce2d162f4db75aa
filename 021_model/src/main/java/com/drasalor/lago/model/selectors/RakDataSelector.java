/*
 * Turns each KtyKeyObj into its own RakData carrying that key's Ktykeyi and adds nothing else.
 * Keys with Ktykeyi 1 and 2 leave the selector with two RakData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;

import java.util.List;

public class RakDataSelector extends DataSetSelector {
	
	public RakDataSelector(List<KtyKeyObj> ktyKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		
		// One RakData per key, in list order; duplicate keys are not filtered here.
		for(KtyKeyObj ktyKey: ktyKeys) {
			RakData dataRak = new RakData();
			dataRak.setRakktykeyi(ktyKey.getKtykeyi());
			this.add(dataRak);
		}
	}
}

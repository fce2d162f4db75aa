/*
 * Builds a selection ending in RizData. Each KtyKeyObj becomes a RakData holding its Ktykeyi, and
 * then one RizData is added.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RizData;

import java.util.List;

public class RizDataSelector extends DataSetSelector {
	
	public RizDataSelector(List<KtyKeyObj> ktyKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		
		for(KtyKeyObj ktyKey: ktyKeys) {
			RakData dataRak = new RakData();
			dataRak.setRakktykeyi(ktyKey.getKtykeyi());
			this.add(dataRak);
		}
		
		// Added once after the loop, so two keys give two RakData and one RizData. The shape
		// matches the RbzData selector apart from this last data set.
		this.add(new RizData());
	}	
}

/*
 * Builds a selection ending in RbzData from catalog type keys. Each KtyKeyObj becomes a RakData
 * carrying its Ktykeyi, and a single RbzData follows.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RbzData;

import java.util.List;

public class RbzDataSelector extends DataSetSelector {
	
	public RbzDataSelector(List<KtyKeyObj> ktyKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		
		for(KtyKeyObj ktyKey: ktyKeys) {
			RakData dataRak = new RakData();
			dataRak.setRakktykeyi(ktyKey.getKtykeyi());
			this.add(dataRak);
		}
		
		// Added once after the loop, so three keys give three RakData and one RbzData.
		this.add(new RbzData());
	}	
	
}

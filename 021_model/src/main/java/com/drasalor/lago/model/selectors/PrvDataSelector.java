/*
 * Builds a distinct selector for PrvData from KtyKeyObj, ArtKeyObj or PrvKeyObj keys. KtyKeyObj
 * keys become one ArtData per key, carrying that key's ktykeyi, followed by PrvData. ArtKeyObj
 * keys are added as they are, before PrvData. PrvKeyObj keys are added alone.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;

import java.util.List;

public class PrvDataSelector extends DataSetSelector {
	public <T extends DataSetKey> PrvDataSelector(List<T> objKeys) {
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		if (!objKeys.isEmpty()) {		
			if (objKeys.get(0) instanceof KtyKeyObj) {
				// The raw cast lets every element be read as a KtyKeyObj on the strength of the
				// first one. A list that mixes in another key type would throw ClassCastException
				// during this loop.
				for (KtyKeyObj ktyKey : (List<KtyKeyObj>) (List) objKeys) {
					ArtData artData = new ArtData();
					artData.setArtktykeyi(ktyKey.getKtykeyi());
					this.add(artData);
				}
				this.add(new PrvData());
			} else if (objKeys.get(0) instanceof PrvKeyObj) {
				this.add(objKeys);
			} else if (objKeys.get(0) instanceof ArtKeyObj) {
				this.add(objKeys);
				this.add(new PrvData());
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof PrvKeyObj, "Price valitity keys were expected.");
			}
		}
		else {
			this.add(new PrvData());
		}
		
		// Distinct select is set after all entries, and it applies on every path that reaches this
		// point.
		this.setDistinctSelect(true);
		
	}
}

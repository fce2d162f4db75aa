/*
 * Builds a distinct selection ending in PvzData, choosing the data sets before it by the class of
 * the first key. KtyKeyObj keys become one ArtData each with the key's Ktykeyi, followed by an
 * empty PrvData. ArtKeyObj keys are added as a list, also followed by PrvData, and PrvKeyObj keys
 * are added directly. Each of these three branches then adds a single PvzData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PvzData;

import java.util.List;

public class PvzDataSelector extends DataSetSelector {
	
	public <T extends DataSetKey> PvzDataSelector(List<T> objKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		if (!objKeys.isEmpty()) {
			if (objKeys.get(0) instanceof KtyKeyObj) {
				// Unchecked cast tested only on the first key, so every element must be a
				// KtyKeyObj. For example, keys with Ktykeyi 3 and 4 add ArtData(3), ArtData(4),
				// PrvData and then PvzData.
				List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>) objKeys;
				for(KtyKeyObj ktyKey: ktyKeys) {
					ArtData art = new ArtData();
					art.setArtktykeyi(ktyKey.getKtykeyi());
					this.add(art);
				}	
				
				PrvData validity = new PrvData();
				this.add(validity);
							
				this.add(new PvzData());
				
			} else if (objKeys.get(0) instanceof PrvKeyObj) {
				// No ArtData or PrvData is added on this path.
				this.add(objKeys);
				this.add(new PvzData());
				
			} else if (objKeys.get(0) instanceof ArtKeyObj) {
				this.add(objKeys);
				
				PrvData validity = new PrvData();
				this.add(validity);
				
				this.add(new PvzData());
				
			} else {
				// Only reached when the first key is none of the three handled types, so the
				// condition is false and this branch adds no PvzData.
				SafeGuard.isTrue(objKeys.get(0) instanceof PrvKeyObj, "Price valitity keys were expected.");
			}
		} else {
			this.add(new PvzData());
		}
			
		setDistinctSelect(true);
	}
	
}

/*
 * Builds a distinct-select selector whose contents depend on the runtime type of the first key in
 * the list. KtyKeyObj keys become one FtyData per key with ftyktykeyi set. KatKeyObj and AtyKeyObj
 * keys are added as they are, followed by blank data objects ending in FtyData. Any other first
 * key must be an FtyKeyObj.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class FtyDataSelector extends DataSetSelector {

	public <T extends DataSetKey> FtyDataSelector(List<T> objKeys) {
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");	
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");
		
		if (!objKeys.isEmpty()) {
			// Only the first element is tested, so the list should hold keys of one type.
			if (objKeys.get(0) instanceof KtyKeyObj) {
				for (DataSetKey objKey : objKeys) {
					FtyData ftyData = new FtyData();	
					ftyData.setFtyktykeyi(((KtyKeyObj) objKey).getKtykeyi());
					add(new FtyData[] { ftyData });
				}	
			}
			else if (objKeys.get(0) instanceof KatKeyObj) {
				add(objKeys);
				add(new KavData[] { new KavData() });
				add(new ArtData[] { new ArtData() });
				add(new FazData[] { new FazData() });
				add(new FtyData[] { new FtyData() });
			}
			else if (objKeys.get(0) instanceof AtyKeyObj) {
				add(objKeys);
				add(new FazData[] { new FazData() });
				add(new FtyData[] { new FtyData() });
			} 
			else if (!objKeys.isEmpty()) {
				SafeGuard.isTrue(objKeys.get(0) instanceof FtyKeyObj,
						"Attribute type keys were expected.");
				add(objKeys);			
			}
		}
		else {
			add(new FtyData[] { new FtyData() });
		}
		// Applied after every branch, so each selector built here is a distinct select.
		setDistinctSelect(true);		
	}

}

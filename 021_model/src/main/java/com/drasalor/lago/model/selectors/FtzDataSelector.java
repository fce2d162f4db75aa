/*
 * Builds FtzData selectors by adding the keys first, then a blank AtyData when the first key is a
 * KtyKeyObj, then one blank FtzData. The single-list constructor lets AtyKeyObj, FtyKeyObj and
 * FtzKeyObj first keys through without extra objects. The two-list constructor appends the
 * FtyKeyObj list last.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.FtzKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class FtzDataSelector extends DataSetSelector {

	public <T extends DataSetKey> FtzDataSelector(List<T> objKeys) {
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		add(objKeys);
		
		if (objKeys.get(0) instanceof KtyKeyObj) {
			add(new AtyData[] { new AtyData() });
		}
		else if (objKeys.get(0) instanceof AtyKeyObj || objKeys.get(0) instanceof FtyKeyObj
				|| objKeys.get(0) instanceof FtzKeyObj) {
			// no extra binding
		}
		else {	
			// Reached only when the first key matched none of the listed types; the check then
			// requires a KatKeyObj.
			SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj,
				"Property type translation keys were expected.");
		}
		
		add(new FtzData[] { new FtzData() });
	}
	
	/**
	 * Same sequence as the single-list constructor, except that an FtyKeyObj first key goes to the
	 * KatKeyObj check, and ftyKeys is added after the FtzData.
	 */
	public <T extends DataSetKey> FtzDataSelector(List<T> objKeys, List<FtyKeyObj> ftyKeys) {
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		add(objKeys);
		
		if (objKeys.get(0) instanceof KtyKeyObj) {
			add(new AtyData[] { new AtyData() });
		}
		else if (objKeys.get(0) instanceof AtyKeyObj 
				|| objKeys.get(0) instanceof FtzKeyObj) {
			// no extra binding
		}
		else {	
			SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj,
				"Property type translation keys were expected.");
		}
		
		add(new FtzData[] { new FtzData() });
		add(ftyKeys);
	}

}

/*
 * Builds an FtzhData selector: the keys first, a blank AtyData if the first key is a KtyKeyObj,
 * then one blank FtzhData. AtyKeyObj first keys add nothing extra; any other type must be a
 * KatKeyObj.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzhData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class FtzhDataSelector extends DataSetSelector {
	
	public <T extends DataSetKey> FtzhDataSelector(List<T> objKeys) {
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		add(objKeys);
		
		// The branch is chosen from the first key only.
		if (objKeys.get(0) instanceof KtyKeyObj) {
			add(new AtyData[] { new AtyData() });
		}
		else if (objKeys.get(0) instanceof AtyKeyObj) {
			// no additional binding
		}
		else {	
			SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj,
				"Property type translation keys were expected.");
		}

		add(new FtzhData[] { new FtzhData() });
	}
	
	public <T extends DataSetKey> FtzhDataSelector(List<T> objKeys, List<FtyKeyObj> ftyKeys) {
		// Runs the whole single-list setup first, so ftyKeys lands after the FtzhData entry.
		this(objKeys);
		add(ftyKeys);
	}
}

/*
 * Builds a DataSetSelector from a non-empty key list, and the first key's type decides whether an
 * empty AtyData goes between the keys and an empty FczData. KtyKeyObj keys get the AtyData, while
 * AtyKeyObj, FczKeyObj and, in the first constructor only, FtyKeyObj keys get nothing extra. Any
 * other first key must be a KatKeyObj or SafeGuard fails. The two-argument form appends FtyKeyObj
 * keys after the FczData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FczKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class FczDataSelector extends DataSetSelector {

	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> FczDataSelector(List<T> objKeys) {
		super();

		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

		add(objKeys);
		if(objKeys.get(0) instanceof KtyKeyObj) {
			add(new AtyData[] { new AtyData() } );
		} else if((objKeys.get(0) instanceof AtyKeyObj) || (objKeys.get(0) instanceof FtyKeyObj) || (objKeys.get(0) instanceof FczKeyObj)) {
			// These key types need no additional dataset.
		} else {
			// KatKeyObj keys pass this check and, like AtyKeyObj keys, add no AtyData; any other
			// type fails after the keys were already added.
			SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Property type assignment keys were expected.");
		}
		add(new FczData[] { new FczData() } );
	}

	public <T extends DataSetKey> FczDataSelector(List<T> objKeys, List<FtyKeyObj> ftyKeys) {
		super();

		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

		add(objKeys);
		if(objKeys.get(0) instanceof KtyKeyObj) {
			add(new AtyData[] { new AtyData() });
		} else if((objKeys.get(0) instanceof AtyKeyObj) || (objKeys.get(0) instanceof FczKeyObj)) {
			// These key types need no additional dataset.
		} else {
			SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Property type assignment keys were expected.");
		}
		add(new FczData[] { new FczData() });
		// ftyKeys are added last, after FczData; in this form an FtyKeyObj first key falls through
		// to the KatKeyObj check.
		add(ftyKeys);
	}
}

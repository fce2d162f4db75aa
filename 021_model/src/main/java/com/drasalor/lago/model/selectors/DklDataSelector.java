package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DklData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

/**
 * DklDataSelector is a stock class for the data handler to get the data of the 
 * dkl data entity associated with the given catalogs or documents.
 *
 */
public class DklDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of keys the data
	 * associated with the respective dkl data entity.
	 * The keys passed as argument must be either catalog or 
	 * document keys.
	 * 
	 * @param <T> datatype of the keys
	 * @see DklData
	 */
	public <T extends DataSetKey> DklDataSelector(List<T> objKeys) {
		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		// Must run before get(0) below, which would otherwise throw on an empty list.
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		this.add(objKeys);
		// Only the first key is inspected. Catalog keys reach DklData through DokData, while
		// document keys lead straight to it.
		if (objKeys.get(0) instanceof KatKeyObj) {
			this.add(new DokData());
		} else if (!(objKeys.get(0) instanceof DokKeyObj)) {
			// For any other key type, the guard is given false outright.
			SafeGuard.isTrue(false, "Unsupported object keys.");
		}
		this.add(new DklData());
	}
	
}

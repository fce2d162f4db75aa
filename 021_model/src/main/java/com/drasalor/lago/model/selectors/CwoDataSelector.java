package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * CwoDataSelector is a stock class for the data handler to get the data of the 
 * cwo data entity associated with the given project types or catchwords.
 *
 */
public class CwoDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of keys the data
	 * associated with the respective cwo data entity.
	 * The keys passed as argument must be either
	 * project type keys or catchword keys.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param <T> datatype of the keys
	 * @see CwoData
	 */
	public <T extends DataSetKey> CwoDataSelector(List<T> objKeys) {
		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		// Must run before get(0) below, which would otherwise throw on an empty list.
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		this.add(objKeys);
		// Only the first key is inspected. With project type keys, CwoData follows them; with
		// catchword keys, only the keys themselves are added.
		if (objKeys.get(0) instanceof KtyKeyObj) {
			this.add(new CwoData());
		} else if (!(objKeys.get(0) instanceof CwoKeyObj)) {
			// Reached only for other key types, so the guard always gets a false condition here.
			SafeGuard.isTrue(objKeys.get(0) instanceof CwoKeyObj, "Catchwords keys were expected.");
		}
	}

}

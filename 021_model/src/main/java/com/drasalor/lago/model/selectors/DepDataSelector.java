package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * DepDataSelector is a stock class for the data handler to get the data of the 
 * dep data entity. The data selector takes as selection argument a list of
 * catalog type keys.
 *
 */
public class DepDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of catalog type keys the data
	 * associated with the respective dep data entity.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @see DepData
	 */
	public DepDataSelector(List<KtyKeyObj> hKtys) {
		super();
		SafeGuard.notNull(hKtys, "Catalog type keys must not be null.");
		// Rejects an empty list, so at least one DepData is always added.
		SafeGuard.notEmptyCollection(hKtys, "Catalog type keys must not be empty.");
		// Each key gets its own DepData holding that key's ktykeyi, and the keys themselves are
		// not added. Duplicate keys give duplicate DepData entries.
		for (KtyKeyObj hKty : hKtys) {
			DepData hObj = new DepData();
			hObj.setDepktykeyi(hKty.getKtykeyi());
			this.add(hObj);
		}
	}
}

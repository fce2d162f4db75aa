package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * CltDataSelector is a stock class for the data handler to get the data of the 
 * base entity clt. The data selector takes as selection arguments a list of
 * catalog type keys.
 *
 */
public class CltDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of catalog type keys the data
	 * associated with the respective clt data entity.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param hKtys the key objects to be processed
	 * @see CltData
	 */
	public CltDataSelector(List<KtyKeyObj> hKtys) {
		super();
		SafeGuard.notNull(hKtys, "Catalog type keys must not be null.");
		// Rejects an empty list, so at least one CltData is always added.
		SafeGuard.notEmptyCollection(hKtys, "Catalog type keys must not be empty.");
		// Each key gets its own CltData holding that key's ktykeyi, and the keys themselves are
		// not added. Duplicate keys give duplicate CltData entries.
		for (KtyKeyObj hKty : hKtys) {
			CltData hObj = new CltData();
			hObj.setCltktykeyi(hKty.getKtykeyi());
			this.add(hObj);
		}
	}

}

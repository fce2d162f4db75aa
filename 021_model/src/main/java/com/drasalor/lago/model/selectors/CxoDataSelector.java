package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CxoData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PavData;

import java.util.List;

/**
 * CxoDataSelector is a stock class for the data handler to get the data of the 
 * cxo data entity associated with the given catalogs.
 *
 */
public class CxoDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of catalog keys the data
	 * associated with the respective cxo data entity.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys to be processed
	 * @see CxoData
	 */
	public CxoDataSelector(List<KatKeyObj> katKeys) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		// Rejects an empty list. The keys are added as a whole list rather than copied into
		// templates.
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		// Catalog keys reach CxoData through PavData, so these three are added in this order.
		this.add(katKeys);
		this.add(new PavData());
		this.add(new CxoData());
		this.setDistinctSelect(true);
	}
	
}

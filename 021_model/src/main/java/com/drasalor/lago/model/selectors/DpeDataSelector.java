package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpeData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

/**
 * DpeDataSelector is a stock class for the data handler to get the data of the 
 * dpe data entity.
 *
 */
public class DpeDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of catalog keys the data
	 * associated with the respective dpe data entities.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys to be processed
	 * @see DpeData
	 * @see DpeDataSelector#DpeDataSelector(List, List)
	 */
	public DpeDataSelector(List<KatKeyObj> katKeys) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		this.add(katKeys);
		// Catalog keys reach DpeData through DokData, so DokData is added first.
		this.add(new DokData());
		this.add(new DpeData());
	}
	
	/**
	 * This selector selects from a list of catalog keys and an optional
	 * list of document keys the data associated with the respective dpe
	 * data entity. The document keys are only used if they are neither
	 * null nor empty.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys to be processed
	 * @param dokKeys the document keys restricting the selection
	 * @see DpeData
	 * @see DpeDataSelector#DpeDataSelector(List)
	 */
	public DpeDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		// Only the catalog key list is required; the document keys may be null or empty.
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		this.add(katKeys);
		this.add(new DokData());
		// Null or empty document keys are skipped, which makes this the same selection as the
		// one-argument constructor.
		if (dokKeys != null && !dokKeys.isEmpty()) {
			// The document keys sit between DokData and DpeData.
			this.add(dokKeys);
		}
		this.add(new DpeData());
	}
	
}

package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpcData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

/**
 * DpcDataSelector is a stock class for the data handler to get the data of the 
 * dpc data entity.
 *
 */
public class DpcDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of catalog keys the data
	 * associated with the respective dpc entity.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys to be processed
	 * @see DpcData
	 * @see DpcDataSelector#DpcDataSelector(List, List)
	 */
	public DpcDataSelector(List<KatKeyObj> katKeys) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		this.add(katKeys);
		// The data sets are added as DokData, DvaData, DpcData, then DokData again, and both
		// constructors keep this order.
		this.add(new DokData());
		this.add(new DvaData());
		this.add(new DpcData());
		this.add(new DokData());
		this.setDistinctSelect(true);
	}
	
	/**
	 * This selector selects from a list of catalog keys and an optional
	 * list of document keys the data associated with the respective 
	 * dpc entity. The document keys are only used if they are neither
	 * null nor empty.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys to be processed
	 * @param dokKeys the document keys restricting the selection
	 * @see DpcData
	 * @see DpcDataSelector#DpcDataSelector(List)
	 */
	public DpcDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeys) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		// This check covers the catalog keys only; unlike them, the document keys may be null or
		// empty.
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		this.add(katKeys);
		this.add(new DokData());
		// Null or empty document keys are skipped, which makes this the same selection as the
		// one-argument constructor.
		if (dokKeys != null && !dokKeys.isEmpty()) {
			// The document keys sit right after the first DokData, not the last one.
			this.add(dokKeys);
		}
		this.add(new DvaData());
		this.add(new DpcData());
		this.add(new DokData());
		this.setDistinctSelect(true);
	}
	
}

package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

/**
 * DokDataSelector is a stock class for the data handler to get the data of the 
 * dok base entity.
 *
 */
public class DokDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of catalog keys the data
	 * associated with the respective dok base entity.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys
	 * @see DokData
	 * @see DokDataSelector#DokDataSelector(List, List)
	 */
	public DokDataSelector(List<KatKeyObj> katKeys) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		// Rejects an empty catalog list. Without document keys, the catalogs alone bound the
		// selection.
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		this.add(katKeys);
		this.add(new DokData());
	}
	
	/**
	 * This selector selects from a list of catalog keys and an optional
	 * list of document keys the data associated with the respective dok
	 * base entity. The document keys are only used if they are neither
	 * null nor empty.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys to be selected
	 * @param dokKeysNAU the document keys restricting the selection
	 * @see DokDataSelector#DokDataSelector(List)
	 */
	public DokDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeysNAU) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		this.add(katKeys);
		this.add(new DokData());
		// Null or empty document keys are skipped, which makes this the same selection as the
		// one-argument constructor.
		if (dokKeysNAU != null && !dokKeysNAU.isEmpty()) {
			// The document keys follow DokData and add a restriction on top of the catalogs.
			this.add(dokKeysNAU);
		}
	}
	
}

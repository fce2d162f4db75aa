package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

/**
 * DdaDataSelector is a stock class for the data handler to get the data of the 
 * dda data entity associated with the documents of the given catalogs.
 *
 */
public class DdaDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of catalog keys the data
	 * associated with the respective dda data entity.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys to be processed
	 * @see DdaData
	 * @see DdaDataSelector#DdaDataSelector(List, List)
	 */
	public DdaDataSelector(List<KatKeyObj> katKeys) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		this.add(katKeys);
		// Catalog keys reach DdaData through DokData, so DokData is added first.
		this.add(new DokData());
		this.add(new DdaData());
	}
	
	/**
	 * This selector selects from a list of catalog keys and an optional
	 * list of document keys the data associated with the respective
	 * dda data entity. The document keys are only used if they are
	 * neither null nor empty.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param katKeys the catalog keys to be processed
	 * @param dokKeysDEP the document keys restricting the selection
	 * @see DdaData
	 * @see DdaDataSelector#DdaDataSelector(List)
	 */
	public DdaDataSelector(List<KatKeyObj> katKeys, List<DokKeyObj> dokKeysDEP) {
		super();
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		// This check covers the catalog keys only, and still applies when document keys are given.
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		this.add(katKeys);
		this.add(new DokData());
		// Null or empty document keys are skipped, which makes this the same selection as the
		// one-argument constructor.
		if (dokKeysDEP != null && !dokKeysDEP.isEmpty()) {
			// The document keys sit right after DokData and before DdaData.
			this.add(dokKeysDEP);
		}
		this.add(new DdaData());
	}

}

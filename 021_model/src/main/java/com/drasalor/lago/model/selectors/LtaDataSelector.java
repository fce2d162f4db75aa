package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.LtaData;

/**
 * Selector class to provide texts attributes to listen objects.
 * <p>
 * Use this class to create a data set selector to load all texts for listen elements.
 */
public class LtaDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 */
	public LtaDataSelector() {
		super();
		
		// A single empty LtaData record with no key values; this selector takes no keys.
		LtaData ltaData = new LtaData();
		add(ltaData);
	}	
}

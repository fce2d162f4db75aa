package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.MmdData;

/**
 * Selector class to provide texts attributes to information mask objects.
 * <p>
 * Use this data selector class to retrieve fields and their texts for 
 * information mask objects.
 */
public class MmdDataSelector extends DataSetSelector {

	/**
	 * Constructor.
	 */
	public MmdDataSelector() {
		super();
		
		// A single empty MmdData record; this selector takes no keys.
		add(new MmdData());
	}
}

package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.DbuData;

/**
 * DbuDataSelector is a stock class for the data handler to get the data of the 
 * dbu base entity.
 *
 */
public class DbuDataSelector extends DataSetSelector{
	/**
	 * Selects all data of the dbu base entity.
	 */
	public DbuDataSelector() {
		super();
		// No keys are added, so the single empty DbuData is the whole selection.
		add(new DbuData());
	}

}

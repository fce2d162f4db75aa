package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.DbiData;

/**
 * DbiDataSelector is a stock class for the data handler to get the data of the 
 * dbi base entity.
 *
 */
public class DbiDataSelector extends DataSetSelector{
	/**
	 * Selects all data of the dbi base entity.
	 */
	public DbiDataSelector() {
		super();
		// No keys are added, so the single empty DbiData is the whole selection.
		add(new DbiData());
	}

}

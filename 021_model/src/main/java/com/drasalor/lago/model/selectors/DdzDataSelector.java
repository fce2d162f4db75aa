package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.DdzData;

/**
 * DdzDataSelector is a stock class for the data handler to get the data of the 
 * ddz base entity.
 *
 */
public class DdzDataSelector extends DataSetSelector{
	/**
	 * Selects all data of the ddz base entity.
	 */
	public DdzDataSelector() {
		super();
		// No keys are added, so the single empty DdzData is the whole selection.
		add(new DdzData());
	}

}

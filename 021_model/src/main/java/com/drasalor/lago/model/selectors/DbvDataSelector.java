package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.DbvData;

/**
 * DbvDataSelector is a stock class for the data handler to get the data of the 
 * dbv base entity.
 *
 */
public class DbvDataSelector extends DataSetSelector{
	/**
	 * Selects all data of the dbv base entity.
	 */
	public DbvDataSelector() {
		super();
		// No keys are added, so the single empty DbvData is the whole selection.
		add(new DbvData());
	}

}

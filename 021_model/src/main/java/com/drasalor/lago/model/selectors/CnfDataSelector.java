package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.CnfData;

/**
 * CnfDataSelector is a stock class for the data handler to get the data of the 
 * base entity cnf.
 *
 */
public class CnfDataSelector extends DataSetSelector {
	/**
	 * Selects all data of the cnf base entity.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @see CnfData
	 */
	public CnfDataSelector() {
		super();
		// No keys are added, so the single empty CnfData is the whole selection.
		this.add(new CnfData());
	}

}

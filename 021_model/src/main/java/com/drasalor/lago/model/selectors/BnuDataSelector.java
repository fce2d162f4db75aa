/*
 * Builds a keyless selection holding one blank BnuData template, with no input to check.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.BnuData;

public class BnuDataSelector extends DataSetSelector {
	
	public BnuDataSelector() {
		super();
		this.add(new BnuData[] {new BnuData()});
	}
}

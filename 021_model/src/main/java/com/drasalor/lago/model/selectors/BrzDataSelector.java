/*
 * Builds a keyless selection of a blank BnuData template followed by a blank BrzData template, in
 * that order, with no input checks.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BrzData;

public class BrzDataSelector extends DataSetSelector {
	
	public BrzDataSelector() {
		super();
		this.add(new BnuData[] {new BnuData()});
		this.add(new BrzData[]{new BrzData()});
	}
}

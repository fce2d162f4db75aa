/*
 * Builds a selector that holds only one blank GtaData and takes no keys.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.GtaData;

public class GtaDataSelector extends DataSetSelector {

	public GtaDataSelector() {		
		add(new GtaData[] { new GtaData() });
	}

}

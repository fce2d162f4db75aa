/*
 * Builds a DataSetSelector whose only entry is a single default DruData, with no keys to narrow
 * it.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.DruData;

public class DruDataSelector extends DataSetSelector {

	public DruDataSelector() {
		super();

		add(new DruData[] { new DruData() });
	}
}

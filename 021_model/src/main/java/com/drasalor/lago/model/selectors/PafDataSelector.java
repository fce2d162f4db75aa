/*
 * Builds a selection of PafData alone, with no keys and no filter fields set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.PafData;

public class PafDataSelector extends DataSetSelector {

	public PafDataSelector() {

		super();

		add(new PafData());
	}
}

/*
 * Builds a selector containing a single freshly created HcoData with no fields set; it takes no
 * arguments.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.HcoData;

public class HcoDataSelector  extends DataSetSelector {

	public HcoDataSelector() {
		HcoData hcoData = new HcoData();
		add(new HcoData[] { hcoData });
	}
}

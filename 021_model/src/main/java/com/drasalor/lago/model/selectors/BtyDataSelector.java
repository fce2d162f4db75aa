/*
 * Holds either a blank BtyData template or only the given BtyKeyObj list; the list gets no
 * template and no null or empty check.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.List;

public class BtyDataSelector extends DataSetSelector {
	
	
	
	public BtyDataSelector() {
		super();
		this.add(new BtyData[] {new BtyData()});
	}

	public BtyDataSelector(List<BtyKeyObj> btyKeys) {		
		super();
		this.add(btyKeys);
	}

}

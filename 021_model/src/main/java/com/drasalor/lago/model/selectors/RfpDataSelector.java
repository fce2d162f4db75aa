/*
 * Selects RfpData for a non-null, non-empty list of VgbKeyObj keys by adding the key list, then an
 * empty RasData, then an empty RfpData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class RfpDataSelector extends DataSetSelector {
	
	public RfpDataSelector(List<VgbKeyObj> vgbKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(vgbKeys, "Document template keys must not be null.");
		SafeGuard.notEmptyCollection(vgbKeys, "Document template keys must not be empty.");
		
		this.add(vgbKeys);
		// This start matches the RasData selector, with RfpData appended after the RasData.
		this.add(new RasData());
		this.add(new RfpData());
	}
}

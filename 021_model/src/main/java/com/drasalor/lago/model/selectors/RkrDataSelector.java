/*
 * Selects RkrData for a non-null, non-empty list of VgbKeyObj keys by adding the key list followed
 * by empty RafData, RkpData and RkrData, in that order.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkrData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class RkrDataSelector extends DataSetSelector {

	public RkrDataSelector(List<VgbKeyObj> vgbKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(vgbKeys, "Document template keys must not be null.");
		SafeGuard.notEmptyCollection(vgbKeys, "Document template keys must not be empty.");
		
		this.add(vgbKeys);
		// This matches the Vgb path of the RkpData selector, with RkrData appended.
		this.add(new RafData());
		this.add(new RkpData());
		this.add(new RkrData());
	}
}

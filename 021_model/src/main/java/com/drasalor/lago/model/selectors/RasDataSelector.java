/*
 * Selects RasData for a non-null, non-empty list of VgbKeyObj keys by adding the key list and then
 * one empty RasData, without setting distinct selection.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class RasDataSelector extends DataSetSelector {
	
	public RasDataSelector(List<VgbKeyObj> vgbKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(vgbKeys, "Document template keys must not be null.");
		SafeGuard.notEmptyCollection(vgbKeys, "Document template keys must not be empty.");
		
		// The keys go in as a list; no per-key data objects are built.
		this.add(vgbKeys);
		this.add(new RasData());
	}
	
}

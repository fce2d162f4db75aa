/*
 * Builds a data set selector from a non-empty list of document template keys: it adds the keys
 * first, then one MpgData record with no fields set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class MpgDataSelector extends DataSetSelector {

	/**
	 * Constructor
	 * 
	 * @param vgbKeys The keys of the document templates where assignments are returned.
	 */
	public MpgDataSelector(List<VgbKeyObj> vgbKeys) {
		super();
		
		SafeGuard.notNull(vgbKeys, "Document template keys must not be null.");
		SafeGuard.notEmptyCollection(vgbKeys, "Document template keys must not be empty.");
				
		add(vgbKeys);
		// Added after the keys, in the same order the other key-based selectors here use.
		add(new MpgData());
	}
}

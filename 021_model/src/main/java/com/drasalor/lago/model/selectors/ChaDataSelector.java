/*
 * Builds a selection of the given catalog type keys followed by one blank ChaData template, after
 * SafeGuard's null and empty checks; distinct selection is left unset.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class ChaDataSelector extends DataSetSelector {
	
	public ChaDataSelector(List<KtyKeyObj> ktyKeys) {
		super();
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		add(ktyKeys);
		add(new ChaData[]{new ChaData()});
	}
}

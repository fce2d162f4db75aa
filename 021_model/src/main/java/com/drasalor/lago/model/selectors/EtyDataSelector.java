/*
 * Builds a DataSetSelector with one EtyData per KtyKeyObj, each carrying that key's ktykeyi value
 * in its etyktykeyi field.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class EtyDataSelector extends DataSetSelector {

	public EtyDataSelector(List<KtyKeyObj> ktyKeys) {
		super();

		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

		// Each EtyData goes in its own add call, so three keys give three single-element arrays.
		for(KtyKeyObj ktyKey : ktyKeys) {
			EtyData etyData = new EtyData();
			etyData.setEtyktykeyi(ktyKey.getKtykeyi());
			add(new EtyData[] {etyData});
		}
	}
}

/*
 * Builds a distinct DataSetSelector over PosData, KavData and ProData, with the chain chosen from
 * the class of the first key. KatKeyObj and KavKeyObj lists get ProData before PosData, KavData
 * and ProData. ProKeyObj lists start directly at PosData. Any other key type is rejected with
 * IllegalArgumentException.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PosData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class PosDataSelector extends DataSetSelector {
	public <T extends DataSetKey> PosDataSelector(List<T> objKeys) {
		SafeGuard.notNull(objKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");
		
		// Distinct select is set before any entry is added, so it applies to every branch.
		this.setDistinctSelect(true);
		
		// The KatKeyObj and KavKeyObj branches add exactly the same sequence after the keys.
		if (objKeys.get(0) instanceof KatKeyObj) {
			this.add(objKeys);
			this.add( new ProData());
			this.add( new PosData());
			this.add( new KavData());
			this.add( new ProData());
		} else if (objKeys.get(0) instanceof KavKeyObj) {
			this.add(objKeys);
			this.add( new ProData());
			this.add( new PosData());
			this.add( new KavData());
			this.add( new ProData());
		} else if (objKeys.get(0) instanceof ProKeyObj) {
			this.add(objKeys);
			this.add( new PosData());
			this.add( new KavData());
			this.add( new ProData());
		} else {
			// Unlike the other checks here, an unknown key type throws directly rather than going
			// through SafeGuard.
			throw new IllegalArgumentException("Unsupported object key type.");
		}
	}
}

/*
 * Selects PszData for KatKeyObj keys by adding the keys, a fresh ProData and a PszData in that
 * order. Null or empty key lists are passed to SafeGuard checks first.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PszData;

import java.util.List;

public class PszDataSelector extends DataSetSelector {
	public PszDataSelector(List<KatKeyObj> katKeys) {
		SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
		SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
		
		this.add(katKeys);
		this.add( new ProData());
		this.add( new PszData());
	}
}

/*
 * Builds selections ending in RolData. The keyed constructor turns KtyKeyObj keys into one AbpData
 * each, holding the key's Ktykeyi, or adds AbpKeyObj keys directly. It then adds StaData, SrzData
 * and RolData and sets distinct selection. The no-argument constructor adds only an empty RolData
 * and leaves the distinct flag unset.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;

import java.util.List;

public class RolDataSelector extends DataSetSelector {

	public <T extends DataSetKey> RolDataSelector(List<T> objKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		if (objKeys.get(0) instanceof KtyKeyObj) {
			// Each element is cast to KtyKeyObj although only the first was tested. For example,
			// keys with Ktykeyi 8 and 9 give two AbpData before StaData.
			for (T objKey:objKeys) {
				KtyKeyObj ktyKey = (KtyKeyObj) objKey;
				AbpData abpData = new AbpData();		
				abpData.setAbpktykeyi(ktyKey.getKtykeyi());
				this.add(abpData);
			}	
		} else if (objKeys.get(0) instanceof AbpKeyObj) {
			this.add(objKeys);
		} else {
			SafeGuard.isTrue(objKeys.get(0) instanceof AbpKeyObj, "Working plan keys were expected.");	
		}
		
		// These three follow whichever key branch ran.
		this.add(new StaData());
		this.add(new SrzData());
		this.add(new RolData());
		setDistinctSelect(true);
	}
	
	/**
	 * Takes no keys, so no null or empty check applies and no key data set is added.
	 */
	public RolDataSelector() {
		super(new AbstractDataSet[0]);
		this.add(new RolData());
	}
}

/*
 * Builds a selection of one CltData template per catalog type key, each carrying that key's
 * ktykeyi, then a single blank CcnData template. The key list itself is not added: three keys give
 * three CltData arrays followed by one CcnData array.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CcnData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class CcnDataSelector extends DataSetSelector {
	
	public CcnDataSelector(List<KtyKeyObj> ktyKeys) {
		super();
		
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		
		for (KtyKeyObj ktyKey : ktyKeys) {
			CltData cltData = new CltData();
			cltData.setCltktykeyi(ktyKey.getKtykeyi());
			this.add(new CltData[] {cltData});
		}
		
		this.add(new CcnData[] {new CcnData()});
	}

}

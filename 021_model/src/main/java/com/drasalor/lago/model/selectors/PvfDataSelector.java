/*
 * Builds a selection ending in PvfData from a non-null, non-empty key list, choosing the shape by
 * the first key's class. KtyKeyObj keys add one PtyData per key with its Ktykeyi, then a single
 * PvfData. PvfKeyObj keys are added directly. Distinct selection is not set here.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.PvfKeyObj;

import java.util.List;

public class PvfDataSelector extends DataSetSelector {
	
	public <T extends DataSetKey> PvfDataSelector(List<T> objKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		if (!objKeys.isEmpty()) {
			if (objKeys.get(0) instanceof KtyKeyObj) {
				// Unchecked cast that rests on the first key alone, so the loop needs every
				// element to be a KtyKeyObj.
				List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>) objKeys;
				for(KtyKeyObj ktyKey: ktyKeys) {
					PtyData dataPty = new PtyData();
					dataPty.setPtyktykeyi(ktyKey.getKtykeyi());
					this.add(dataPty);
				}	
				// Added once after the loop, so three Kty keys yield three PtyData followed by one
				// PvfData.
				this.add(new PvfData());
			} else if (objKeys.get(0) instanceof PvfKeyObj) {
				this.add(objKeys);
			} else {
				// Reached only when the first key is neither KtyKeyObj nor PvfKeyObj, so the
				// condition is false here.
				SafeGuard.isTrue(objKeys.get(0) instanceof PvfKeyObj, "Price valitity property keys were expected.");	
			}
		} else {
			this.add(new PvfData());
		}
	}
}

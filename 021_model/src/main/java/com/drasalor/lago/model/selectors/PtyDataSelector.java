/*
 * Builds a distinct selection of PtyData from a non-null, non-empty key list, choosing the shape
 * by the class of the first key. KtyKeyObj keys become one PtyData each, carrying that key's
 * Ktykeyi, while PtyKeyObj keys are added to the selector as one list.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.List;

public class PtyDataSelector extends DataSetSelector {
	
	public <T extends DataSetKey> PtyDataSelector(List<T> objKeys) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Opbject keys must not be empty.");
		
		if (!objKeys.isEmpty()) {
			// Only the first element is tested, but the loop casts every element to KtyKeyObj, so
			// all keys must be KtyKeyObj or a ClassCastException follows. For example, two keys
			// with Ktykeyi 5 and 7 add two PtyData, one holding 5 and one holding 7.
			if (objKeys.get(0) instanceof KtyKeyObj) {
				for(DataSetKey objKey: objKeys) {
					PtyData dataPty = new PtyData();
					dataPty.setPtyktykeyi(((KtyKeyObj) objKey).getKtykeyi());
					this.add(dataPty);
				}	
				
			} else if (!objKeys.isEmpty()) { 
				// Any first key that is neither KtyKeyObj nor PtyKeyObj reaches this guard with a
				// false condition.
				SafeGuard.isTrue(objKeys.get(0) instanceof PtyKeyObj, "Property type keys were expected.");
				this.add(objKeys);
			}
		} else {
			this.add(new PtyData());
		}
		
		// Set after the data sets are added, whichever key branch ran.
		setDistinctSelect(true);
	}
}

/*
 * Builds a selection ending in RozData, with its Rozmtys set from the given master type. The data
 * sets in between depend on that type and on the first key's class. COMPONENT, COPYTEXT, ASSET and
 * LOGO add RkpData, preceded by RafData when template keys are given, and ELEMENTLAYOUT adds
 * RasData and RfpData. The key list is always added first.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;

import java.util.List;

public class RozDataSelector extends DataSetSelector {
	
	public <T extends DataSetKey> RozDataSelector(List<T> objKeys, RozMasterTypeEnum rozMasterType) {
		super(new AbstractDataSet[0]);
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		this.add(objKeys);

		// rozMasterType must not be null, because switching on a null enum throws
		// NullPointerException.
		switch (rozMasterType) {
		case COMPONENT:
		case COPYTEXT:
		case ASSET:
		case LOGO:
			// RafKeyObj keys need no RafData, while VgbKeyObj keys get one. So a Vgb key with LOGO
			// yields the keys, RafData, RkpData and then RozData.
			if (!(objKeys.get(0) instanceof RafKeyObj)) {
				if (objKeys.get(0) instanceof VgbKeyObj) {
					RafData rafData = new RafData();
					this.add(rafData);
				} else { 
					SafeGuard.isTrue(objKeys.get(0) instanceof VgbKeyObj, "Document template keys were expected.");
				}
			}
			RkpData rkpData = new RkpData();
			this.add(rkpData);
			break;
		case ELEMENTLAYOUT:
			// The guard runs only when the first key is not a VgbKeyObj, so its condition is false
			// whenever it is called.
			if (!(objKeys.get(0) instanceof VgbKeyObj)) { 
				SafeGuard.isTrue(objKeys.get(0) instanceof VgbKeyObj, "Document template keys were expected.");
			}
			RasData rasData = new RasData();
			this.add(rasData);
			RfpData rfpData = new RfpData();
			this.add(rfpData);
			break;
		default:
			// Reached only for enum constants not listed above, with a condition that is always
			// false.
			SafeGuard.isTrue(false, "Unsupported master type.");
		}
		
		RozData rozData = new RozData();
		// Stores the enum's value on the RozData that is added last.
		rozData.setRozmtys(rozMasterType.value);
		this.add(rozData);
	}
}

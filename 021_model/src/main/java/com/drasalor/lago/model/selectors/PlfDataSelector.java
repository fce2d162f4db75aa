/*
 * Builds a DataSetSelector that ends in a PlfData whose plftyps is set to the PlfTypeEnum value.
 * The keys are added first. KypData is inserted between the keys and PlfData only for
 * LEVEL_COMPONENT lookups that start from VgbKeyObj keys.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.PlfData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.PlfTypeEnum;

import java.util.List;

public class PlfDataSelector extends DataSetSelector {
	public <T extends DataSetKey> PlfDataSelector(List<T> objKeys, PlfTypeEnum plfType) {
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		// The keys are added before the type checks, so they are already in the selector when a
		// check is reached.
		this.add(objKeys);
		
		switch(plfType) {
		case LEVEL_TEMPLATE:
			// The empty branch is the accepted case: LEVEL_TEMPLATE takes VgbKeyObj keys and adds
			// nothing between them and PlfData.
			if (objKeys.get(0) instanceof VgbKeyObj) {
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof VgbKeyObj, "Document template keys were expected.");
			}
			break;
		case LEVEL_COMPONENT:
			// For LEVEL_COMPONENT, VgbKeyObj keys need KypData in between, while KypKeyObj keys
			// connect to PlfData directly.
			if (objKeys.get(0) instanceof VgbKeyObj) {
				this.add(new KypData());
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KypKeyObj, "Component type keys were expected.");
			}
			break;
		default:
			SafeGuard.isTrue(false, "Unsupported plfb type.");
		}
		PlfData plfData = new PlfData();
		plfData.setPlftyps(plfType.value);
		
		this.add(plfData);
	}
}

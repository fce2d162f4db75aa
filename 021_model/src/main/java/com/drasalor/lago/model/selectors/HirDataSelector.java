/*
 * Builds an HirData selector from a key list and a master type, with an optional destination type.
 * The keys are added first. The master type then decides which key class is accepted and which
 * blank objects follow. The closing HirData carries the master type's value in hirmtys and, when
 * given, the destination's value in hirdtys.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.List;

public class HirDataSelector  extends DataSetSelector {

	public <T extends DataSetKey> HirDataSelector(List<T> objKeys, HirMasterTypeEnum masterTypeEnum) {
		// Delegates with a null destination, so hirdtys stays unset.
		this(objKeys, masterTypeEnum, null);
	}	
	
	public <T extends DataSetKey> HirDataSelector(List<T> objKeys, HirMasterTypeEnum masterTypeEnum,
			HirDestinationTypeEnum destinationType) {
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		add(objKeys);
		
		// A null masterTypeEnum throws a NullPointerException here; only the first key's class is
		// inspected.
		switch (masterTypeEnum) {			
			case MASTER_CATALOG:
				// Catalog type keys reach catalogs through a blank KatData; KatKeyObj keys add
				// nothing.
				if (objKeys.get(0) instanceof KtyKeyObj) {
					add(new KatData[] { new KatData() });
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj,
						"Project keys were expected.");
				}
				break;
			case MASTER_CATTYPE:
				if (objKeys.get(0) instanceof KtyKeyObj) {
					// no additional binding
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj,
						"Project type keys were expected.");
				}
				break;
			case MASTER_CLUSTER:
				if (objKeys.get(0) instanceof KtyKeyObj) {
					// no additional binding
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj,
						"Project type keys were expected.");
				}
				// Follows the key check on every MASTER_CLUSTER path, so CltData is added in this
				// case whichever branch ran.
				add(new CltData[] { new CltData() });
				break;
			case MASTER_VGB:				
				if (objKeys.get(0) instanceof KtyKeyObj) {
					// Catalog type keys add a blank VgbData; otherwise VgbKeyObj keys are
					// expected.
					add(new VgbData[] { new VgbData() });
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof VgbKeyObj,
											"Document template keys were expected.");	
				}
				break;
			case MASTER_GLOBAL:
				if (objKeys.get(0) instanceof HirKeyObj) {
					// no additional binding
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof HirKeyObj,
						"Hierarchy keys were expected.");
				}
				break;
			default:
				SafeGuard.isTrue(false,	"Unsupported master type type."); 
				break;
		}
		
		HirData hirData = new HirData();
		hirData.setHirmtys(masterTypeEnum.value);
		// Skipped when the two-argument constructor is used, leaving hirdtys unset.
		if (destinationType != null) {
			hirData.setHirdtys(destinationType.value);
		}
		add(new HirData[] { hirData });
	}
}

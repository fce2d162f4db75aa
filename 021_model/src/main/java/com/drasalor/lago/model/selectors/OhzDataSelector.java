/*
 * Builds a data set selection ending in OhzData from a list of object keys. The first constructor
 * picks data sets by master type: MASTER_GLOBAL only requires HirKeyObj keys, while MASTER_CLUSTER
 * adds CltData and then shares the HirData step with MASTER_CATTYPE and MASTER_VGB. OhzData
 * follows in each of these cases. The second constructor supports only
 * ASSIGNMENT_DOCUMENT_TEMPLATE and adds an OhzData whose ohztyps is set from that value.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.List;

public class OhzDataSelector extends DataSetSelector {

	public <T extends DataSetKey> OhzDataSelector(List<T> objKeys, HirMasterTypeEnum masterTypeEnum,
			HirDestinationTypeEnum destinationType) {

		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

		// Keys are added before any type check, so they lead the selection on every path.
		add(objKeys);

		switch (masterTypeEnum) {
		case MASTER_GLOBAL: {

			if (!(objKeys.get(0) instanceof HirKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof HirKeyObj, "Hierarchy keys were expected.");
			}

			break;
		}
		case MASTER_CLUSTER: {

			// Cluster additionally needs the hierarchy data below (falls through)
			add(new CltData());
		}
		case MASTER_CATTYPE:
		case MASTER_VGB: {

			// HirData carries both the master type value and the destination type value, so
			// destinationType must be non-null for these three master types. MASTER_GLOBAL never
			// reads it.
			HirData hirData = new HirData();
			hirData.setHirmtys(masterTypeEnum.value);
			hirData.setHirdtys(destinationType.value);

			add(hirData);
			break;
		}
		default: {

			SafeGuard.isTrue(false, "Unsupported master type type.");
		}
		}

		add(new OhzData());
	}

	public <T extends DataSetKey> OhzDataSelector(List<T> objKeys, HirAssignmentTypeEnum assignmentTypeEnum) {

		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

		add(objKeys);

		switch (assignmentTypeEnum) {
		case ASSIGNMENT_DOCUMENT_TEMPLATE: {

			OhzData ohzData = new OhzData();
			ohzData.setOhztyps(assignmentTypeEnum.value);

			add(ohzData);
			break;
		}
		default: {

			SafeGuard.isTrue(false, "Unsupported master type type.");
		}
		}
	}
}

/*
 * Builds a data set selection ending in OdzData from a list of keys. It checks the list, then
 * chooses the intermediate data sets by the runtime type of the first element. The one-argument
 * constructor takes only KtyKeyObj keys. The other constructor also takes KatKeyObj keys, where
 * the assignment type picks DokData and RfaData or KavData and ArtData, and it always ends with an
 * OdzData whose odztyps is set from that type.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;

import java.util.List;

public class OdzDataSelector extends DataSetSelector {

	public <T extends DataSetKey> OdzDataSelector(List<T> objKeys) {

		super();
		SafeGuard.notNull(objKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog type keys must not be empty.");

		// Only element 0 is checked, so the list is treated as holding one key type. The null and
		// empty guards run first, so get(0) is never reached on an empty list.
		if (objKeys.get(0) instanceof KtyKeyObj) {

			add(objKeys);
			add(new DepData());
			add(new OdzData());

		} else {

			SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj, "Catalog type keys were expected.");
		}
	}

	public <T extends DataSetKey> OdzDataSelector(List<T> objKeys, ObjectDepartmentAssignmentEnum assignmentType) {

		super();
		SafeGuard.notNull(objKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog type keys must not be empty.");

		if (objKeys.get(0) instanceof KtyKeyObj) {

			add(objKeys);
			add(new DepData());

		} else if (objKeys.get(0) instanceof KatKeyObj) {

			add(objKeys);

			switch (assignmentType) {
			case DBOBJTYPE_RFA: {

				add(new DokData());
				add(new RfaData());
				break;
			}
			case DBOBJTYPE_ART: {

				add(new KavData());
				add(new ArtData());
				break;
			}
			default: {

				SafeGuard.isTrue(false, "Unsupported assignment type.");
				break;
			}
			}

		} else {

			SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj, "Catalog type keys were expected.");
		}

		// This OdzData is added for KtyKeyObj keys too, so assignmentType must be non-null on
		// every path, not just the KatKeyObj one.
		OdzData obzData = new OdzData();
		obzData.setOdztyps(assignmentType.value);

		add(obzData);
	}
}

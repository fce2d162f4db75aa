/*
 * Builds a GozData selector for one generic tag assignment type. The keys are added first. The
 * type then decides which key class is accepted and which blank link objects follow. The final
 * GozData carries the type's value in goztyps.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

import java.util.List;

public class GozDataSelector  extends DataSetSelector {

	public <T extends DataSetKey> GozDataSelector(List<T> objKeys, GenericTagAssignmentTypeEnum gozType) {
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		add(objKeys);
		
		// A null gozType fails here with a NullPointerException, since switching on a null enum
		// throws.
		switch (gozType) {
			case TYPE_BLD:
				if (objKeys.get(0) instanceof BldKeyObj) {
					// no binding
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof BldKeyObj,
						"Asset keys were expected.");
				}
				break;
			case TYPE_ART:
				// Catalog keys reach articles through blank KavData and ArtData, added in that
				// order; ArtKeyObj keys need nothing extra.
				if (objKeys.get(0) instanceof KatKeyObj) {
					add(new KavData[] { new KavData() });
					add(new ArtData[] { new ArtData() });
				}
				else if (objKeys.get(0) instanceof ArtKeyObj) {
					// no additional binding
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj,
						"Article keys were expected.");		
				}
				break;
			// Types other than TYPE_BLD and TYPE_ART pass false to the check.
			default:
				SafeGuard.isTrue(false,	"Unsupported link type."); 
				break;
		}
		
		GozData gozData = new GozData();
		gozData.setGoztyps(gozType.value);
		add(new GozData[] { gozData });
	}
}

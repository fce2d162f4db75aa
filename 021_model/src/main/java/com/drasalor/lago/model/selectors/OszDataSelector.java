/*
 * Builds a data set selection ending in an OszData whose osztyps is set from the given link type.
 * Keys come first, followed by intermediate data sets chosen by the link type and by the runtime
 * type of the first key. KatKeyObj keys pass through KavData and ArtData for ARTICLE and PRICE, or
 * through ProData for ELEMENT. ProKeyObj keys reach PRICE through AezData and ArtData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.OsztypEnum;

import java.util.List;

public class OszDataSelector extends DataSetSelector {

	public <T extends DataSetKey> OszDataSelector(List<T> objKeys, OsztypEnum oszType) {

		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

		add(objKeys);

		switch (oszType) {
		case ARTICLE: {

			if (objKeys.get(0) instanceof KatKeyObj) {

				add(new KavData());
				add(new ArtData());

			} else if (!(objKeys.get(0) instanceof ArtKeyObj)) {
				// ArtKeyObj keys need no intermediate data set, so only other key types reach this
				// guard.
				SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
			}

			break;
		}
		case PRICE: {

			if (objKeys.get(0) instanceof KatKeyObj) {

				add(new KavData());
				add(new ArtData());

			} else if (objKeys.get(0) instanceof ProKeyObj) {

				add(new AezData());
				add(new ArtData());

			} else if (!(objKeys.get(0) instanceof ArtKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
			}

			// PRICE adds PrsData for every accepted key type, after any intermediate steps.
			add(new PrsData());
			break;
		}
		case ELEMENT: {

			if (objKeys.get(0) instanceof KatKeyObj) {

				add(new ProData());

			} else if (!(objKeys.get(0) instanceof ProKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
			}

			break;
		}
		default: {

			SafeGuard.isTrue(false, "Unsupported link type.");
		}
		}

		OszData oszData = new OszData();
		oszData.setOsztyps(oszType.value);

		add(oszData);
	}
}

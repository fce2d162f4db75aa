/*
 * Builds a selector that ends in PrshData: the keys, then the same chain to PrsData that
 * PrsDataSelector uses, then PrshData. There is no KavKeyObj branch, so a KavKeyObj first key
 * falls to the ArtKeyObj check. Distinct select is not set here.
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
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrshData;

import java.util.List;

public class PrshDataSelector extends DataSetSelector {
	public <T extends DataSetKey> PrshDataSelector(List<T> objKeys) {
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");

		this.add(objKeys);

		// For example, KatKeyObj keys produce: keys, KavData, ArtData, PrsData, PrshData.
		if (objKeys.get(0) instanceof KatKeyObj) {
			this.add( new KavData());
			this.add( new ArtData());
			this.add( new PrsData());
		} else if (objKeys.get(0) instanceof ProKeyObj) {
			this.add( new AezData());
			this.add( new ArtData());
			this.add( new PrsData());
		} else {
			SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
			this.add( new PrsData());
		}
		// PrshData is appended after whichever branch ran, so it always ends the chain.
		this.add(new PrshData());
	}
}

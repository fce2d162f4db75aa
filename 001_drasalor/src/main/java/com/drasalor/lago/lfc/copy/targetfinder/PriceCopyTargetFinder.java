/*
 * Adapts the copy target finder to prices, where one price is identified by an article and a price
 * number, and each of its variants is a separate price row.
 */
package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

public class PriceCopyTargetFinder extends CopyTargetFinder<PrsKeyObj, PrsKeyObj> {

	public PriceCopyTargetFinder(ICopyTargetFinderDataProvider dp) {
		super(dp);
	}

	@Override
	public PrsKeyObj getBaseKey(PrsKeyObj key) {
		// The variant position is set to 0, so the base key keeps only the article and the price
		// number, which is all that getVariants reads.
		return new PrsKeyObj(key.getPrsartkeyi(), 0, key.getPrsnums());
	}

	@Override
	public int getVariant(PrsKeyObj key) {
		return key.getPrskavkeyi();
	}

	@Override
	public KavKeyObj[] getVariants(PrsKeyObj baseKey, KatKeyObj catalogKey) throws ComoException {
		// Looks up every variant of this article's price with that number within the given
		// catalog.
		return getDataProvider().getPriceVariants(baseKey.getPrsartkeyi(), baseKey.getPrsnums(), catalogKey);
	}

}

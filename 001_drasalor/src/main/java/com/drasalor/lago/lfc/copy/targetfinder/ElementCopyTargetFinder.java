/*
 * Adapts the copy target finder to elements: the element number is the base key, and its variants
 * are all element rows sharing that number.
 */
package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class ElementCopyTargetFinder extends CopyTargetFinder<ProKeyObj, Integer> {

	public ElementCopyTargetFinder(ICopyTargetFinderDataProvider dp) {
		super(dp);
	}

	@Override
	public Integer getBaseKey(ProKeyObj key) {
		return key.getProkeyi();
	}

	@Override
	public int getVariant(ProKeyObj key) {
		return key.getProkavkeyi();
	}

	@Override
	public KavKeyObj[] getVariants(Integer baseKey, KatKeyObj catalogKey) throws ComoException {
		// The catalog key is ignored here, so the variants of the element in all catalogs are
		// returned.
		return getDataProvider().getElementVariants(baseKey);
	}

}

/*
 * Adapts the copy target finder to article properties, where one property is identified by an
 * article and a property type, and each of its variants is a separate row.
 */
package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

public class PropertyCopyTargetFinder extends CopyTargetFinder<AflKeyObj, PropertyBaseKey> {

	public PropertyCopyTargetFinder(ICopyTargetFinderDataProvider dp) {
		super(dp);
	}

	@Override
	public PropertyBaseKey getBaseKey(AflKeyObj key) {
		// The base key wraps the whole source key, and getVariants reads only the article and the
		// property type from it.
		return new PropertyBaseKey(key);
	}

	@Override
	public int getVariant(AflKeyObj key) {
		return key.getAflkavkeyi();
	}

	@Override
	public KavKeyObj[] getVariants(PropertyBaseKey baseKey, KatKeyObj catalogKey) throws ComoException {
		// Looks up the variants of this article's property of the given type, restricted to the
		// catalog.
		return getDataProvider().getPropertyVariants(baseKey.key.getAflartkeyi(),
				new FtyKeyObj(baseKey.key.getAflftykeyi()), catalogKey);
	}
}

/*
 * Adapts the copy target finder to components, whose variants are found in one of two ways
 * depending on whether the source component key carries a variant.
 */
package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

public class ComponentCopyTargetFinder extends CopyTargetFinder<KomKeyObj, ComponentBaseKey> {

	public ComponentCopyTargetFinder(ICopyTargetFinderDataProvider dp) {
		super(dp);
	}

	@Override
	public ComponentBaseKey getBaseKey(KomKeyObj key) {
		return new ComponentBaseKey(key);
	}

	@Override
	public int getVariant(KomKeyObj key) {
		return key.getKomkavkeyi();
	}

	@Override
	public KavKeyObj[] getVariants(ComponentBaseKey baseKey, KatKeyObj catalogKey) throws ComoException {
		ICopyTargetFinderDataProvider data = getDataProvider();
		// A nonzero variant means the component has variant rows of its own, so all rows with the
		// same component number give the variants; the catalog key is not used in either branch.
		if (baseKey.getKey().getKomkavkeyi() != 0)
			return data.getComponentVariants(baseKey.getKey().getKomkeyi());
		KomData component = data.getComponent(baseKey.getKey());
		// A component that cannot be loaded yields an empty array, so the caller adds no variant
		// types for it.
		if (component == null)
			return NO_VARIANTS;
		// A component without a variant takes its variants from the element it refers to.
		return data.getElementVariants(component.getKomprokeyi());
	}

}

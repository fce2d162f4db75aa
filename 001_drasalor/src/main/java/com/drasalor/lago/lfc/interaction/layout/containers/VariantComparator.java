/*
 * Orders variant keys by their display names, which it looks up in the VariantInfoAccessor it is
 * built with, comparing the names with CMComparator.
 */
package com.drasalor.lago.lfc.interaction.layout.containers;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Comparator;

class VariantComparator implements Comparator<KavKeyObj> {
	private final CMComparator cmComparator = new CMComparator();

	private final VariantInfoAccessor variantInfoAccessor;

	public VariantComparator(final VariantInfoAccessor variantInfoAccessor) {
		this.variantInfoAccessor = variantInfoAccessor;
	}

	@Override
	public int compare(final KavKeyObj o1, final KavKeyObj o2) {
		// getDisplayName returns null for a key not registered in the accessor, so such keys are
		// compared as null names.
		return cmComparator.compare(variantInfoAccessor.getDisplayName(o1), variantInfoAccessor.getDisplayName(o2));
	}

}

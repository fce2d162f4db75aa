/*
 * Sorts element types by the value of getEtybezc, through BaseComparator built with the given
 * locale.
 */
package com.drasalor.webservices.common.lfc.elementtype;

import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;

import java.util.Locale;

/**
 * A comparator for sorting element types by name.
 */
class ElementTypesComparator extends BaseComparator<ElementType> {

	public ElementTypesComparator(Locale locale) {
		super(locale);
	}

	@Override
	public int compare(ElementType o1, ElementType o2) {
		// An exception while reading either value makes the pair compare as equal, so the sort
		// continues instead of failing.
		try {
			return super.compare(o1.getElementTypeData().getEtybezc(), o2.getElementTypeData().getEtybezc());
		}
		catch (Exception e) {
			return 0;
		}
	}
}

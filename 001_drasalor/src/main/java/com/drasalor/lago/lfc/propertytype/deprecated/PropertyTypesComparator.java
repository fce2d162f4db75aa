package com.drasalor.lago.lfc.propertytype.deprecated;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.propertytype.PropertyType;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator for property types. 
 *
 */
class PropertyTypesComparator implements Comparator<PropertyType> {
	/**
	 * Names are compared through a Collator for the given locale, so the order follows that
	 * locale's collation and not raw character codes.
	 */
	private Comparator<String> internalComparator;
	
	/**
	 * Constructor. 
	 * @param	locale	Locale to use.
	 */
	public PropertyTypesComparator(Locale locale) {
		/* Delegate follows... */
		this.internalComparator = new CMComparator(Collator.getInstance(locale));
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(PropertyType firstPT, PropertyType secondPT) {
		/* Delegate follows... */
		return this.internalComparator.compare(firstPT.getPropertyTypeData().getFtybezc(), secondPT.getPropertyTypeData().getFtybezc());
	}
	
} /* class PropertyTypesComparator */

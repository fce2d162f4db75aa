/*
 * Orders property categories by ascending position number, and only when positions are equal falls
 * back to comparing their names through the base comparator, which is built with the caller's
 * locale.
 */
package com.drasalor.webservices.common.lfc.propertycategory;

import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;

import java.util.Locale;

class PropertyCategoriesComparator extends BaseComparator<PropertyCategory> {

	public PropertyCategoriesComparator(Locale locale) {
		super(locale);
	}
	
    @Override
	public int compare(PropertyCategory o1, PropertyCategory o2) {
        int result = 0;
        // Positions 1 and 3 give a negative result whatever the names, and compareTo cannot
        // overflow the way subtraction could.
        result = Integer.valueOf(o1.getPropertyCategoryData().getHirnumi()).compareTo(Integer.valueOf(o2.getPropertyCategoryData().getHirnumi()));
        if (result == 0) {
            result = super.compare(o1.getPropertyCategoryData().getHirbezc(), o2.getPropertyCategoryData().getHirbezc());
        }
        return result;
    }
}

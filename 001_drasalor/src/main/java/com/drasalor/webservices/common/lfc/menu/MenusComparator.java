/*
 * Orders menu transfer objects by name, using the base comparator's string comparison for the
 * client locale.
 */
package com.drasalor.webservices.common.lfc.menu;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.transfers.objects.MenuTO;

import java.util.Locale;

class MenusComparator extends BaseComparator<MenuTO> {

    /**
     * Constructor
     *
     * @param locale
     *            locale
     */
    public MenusComparator(final Locale locale) {
        super(locale);
    }

    @Override
    public int compare(final MenuTO o1, final MenuTO o2) {
        // Menus are ranked by name alone; key, type and other fields play no part.
        return super.compare(o1.getName(), o2.getName());
    }
}

/*
 * Orders menu item transfer objects by ascending item position; the locale is passed only to the
 * base comparator and is not used in the comparison.
 */
package com.drasalor.webservices.common.lfc.menu;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.Locale;

class MenuItemsComparator extends BaseComparator<MenuItemTO> {

    public MenuItemsComparator(final Locale locale) {
        super(locale);
    }

    @Override
    public int compare(final MenuItemTO o1, final MenuItemTO o2) {
        // Positions 3 and 5 yield -1; equal positions yield 0.
        return (o1.getItemPosition() < o2.getItemPosition() ? -1 : o1.getItemPosition() == o2.getItemPosition() ? 0 : 1);
    }
}

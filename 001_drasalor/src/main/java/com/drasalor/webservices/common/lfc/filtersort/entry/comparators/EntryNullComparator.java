package com.drasalor.webservices.common.lfc.filtersort.entry.comparators;

import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;

import java.util.Comparator;

/**
 * This is the mostly empty comparator that treats all entries as equal. Or more precisely this
 * Comparator is used to prevent sorting.
 */
public final class EntryNullComparator implements Comparator<Entry> {

    /**
     * Always returns 0, so a stable sort keeps the entries in the order they came in.
     */
    @Override
    public final int compare(final Entry o1, final Entry o2) {
        // do not do something here!!!
        return 0;
    }

}

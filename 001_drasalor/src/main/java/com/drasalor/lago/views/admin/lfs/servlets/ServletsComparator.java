/*
 * Orders servlet records by their name alone, using a CMComparator built for the given locale, so
 * two records with equal names compare as equal.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.model.datasets.LfsData;

import java.util.Comparator;
import java.util.Locale;

public class ServletsComparator implements Comparator<LfsData> {

    private CMComparator comparator;

    public ServletsComparator(final Locale locale) {
        comparator = new CMComparator(locale);
    }

    @Override
    public int compare(final LfsData o1, final LfsData o2) {
        return comparator.compare(o1.getLfsnamc(), o2.getLfsnamc());
    }

}

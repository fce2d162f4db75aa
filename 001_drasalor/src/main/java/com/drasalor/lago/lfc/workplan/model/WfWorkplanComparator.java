/*
 * Orders workplans by name through a locale-specific Collator wrapped in a CMComparator, so
 * sorting follows that locale's text rules rather than plain character codes.
 */
package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.common.tools.misc.CMComparator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * A comparator useful for sorting collections of workplans by name.
 *
 */
public class WfWorkplanComparator implements Comparator<WfWorkplan> {

    private final CMComparator strCmp;

    public WfWorkplanComparator(final Locale locale) {
        this.strCmp = new CMComparator(Collator.getInstance(locale));
    }

    @Override
    public int compare(final WfWorkplan wf0, final WfWorkplan wf1) {
        return strCmp.compare(wf0.getName(), wf1.getName());
    }

}

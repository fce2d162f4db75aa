/*
 * Orders variant selection tree rows: the fixed VARIANTSTYPES row comes before the VARIANTGROUPS
 * row, and all other pairs are compared by their first column through a locale-aware CMComparator.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Comparator;

final class VariantSelectionComparator implements Comparator<StructuredDataTO> {

    private final CMComparator comparator;

    VariantSelectionComparator(CMComparator comparator) {
        super();
        this.comparator = comparator;
    }

    @Override
    public int compare(StructuredDataTO o1, StructuredDataTO o2) {
        // sort variant types before variant groups, everything else by the first column
        if (o1.getKey().equals("VARIANTSTYPES") && o2.getKey().equals("VARIANTGROUPS")) {
            return -1;
        } else if (o1.getKey().equals("VARIANTGROUPS") && o2.getKey().equals("VARIANTSTYPES")) {
            return 1;
        } else {
            // Any other pair, including a fixed key against an ordinary row, compares by first
            // column value.
            return comparator.compare(o1.getColumnData()[0], o2.getColumnData()[0]);
        }
    }
}

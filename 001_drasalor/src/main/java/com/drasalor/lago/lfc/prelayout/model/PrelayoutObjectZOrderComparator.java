package com.drasalor.lago.lfc.prelayout.model;

import java.util.Comparator;

/**
 *
 * Comparator for sorting prelayout objects in z order
 *
 */
public class PrelayoutObjectZOrderComparator implements Comparator<PrelayoutObject> {

    @Override
    public int compare(PrelayoutObject o1, PrelayoutObject o2) {
        // Negative when o1 has the lower z order, so lower z orders sort first.
        return o1.getZOrder() - o2.getZOrder();
    }

}

/*
 * Orders OhzData records ascending by ohznums.
 */
package com.drasalor.lago.lfc.hierarchy.media.comparators;

import com.drasalor.lago.model.datasets.OhzData;

import java.util.Comparator;

/**
 * Comparator for {@link OhzData} objects based on their ohznums value.
 */
public class OhzComparator implements Comparator<OhzData> {

    /**
     * Uses comparisons rather than subtraction, so extreme values cannot overflow; equal values
     * give 0.
     */
    @Override
    public int compare(OhzData o1, OhzData o2) {
        
        if (o1.getOhznums() > o2.getOhznums()) {
            return 1;
        } else if (o1.getOhznums() < o2.getOhznums()) {
            return -1;
        } else {
            return 0;
        }
    }
}

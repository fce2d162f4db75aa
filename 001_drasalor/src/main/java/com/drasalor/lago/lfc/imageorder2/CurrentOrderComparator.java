package com.drasalor.lago.lfc.imageorder2;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders image orders newest first: by creation date descending, orders without a date last, and orders
 * created at the same time by id descending.
 */
class CurrentOrderComparator implements Comparator<CurrentOrder> {

    @Override
    public int compare(CurrentOrder o1, CurrentOrder o2) {
        Date created1 = o1.getCreated();
        Date created2 = o2.getCreated();
        if (created1 == null || created2 == null) {
            if (created1 != created2) {
                return created1 == null ? 1 : -1;
            }
        } else {
            int result = created2.compareTo(created1);
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(o2.getId(), o1.getId());
    }
}

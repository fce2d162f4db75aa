/*
 * Orders DoubleKey instances by interval index alone, ascending, so keys for different
 * applications in the same interval compare as 0.
 */
package com.drasalor.lago.views.monitor.users;

import java.util.Comparator;

public class DoubleKeyComparator implements Comparator<DoubleKey> {

    @Override
    public int compare(DoubleKey o1, DoubleKey o2) {
        int index1 = o1.getIntervalIndex();
        int index2 = o2.getIntervalIndex();
        return Integer.compare(index1, index2);
    }

}

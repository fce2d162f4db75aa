/*
 * Comparison operators for filter criteria, each with a fixed integer code. getEnum maps a code
 * back to its constant, and equalsSearchItemOperator compares the code with a SearchItemOperator's
 * code.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias;

import com.drasalor.lago.lfc.search.SearchItemOperator;

public enum FilterCriteriaOperator{
    equal(0),
    equalNot(1),
    less(2),
    lessEqual(3),
    greater(4),
    greaterEqual(5),
    exists(6),
    existsNot(16),
    empty(7),
    emptyNot(8),
    between(9),
    contains(10),
    containsNot(11),
    beginsWith(12),
    beginsWithNot(13),
    endsWith(14),
    endsWithNot(15),
    query(17),
    wildcard(25);
    
    public final int value;

    /**
     * Filled on the first getEnum call. values() returns a new array on each call, so caching
     * avoids the repeated copies.
     */
    private static FilterCriteriaOperator[] enums = null;

    private FilterCriteriaOperator(final int value) {
        this.value = value;
    }

    public final static FilterCriteriaOperator getEnum(final int value) {
        if (null == enums) {
            enums = FilterCriteriaOperator.values();
        }
        // The search matches by code, not by position, because the codes are not contiguous. For
        // example, getEnum(16) returns existsNot and getEnum(18) returns null.
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }
        return null;
    }

    public final boolean equalsSearchItemOperator(final SearchItemOperator other) {
        // A null argument gives false. Otherwise only the integer codes are compared, never the
        // names.
        return null != other && this.value == other.value;
    }
}

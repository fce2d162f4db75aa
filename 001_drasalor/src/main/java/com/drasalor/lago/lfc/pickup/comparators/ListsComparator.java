/*
 * Decides whether two lists match under one of five ComparisonMode rules and reports the answer
 * through the Comparator contract: 0 means they match and 1 means they do not. Element equality is
 * left to the supplied itemComparator, which each check calls as compare(target, source) and
 * treats a result of 0 as a match. An optional IPreloader receives the source and target elements
 * together before the nested matching loops run. Two static getComparisonMode overloads translate
 * the configuration enums ElementComparisonMode and GroupElementComparisonMode into a
 * ComparisonMode for the constructor.
 */
package com.drasalor.lago.lfc.pickup.comparators;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonMode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Never returns a negative value, so it only answers match or no match and cannot be used to sort.
 */
public class ListsComparator implements Comparator {
    private final ComparisonMode comparisonMode;
    private final Comparator itemComparator;
    /**
     * Null when built with the two-argument constructor, which makes preload a no-op.
     */
    private final IPreloader preloader;

    public ListsComparator(ComparisonMode comparisonMode, Comparator itemComparator) {
        this.comparisonMode = comparisonMode;
        this.itemComparator = itemComparator;
        this.preloader = null;
    }

    public ListsComparator(ComparisonMode comparisonMode, Comparator itemComparator, IPreloader preloader) {
        this.comparisonMode = comparisonMode;
        this.itemComparator = itemComparator;
        this.preloader = preloader;
    }

    @Override
    public int compare(Object source, Object target) {
        // The mode is checked before the casts, so a null mode fails even for valid lists.
        if (comparisonMode == null) {
            throw new RuntimeException("Comparison mode must not be null.");
        }
        try {
            // A non-List argument fails here with ClassCastException, which the ComoException
            // handler below does not catch.
            List sourceObjects = (List) source;
            List targetObjects = (List) target;
            if (comparisonMode.equals(ComparisonMode.IDENTITY)) {
                return isIdentity(sourceObjects, targetObjects) ? 0 : 1;
            } else if (comparisonMode.equals(ComparisonMode.INTERSECTION)) {
                return isIntersection(sourceObjects, targetObjects) ? 0 : 1;
            } else if (comparisonMode.equals(ComparisonMode.SOURCE_INTERSECTION)) {
                return isSourceIntersection(sourceObjects, targetObjects) ? 0 : 1;
            } else if (comparisonMode.equals(ComparisonMode.TARGET_INTERSECTION)) {
                return isTargetIntersection(sourceObjects, targetObjects) ? 0 : 1;
            } else if (comparisonMode.equals(ComparisonMode.NON_EMPTY_INTERSECTION)) {
                return isNonEmptyIntersection(sourceObjects, targetObjects) ? 0 : 1;
            } else {
                throw new RuntimeException("Comparison mode " + comparisonMode.toString() + " not supported.");
            }
        } catch (ComoException error) {
            throw new RuntimeException("Comparison failed!", error);
        }
    }

    /**
     * Every check calls this only after its empty-list guard, so an empty list never reaches the
     * preloader.
     */
    private final void preload(List sourceObjects, List targetObjects) throws ComoException {
        if (preloader == null) {
            return;
        }
        // Source elements come first, then target elements, and duplicates are kept, so the
        // preloader may see the same element twice.
        List all = new ArrayList();
        all.addAll(sourceObjects);
        all.addAll(targetObjects);
        preloader.preload(all);
    }

    /**
     * A null argument throws NullPointerException from the equals calls, and any constant without
     * a mapping throws RuntimeException.
     */
    public static ComparisonMode getComparisonMode(ElementComparisonMode elementComparisonMode) {
        if (elementComparisonMode.equals(ElementComparisonMode.IDENTICAL_AEZ)) {
            return ComparisonMode.IDENTITY;
        } else if (elementComparisonMode.equals(ElementComparisonMode.AEZ_INTERSECTION)) {
            return ComparisonMode.INTERSECTION;
        } else if (elementComparisonMode.equals(ElementComparisonMode.AEZ_INTERSECTION_SOURCE)) {
            return ComparisonMode.SOURCE_INTERSECTION;
        } else if (elementComparisonMode.equals(ElementComparisonMode.AEZ_INTERSECTION_TARGET)) {
            return ComparisonMode.TARGET_INTERSECTION;
        } else if (elementComparisonMode.equals(ElementComparisonMode.AEZ_INTERSECTION_NON_EMPTY)) {
            return ComparisonMode.NON_EMPTY_INTERSECTION;
        } else {
            throw new RuntimeException("Element comparison mode" + elementComparisonMode.toString() + " cannot be mapped to AbstractListsComparator.ComparisonMode");
        }
    }

    public static ComparisonMode getComparisonMode(GroupElementComparisonMode groupElementComparisonMode) {
        if (groupElementComparisonMode.equals(GroupElementComparisonMode.IDENTITY)) {
            return ComparisonMode.IDENTITY;
        } else if (groupElementComparisonMode.equals(GroupElementComparisonMode.INTERSECTION)) {
            return ComparisonMode.INTERSECTION;
        } else if (groupElementComparisonMode.equals(GroupElementComparisonMode.INTERSECTION_SOURCE)) {
            return ComparisonMode.SOURCE_INTERSECTION;
        } else if (groupElementComparisonMode.equals(GroupElementComparisonMode.INTERSECTION_TARGET)) {
            return ComparisonMode.TARGET_INTERSECTION;
        } else if (groupElementComparisonMode.equals(GroupElementComparisonMode.INTERSECTION_NON_EMPTY)) {
            return ComparisonMode.NON_EMPTY_INTERSECTION;
        } else {
            throw new RuntimeException("Group element comparison mode" + groupElementComparisonMode.toString() + " cannot be mapped to AbstractListsComparator.ComparisonMode");
        }
    }

    /**
     * Greedily pairs each source element with the first unclaimed target that matches it, then
     * reports true if every source element or every target element was paired. Example with
     * equality as itemComparator: source [a,b] and target [a,b,c] pair a and b, every source
     * element is covered, so the result is true. Source [a,x] and target [a,y] leave x and y
     * unpaired on both sides, so the result is false.
     */
    private boolean isIntersection(List sourceObjects, List targetObjects) throws ComoException {
        if (sourceObjects.isEmpty() || targetObjects.isEmpty()) {
            return false;
        }
        preload(sourceObjects, targetObjects);
        Object pSourceKey;
        Object pTargetKey;
        Set aSourceIntersection = new HashSet();
        Set aTargetIntersection = new HashSet();
        int i;
        for (i = 0; i < sourceObjects.size(); i++) {
            pSourceKey = sourceObjects.get(i);
            for (int j = 0; j < targetObjects.size(); j++) {
                pTargetKey = targetObjects.get(j);
                // Claimed targets are tracked in a HashSet by equals, so once one target is
                // paired, any other target equal to it is also skipped.
                if (!aTargetIntersection.contains(pTargetKey) && itemComparator.compare(pTargetKey, pSourceKey) == 0) {
                    aTargetIntersection.add(pTargetKey);
                    aSourceIntersection.add(pSourceKey);
                    break;
                }
            }
        }
        boolean bIntersection = false;
        // Both sets are filled together, so either one being non-empty means at least one pair
        // exists.
        if ((aSourceIntersection.size() > 0) || (aTargetIntersection.size() > 0)) {
            bIntersection = true;
            // The loop stops at the first source element without a partner; the target side is
            // checked only if this side fails.
            for (i = 0; bIntersection && (i < sourceObjects.size()); i++) {
                if (!aSourceIntersection.contains(sourceObjects.get(i))) {
                    bIntersection = false;
                }
            }
            if (!bIntersection) {
                bIntersection = true;
                for (i = 0; bIntersection && (i < targetObjects.size()); i++) {
                    if (!aTargetIntersection.contains(targetObjects.get(i))) {
                        bIntersection = false;
                    }
                }
            }
        }
        return bIntersection;
    }

    /**
     * Checks whether the items in sourceObjects are a list intersection to the items in targetObjects.
     * All sourceObjects needs to be contained in the targetObjects.
     */
    private boolean isSourceIntersection(List sourceObjects, List targetObjects) throws ComoException {
        if (sourceObjects.isEmpty() || targetObjects.isEmpty()) {
            return false;
        }
        preload(sourceObjects, targetObjects);
        Object pSourceKey;
        Object pTargetKey;
        for (int i = 0; i < sourceObjects.size(); i++) {
            pSourceKey = sourceObjects.get(i);
            boolean bFound = false;
            for (int j = 0; j < targetObjects.size(); j++) {
                pTargetKey = targetObjects.get(j);
                if (itemComparator.compare(pTargetKey, pSourceKey) == 0) {
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the items in targetObjects are a list intersection to the items in sourceObjects.
     * All targetObjects needs to be contained in the sourceObjects.
     */
    private boolean isTargetIntersection(List<Object> sourceObjects, List<Object> targetObjects) throws ComoException {
        if (sourceObjects.isEmpty() || targetObjects.isEmpty()) {
            return false;
        }
        preload(sourceObjects, targetObjects);
        Object pSourceKey;
        Object pTargetKey;
        for (int i = 0; i < targetObjects.size(); i++) {
            pTargetKey = targetObjects.get(i);
            boolean bFound = false;
            for (int j = 0; j < sourceObjects.size(); j++) {
                pSourceKey = sourceObjects.get(j);
                if (itemComparator.compare(pTargetKey, pSourceKey) == 0) {
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires equal, non-zero sizes and then pairs each source element with a distinct target
     * position, so the lists must match as multisets regardless of order. Example: source [a,a,b]
     * and target [a,b,b] pair the first a with index 0, but the second a finds no unclaimed a, so
     * the result is false.
     */
    private boolean isIdentity(List sourceObjects, List targetObjects) throws ComoException {
        Object pSourceKey;
        Object pTargetKey;
        int nCount = sourceObjects.size();
        if ((nCount == 0) || (nCount != targetObjects.size())) {
            return false;
        }
        preload(sourceObjects, targetObjects);
        // Holds claimed target indices as Integer values rather than the elements themselves, so
        // equal targets at different positions are each available once.
        Set<Object> handledArticles = new HashSet<Object>();
        boolean bAllFound = true;
        for (int i = 0; i < nCount; i++) {
            pSourceKey = sourceObjects.get(i);
            boolean bFound = false;
            for (int j = 0; j < nCount; j++) {
                pTargetKey = targetObjects.get(j);
                if (!handledArticles.contains(Integer.valueOf(j))) {
                    if (itemComparator.compare(pTargetKey, pSourceKey) == 0) {
                        bFound = true;
                        handledArticles.add(Integer.valueOf(j));
                        break;
                    }
                }
            }
            if (!bFound) {
                bAllFound = false;
                // Stops at the first source element with no free partner, because the whole result
                // is already false.
                break;
            }
        }
        return bAllFound;
    }

    /**
     * Checks whether there is any item in the sourceObjects which is contained in the targetObjects.
     */
    private boolean isNonEmptyIntersection(List sourceObjects, List targetObjects) throws ComoException {
        if (sourceObjects.isEmpty() || targetObjects.isEmpty()) {
            return false;
        }
        preload(sourceObjects, targetObjects);
        Object pSourceKey;
        Object pTargetKey;
        // Returns true on the first pair found; unlike the other checks, one shared element is
        // enough.
        for (int i = 0; i < sourceObjects.size(); i++) {
            pSourceKey = sourceObjects.get(i);
            for (int j = 0; j < targetObjects.size(); j++) {
                pTargetKey = targetObjects.get(j);
                if (itemComparator.compare(pTargetKey, pSourceKey) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the combined element list before a comparison and may throw ComoException, which
     * compare rethrows as RuntimeException.
     */
    public static interface IPreloader {
        void preload(List items) throws ComoException;
    }


    public static enum ComparisonMode {
        IDENTITY((short) 0),
        INTERSECTION((short) 1),
        SOURCE_INTERSECTION((short) 2),
        TARGET_INTERSECTION((short) 3),
        NON_EMPTY_INTERSECTION((short) 4);

        /**
         * Numeric code for each mode, from 0 for IDENTITY to 4 for NON_EMPTY_INTERSECTION.
         */
        public final short value;
        /**
         * Filled from values() on the first getEnum call and reused after that.
         */
        static ComparisonMode[] enums = null;

        ComparisonMode(short value) {
            this.value = value;
        }
        /**
         * Scans the cached modes for a matching code and returns null when none matches, for
         * example for code 7.
         */
        public static ComparisonMode getEnum(short value) {
            if (null == enums) {
                enums = values();
            }
            for (int i = 0; i < enums.length; i++) {
                if (enums[i].value == value) {
                    return enums[i];
                }
            }
            return null;
        }
    }
}

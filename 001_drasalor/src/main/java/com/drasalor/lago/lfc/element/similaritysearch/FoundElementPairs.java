package com.drasalor.lago.lfc.element.similaritysearch;

import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains result of similarity search.
 * 
 */
public final class FoundElementPairs {
    /** List containing pairs of source and target element keys. */
    private final List<ProKeyObj> foundElementPairs;
    
    /**
     * Creates an empty object.
     *
     */
    public FoundElementPairs() {
        // The list stores pairs flat: source at even indices, target at the following odd index.
        // Its size is always even.
        foundElementPairs = new ArrayList<>();
    }

    /**
     * Creates an object which contains the keys from the specified array of
     * element keys. The length of the array must be an even number.
     *
     * @param elementKeys Array of element keys.
     */
    public FoundElementPairs(ProKeyObj[] elementKeys) {
        foundElementPairs = new ArrayList<>();
        if (elementKeys != null) {
            // An odd length would leave a source without a target and shift every later pair.
            if ((elementKeys.length % 2) != 0) {
                throw new IllegalArgumentException("Array must contain an even number of element keys.");
            }
            // Keys are taken in array order, so element 0 is the first source and element 1 its
            // target.
            for (int i = 0; i < elementKeys.length; i++) {
                foundElementPairs.add(elementKeys[i]);
            }
        }
    }
    
    /**
     * Adds an element pair.
     *
     * @param sourceElement Source element key.
     * @param targetElement Target element key.
     */
    public final void addPair(ProKeyObj sourceElement, ProKeyObj targetElement) {
        foundElementPairs.add(sourceElement);
        foundElementPairs.add(targetElement);
    }

    /**
     * Returns the number of element pairs.
     *
     * @return count.
     */
    public final int getPairCount() {
        // Integer halving is exact because the list length is always even.
        return foundElementPairs.size() / 2;
    }
    
    /**
     * Returns the source element key for the specified index.
     *
     * @param index Index.
     * @return Source element key.
     */
    public final ProKeyObj getSourceElement(int index) {
        // Pair 2 sits at indices 4 (source) and 5 (target).
        return foundElementPairs.get(index * 2);
    }

    /**
     * Returns the target element key for the specified index.
     *
     * @param index Index.
     * @return Target element key.
     */
    public final ProKeyObj getTargetElement(int index) {
        return foundElementPairs.get(index * 2 + 1);
    }

    /**
     * Provides the keys in one data array rather than having element pairs.
     * 
     * The element key at index i = 2 * p + n belongs to the element pair p,
     * with n being 0 for the source key and n being 1 for the target key.
     *
     * @return Element keys.
     */
    public ProKeyObj[] toArray() {
        return foundElementPairs.toArray(new ProKeyObj[foundElementPairs.size()]);
    }
    
    /**
     * Converts found pairs into a string.
     * 
     * @see Object#toString()
     * 
     * @return String representation of the found pairs.
     */
    @Override
    public String toString() {
        // An empty result yields a fixed message instead of an empty string.
        if (getPairCount() == 0) return "No element pairs found.";
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < getPairCount(); i++) {
            buf.append(getSourceElement(i).toString());
            buf.append(" => ");
            buf.append(getTargetElement(i).toString());
            buf.append('\n');
        }
        return buf.toString();
    }
}

/*
 * Keeps every candidate source element of each non-null target but puts the candidates in a fixed
 * order: highest prokeyi first, and on equal prokeyi, highest prokavkeyi first. The candidate list
 * is copied before sorting, so the input SourceElements keeps its own order.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllElementsVoter implements ISourceElementVoter {

    /**
     * Sorts keys in descending order. For example, (5,2), (7,1), (5,3) become (7,1), (5,3), (5,2);
     * keys equal in both fields compare as 0.
     */
    private final static class ProKeyComparator implements Comparator<ProKeyObj> {
        @SuppressWarnings({"SuspiciousNameCombination"})
        public int compare(ProKeyObj key0, ProKeyObj key1) {
            if (key0.getProkeyi() > key1.getProkeyi()) {
                return -1;
            }
            if (key0.getProkeyi() < key1.getProkeyi()) {
                return 1;
            }
            if (key0.getProkavkeyi() > key1.getProkavkeyi()) {
                return -1;
            }
            if (key0.getProkavkeyi() < key1.getProkavkeyi()) {
                return 1;
            }
            return 0;
        }
    }

    private final Comparator<ProKeyObj> comparator;

    public AllElementsVoter() {
        comparator = new ProKeyComparator();
    }

    public SourceElements vote(SourceElements sourceElements) {
        SourceElements result = new SourceElements();
        for (int i = 0; i < sourceElements.size(); ++i) {
            ProKeyObj targetKey = sourceElements.getTargetElement(i);
            if (targetKey != null) {
                // A fresh list is filled and sorted so that the list held by the caller's
                // SourceElements is not reordered.
                final List<ProKeyObj> sourceKeys = new ArrayList<ProKeyObj>();
                sourceKeys.addAll(sourceElements.getSourceElements(targetKey));
                Collections.sort(sourceKeys, comparator);
                result.setSourceElements(targetKey, sourceKeys);
            }
        }
        return result;
    }

}

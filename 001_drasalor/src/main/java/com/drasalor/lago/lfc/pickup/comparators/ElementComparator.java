/*
 * Compares element keys by resolving both through an ElementProvider and testing them with
 * ElementDataSetComparator.isSameKey, answering 0 for a match and 1 otherwise.
 */
package com.drasalor.lago.lfc.pickup.comparators;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.tools.ElementProvider;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Comparator;

public class ElementComparator implements Comparator {

    private final ElementProvider elementProvider;
    private final ExternalKeyDef elementKey;

    public ElementComparator(ElementProvider elementProvider, ExternalKeyDef elementKey) {
        this.elementKey = elementKey;
        this.elementProvider = elementProvider;
    }

    @Override
    public int compare(Object o1, Object o2) {
        try {
            ProData art1 = elementProvider.getElement((ProKeyObj) o1);
            ProData art2 = elementProvider.getElement((ProKeyObj) o2);
            return ElementDataSetComparator.isSameKey(elementKey, art1, art2) ? 0 : 1;
        } catch (ComoException error) {
            // Comparator cannot throw checked exceptions, so a load failure is rethrown unchecked
            // with its cause.
            throw new RuntimeException("Comparison failed!", error);
        }
    }
}

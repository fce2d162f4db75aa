/*
 * Decides whether two element rows stand for the same element, either by equal prokeyi and
 * prokavkeyi or by agreement on every field of the configured external key; compare maps that to 0
 * for the same element and 1 otherwise.
 */
package com.drasalor.lago.lfc.pickup.comparators;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.model.datasets.ProData;

import java.util.Comparator;

public class ElementDataSetComparator implements Comparator {
    private final ExternalKeyDef elementKey;

    public ElementDataSetComparator(ExternalKeyDef elementKey) {
        this.elementKey = elementKey;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return isSameKey(elementKey, (ProData) o1, (ProData) o2) ? 0 : 1;
    }

    /**
     * Null on either side never matches. Example: rows with equal prokeyi but different prokavkeyi
     * fall through to the key fields, so one element held in two variants matches when its key
     * fields agree.
     */
    public static boolean isSameKey(ExternalKeyDef elementKey, ProData ele1, ProData ele2) {
        if (ele1 == null) {
            return false;
        }

        if (ele2 == null) {
            return false;
        }

        if (ele1.getProkeyi() == ele2.getProkeyi() && ele1.getProkavkeyi() == ele2.getProkavkeyi()) {
            return true;
        }

        int[] key = elementKey.getKey();

        for (int i = 0; i < key.length; i++) {
            int curField = key[i];
            // field type 5 denotes a string field
            if (ProData.getProFieldType(curField) == 5) {
                String str1 = ele1.getStringField(curField);
                String str2 = ele2.getStringField(curField);
                // Two blank string key fields count as a mismatch, so elements with an empty
                // external key never match each other.
                if (str1.isEmpty() && str2.isEmpty()) {
                    return false;
                }
                if (!str1.equals(str2)) {
                    return false;
                }
            }
            else {
                if (!FieldComparator.equalsField(ele1, ele2, curField)) {
                    return false;
                }
            }
        }
        return true;
    }
}

/*
 * Decides whether two article rows stand for the same article, either by equal artkeyi and
 * artkavkeyi or by agreement on every field of the configured external key; compare maps that to 0
 * for the same article and 1 otherwise.
 */
package com.drasalor.lago.lfc.pickup.comparators;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.model.datasets.ArtData;

import java.util.Comparator;

public class ArticleDataSetComparator implements Comparator {
    private final ExternalKeyDef articleKey;

    public ArticleDataSetComparator(ExternalKeyDef articleKey) {
        this.articleKey = articleKey;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return isSameKey(articleKey, (ArtData) o1, (ArtData) o2) ? 0 : 1;
    }

    /**
     * Null on either side never matches. Example: rows with equal artkeyi but different artkavkeyi
     * fall through to the key fields, so one article held in two variants matches when its key
     * fields agree.
     */
    public static boolean isSameKey(ExternalKeyDef articleKey, ArtData art1, ArtData art2) {
        if (art1 == null) {
            return false;
        }

        if (art2 == null) {
            return false;
        }

        if (art1.getArtkeyi() == art2.getArtkeyi() && art1.getArtkavkeyi() == art2.getArtkavkeyi()) {
            return true;
        }

        int[] key = articleKey.getKey();

        for (int i = 0; i < key.length; i++) {
            int curField = key[i];
            // field type 5 denotes a string field
            if (ArtData.getArtFieldType(curField) == 5) {
                String str1 = art1.getStringField(curField);
                String str2 = art2.getStringField(curField);
                // Two blank string key fields count as a mismatch, so articles with an empty
                // external key never match each other.
                if (str1.isEmpty() && str2.isEmpty()) {
                    return false;
                }
                if (!str1.equals(str2)) {
                    return false;
                }
            }
            else {
                if (!FieldComparator.equalsField(art1, art2, curField)) {
                    return false;
                }
            }
        }
        return true;
    }
}

/*
 * Compares article keys by resolving both through an ArticleProvider and testing them with
 * ArticleDataSetComparator.isSameKey; it answers 0 for a match and 1 otherwise, so it expresses
 * sameness rather than an ordering.
 */
package com.drasalor.lago.lfc.pickup.comparators;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.tools.ArticleProvider;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.Comparator;

public class ArticleComparator implements Comparator {

    private final ArticleProvider articleProvider;
    private final ExternalKeyDef articleKey;

    public ArticleComparator(ArticleProvider articleProvider, ExternalKeyDef articleKey) {
        this.articleKey = articleKey;
        this.articleProvider = articleProvider;
    }

    @Override
    public int compare(Object o1, Object o2) {
        try {
            ArtData art1 = articleProvider.getArticle((ArtKeyObj) o1);
            ArtData art2 = articleProvider.getArticle((ArtKeyObj) o2);
            return ArticleDataSetComparator.isSameKey(articleKey, art1, art2) ? 0 : 1;
        } catch (ComoException error) {
            // Comparator cannot throw checked exceptions, so a load failure is rethrown unchecked
            // with its cause attached.
            throw new RuntimeException("Comparison failed!", error);
        }
    }
}

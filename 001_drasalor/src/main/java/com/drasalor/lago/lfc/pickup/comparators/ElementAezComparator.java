/*
 * Compares two elements by the articles assigned to them. Both elements' assignments are
 * preloaded, and then the two article lists go to a ListsComparator built with the given mode, an
 * ArticleComparator for the items, and a preloader that passes the listed objects to
 * ArticleProvider.preload.
 */
package com.drasalor.lago.lfc.pickup.comparators;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.tools.ArticleProvider;
import com.drasalor.lago.lfc.pickup.tools.AssignedArticlesProvider;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ElementAezComparator implements Comparator {
    private final AssignedArticlesProvider assignmentsProvider;
    private final ArticleProvider articleProvider;
    private final Comparator listComparator;

    public ElementAezComparator(ListsComparator.ComparisonMode comparisonMode,
            AssignedArticlesProvider assignmentsProvider,
            ArticleProvider articleProvider,
            ExternalKeyDef articleKey) {
        this.assignmentsProvider = assignmentsProvider;
        this.articleProvider = articleProvider;

        listComparator = new ListsComparator(comparisonMode,
                new ArticleComparator(articleProvider, articleKey),
                new ListsComparator.IPreloader() {
                    @Override
                    public void preload(List objects) throws ComoException {
                        ElementAezComparator.this.articleProvider.preload(objects);
                    }
                });
    }

    @Override
    public int compare(Object sourceElementKey, Object targetElementKey) {
        // Equal keys return 0 at once, without loading anything.
        if (sourceElementKey.equals(targetElementKey)) {
            return 0;
        }
        try {
            ProKeyObj sourceEleKey = (ProKeyObj) sourceElementKey;
            ProKeyObj targetEleKey = (ProKeyObj) targetElementKey;
            List<ProKeyObj> elements = new ArrayList<>();
            elements.add(sourceEleKey);
            elements.add(targetEleKey);
            // Both elements are preloaded together in one call before their lists are fetched.
            assignmentsProvider.preload(elements);
            return listComparator.compare(assignmentsProvider.getAssignedArticles(sourceEleKey),
                    assignmentsProvider.getAssignedArticles(targetEleKey));
        } catch (ComoException error) {
            // Checked load failures are wrapped, since compare cannot throw them.
            throw new RuntimeException("Comparison failed!", error);
        }
    }
}

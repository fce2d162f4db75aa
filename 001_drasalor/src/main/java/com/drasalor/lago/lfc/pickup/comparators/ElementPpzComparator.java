/*
 * Compares two elements through the elements assigned to them, taken from an
 * AssignedElementsProvider, by handing both assigned-element lists to a ListsComparator. The first
 * constructor judges assigned elements by their own article assignments through
 * ElementAezComparator, with the item mode converted by ListsComparator.getComparisonMode. The
 * second judges them by their external element key through ElementComparator and preloads via
 * ElementProvider. compare handles both setups the same way: it returns early on equal keys,
 * preloads the pair's assignments and then compares their lists.
 */
package com.drasalor.lago.lfc.pickup.comparators;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.tools.ArticleProvider;
import com.drasalor.lago.lfc.pickup.tools.AssignedArticlesProvider;
import com.drasalor.lago.lfc.pickup.tools.AssignedElementsProvider;
import com.drasalor.lago.lfc.pickup.tools.ElementProvider;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class  ElementPpzComparator implements Comparator {

    private final AssignedElementsProvider assignmentsProvider;
    private final Comparator elementListsComparator;

    public ElementPpzComparator(ListsComparator.ComparisonMode listComparisonMode,
                                ElementComparisonMode itemComparisonMode,
                                AssignedElementsProvider elementAssignmentsProvider,
                                AssignedArticlesProvider articleAssignmentsProvider,
                                ArticleProvider articleProvider,
                                ExternalKeyDef articleKey) {
        this.assignmentsProvider = elementAssignmentsProvider;

        // No list preloader is passed here; ElementAezComparator preloads the article assignments
        // of each pair it compares.
        elementListsComparator = new ListsComparator(listComparisonMode,
                new ElementAezComparator(ListsComparator.getComparisonMode(itemComparisonMode),
                        articleAssignmentsProvider, articleProvider, articleKey),
                null);
    }

    public ElementPpzComparator(ListsComparator.ComparisonMode listComparisonMode,
                                AssignedElementsProvider elementAssignmentsProvider,
                                ElementProvider elementProvider,
                                ExternalKeyDef elementKey) {
        this.assignmentsProvider = elementAssignmentsProvider;

        elementListsComparator = new ListsComparator(listComparisonMode,
                new ElementComparator(elementProvider, elementKey), new ElementPreloader(elementProvider));
    }

    /**
     * Adapts ElementProvider.preload to the IPreloader callback, so the list comparator can pass
     * listed objects to the provider.
     */
    private static final class ElementPreloader implements ListsComparator.IPreloader {

        private final ElementProvider provider;

        public ElementPreloader(ElementProvider provider) {
            this.provider = provider;
        }

        @Override
        public void preload(List objects) throws ComoException {
            provider.preload(objects);
        }
    }

    @Override
    public int compare(Object sourceElementKey, Object targetElementKey) {
        // Equal keys return 0 at once, without loading assignments.
        if (sourceElementKey.equals(targetElementKey)) {
            return 0;
        }
        try {
            ProKeyObj sourceEleKey = (ProKeyObj) sourceElementKey;
            ProKeyObj targetEleKey = (ProKeyObj) targetElementKey;
            List<ProKeyObj> elements = new ArrayList<>();
            elements.add(sourceEleKey);
            elements.add(targetEleKey);
            // The source and target assignments are preloaded in one call before both lists are
            // read.
            assignmentsProvider.preload(elements);
            return elementListsComparator.compare(assignmentsProvider.getAssignedElements(sourceEleKey),
                    assignmentsProvider.getAssignedElements(targetEleKey));
        } catch (ComoException error) {
            // Checked load failures are wrapped, since compare cannot throw them.
            throw new RuntimeException("Comparison failed!", error);
        }
    }
}

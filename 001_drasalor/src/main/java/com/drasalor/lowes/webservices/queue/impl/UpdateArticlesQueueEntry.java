package com.drasalor.lowes.webservices.queue.impl;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lowes.webservices.LowesUpdateArticleSources;
import com.drasalor.lowes.webservices.UpdateArticleItem;

import java.util.Map;
import java.util.Set;

/**
 * Queue entry to request an update of articles.
 */
public class UpdateArticlesQueueEntry extends AbstractQueueEntry<Map<String/*articleNumber*/, UpdateArticleItem>> {

    /**
     * The context from where the article numbers are requested.
     */
    private final LowesUpdateArticleSources updateSource;

    /**
     * The list of article numbers to request.
     */
    private final Set<String> articleNumbers;

    /**
     * Create instance.
     * @param updateSource the context from where the article numbers are requested.
     * @param articleNumbers the list of article numbers to request.
     */
    public UpdateArticlesQueueEntry(final LowesUpdateArticleSources updateSource,
                                    final Set<String> articleNumbers) {
        // The priority comes from the update source, so a null source fails here before the
        // article check.
        super(updateSource.getPriority());

        // An empty set is rejected. The response map is keyed by article number.
        SafeGuard.notEmptyCollection(articleNumbers, "The article numbers list must not be empty!");

        this.updateSource = updateSource;
        // The set is stored by reference, so later changes by the caller show up in this entry.
        this.articleNumbers = articleNumbers;
    }

    /**
     * Return the update source.
     * @return the update source.
     */
    public LowesUpdateArticleSources getUpdateSource() {
        return this.updateSource;
    }

    /**
     * Return the article numbers.
     * @return the article numbers.
     */
    public Set<String> getArticleNumbers() {
        return this.articleNumbers;
    }
}

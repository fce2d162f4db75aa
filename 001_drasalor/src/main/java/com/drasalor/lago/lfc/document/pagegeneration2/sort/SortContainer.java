package com.drasalor.lago.lfc.document.pagegeneration2.sort;

import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Special container consisting of {@link SortEntry} and corresponding {@link ProKeyObj}.
 * Its allows to create a Map which allows retrieve object by ProKeyObj.
 * This Map is used mostly during sorting.
 */
class SortContainer {
    private Map<ProKeyObj, SortEntry> map = null;

    public SortContainer() {
        map = new HashMap<>();
    }

    /**
     * Clears all entries
     */
    public void clear() {
        map.clear();
    }

    /**
     * Creates a new entry with the given element.
     */
    public void createEntry(ProData element) {
        ProKeyObj proKey = element.createKeyObj();
        // This replaces any existing entry for the same key, dropping an article, price or
        // properties already set.
        map.put(proKey, new SortEntry(element));
    }

    /**
     * Stores an article in this entry
     */
    public void setEntryValue(ProData element, ArtData article) {
        ProKeyObj proKey = element.createKeyObj();
        // Setters create the entry on demand, keyed by the element's key, so calls may come in any
        // order. An existing entry keeps its original element object.
        SortEntry entry = map.computeIfAbsent(proKey, k -> new SortEntry(element));
        entry.setArticle(article);
    }

    /**
     * Stores a price in this entry
     */
    public void setEntryValue(ProData element, PrsData price) {
        ProKeyObj proKey = element.createKeyObj();
        SortEntry entry = map.computeIfAbsent(proKey, k -> new SortEntry(element));
        entry.setPrice(price);
    }

    /**
     * Stores an article properties in this entry
     */
    public void setEntryValue(ProData element, List<AflData> articleProperties) {
        ProKeyObj proKey = element.createKeyObj();
        SortEntry entry = map.computeIfAbsent(proKey, k -> new SortEntry(element));
        entry.setArticleProperties(articleProperties);
    }

    /**
     * Gets entry corresponding to the given {@link ProKeyObj}. Return null if entry is unknown
     */
    public SortEntry getEntry(ProKeyObj proKey) {
        return map.get(proKey);
    }

    /**
     * Gets the collection of entries
     */
    public Collection<SortEntry> getEntries() {
        // This is a live view of the map values. clear() empties it, and its iteration follows
        // HashMap order, not insertion order.
        return map.values();
    }
}

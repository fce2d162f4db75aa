/*
 * Holds source item keys in a two-level index: catalog key, then a ListMap from variant type key
 * to the items. The builders' getSourceMap queries fill it. add creates the inner ListMap the
 * first time a catalog is used, and contains checks each level for absence before scanning the
 * list.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups source item keys by catalog and variant type.
 */
final class SourceMap<K> {

    /**
     * A HashMap, so getCatalogs and toString list catalogs in no fixed order.
     */
    private final Map<KatKeyObj, ListMap<KvtKeyObj, K>> data = new HashMap<KatKeyObj, ListMap<KvtKeyObj, K>>();

    public SourceMap() {
        super();
    }

    public void add(KatKeyObj catalogKey, KvtKeyObj variantTypeKey, K itemKey) {
        ListMap<KvtKeyObj, K> sourceMap = data.get(catalogKey);
        if (sourceMap == null) {
            sourceMap = new ListMap<KvtKeyObj, K>();
            data.put(catalogKey, sourceMap);
        }
        sourceMap.add(variantTypeKey, itemKey);
    }

    public Set<KatKeyObj> getCatalogs() {
        // Returns the map's live key set, not a copy.
        return data.keySet();
    }

    public Set<KvtKeyObj> getVariantTypes(KatKeyObj catalogKey) {
        // Precondition: catalogKey must come from getCatalogs. For an unknown catalog data.get
        // returns null and this call throws a NullPointerException.
        return data.get(catalogKey).keySet();
    }

    public List<K> getItems(KatKeyObj catalogKey, KvtKeyObj variantTypeKey) {
        // The same precondition as getVariantTypes holds for catalogKey.
        return data.get(catalogKey).get(variantTypeKey);
    }

    public boolean contains(KatKeyObj catalogKey, KvtKeyObj variantTypeKey, K itemKey) {
        ListMap<KvtKeyObj, K> sourceMap = data.get(catalogKey);
        if (sourceMap == null) {
            return false;
        }
        List<K> items = sourceMap.get(variantTypeKey);
        // Null and empty lists both count as absent. Otherwise contains scans the list using the
        // item's equals.
        if (items == null || items.isEmpty()) {
            return false;
        }
        return items.contains(itemKey);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Prints each catalog on its own line, its variant types indented by one tab and their
        // items by two.
        for (KatKeyObj catalogKey : getCatalogs()) {
            if (buf.length() > 0) {
                buf.append("\n");
            }
            buf.append(catalogKey);
            buf.append("\n");
            for (KvtKeyObj kvtKey : getVariantTypes(catalogKey)) {
                buf.append("\t");
                buf.append(kvtKey);
                buf.append("\n");
                for (K item : getItems(catalogKey, kvtKey)) {
                    buf.append("\t\t");
                    buf.append(item);
                    buf.append("\n");
                }
            }
        }
        return buf.toString();
    }
}

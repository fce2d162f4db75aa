package com.drasalor.lago.lfc.catalogtype.utils;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Little helper class for managing catalogtypes and catalog type hierarchies. Especially using references to one
 * {@link CatalogType} is not easy due to redundant descriptions of a {@link CatalogTypeHierarchyAccessor}. This class
 * provides centralized access to catalog types using their keys.
 */
public class CatalogTypeHierarchyAccessor {

    private final Map<KtyKeyObj, CatalogType> lookUp;

    /**
     * Entries are keyed by their catalog type data key. A later entry with an equal key replaces
     * an earlier one, so count() can be smaller than rootEntries.length.
     */
    public CatalogTypeHierarchyAccessor(CatalogType[] rootEntries) {
        this.lookUp = new HashMap<>();

        for (CatalogType ct : rootEntries) {
            lookUp.put(ct.getCatalogTypeDataKey(), ct);
        }
    }

    public CatalogType getCatalogType(KtyKeyObj key) {
        return lookUp.get(key);
    }

    /**
     * Returns the first catalog type with the given name found inside the hierarchy. This can be null.
     *
     * @param name A catalog type name.
     * @return The first occurence of a catalog type with the given name or null.
     */
    public CatalogType getCatalogType(String name) {
        // Iterates in hash order, not input order. With duplicate names, which match counts as
        // "first" is unspecified.
        for (CatalogType ct : lookUp.values()) {
            if (ct.getCatalogTypeData().getKtybezc().equals(name)) {
                return ct;
            }
        }
        return null;
    }

    public CatalogType[] toArray() {
        // The array order follows the map, not the order of the root entries.
        CatalogType[] result = lookUp.values().toArray(new CatalogType[lookUp.size()]);
        return result;
    }

    public List<KtyData> toKtyList() {
        return Lists.transform(lookUp.values(), t -> t.getCatalogTypeData());
    }

    public int count() {
        return lookUp.size();
    }

}

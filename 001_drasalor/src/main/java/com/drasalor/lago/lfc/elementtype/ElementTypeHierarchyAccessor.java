/*
 * Looks up element types by key in an array of root entries that is fixed at construction.
 */
package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.EtyKeyObj;

public class ElementTypeHierarchyAccessor {

    private ElementType[] rootEntries;

    /**
     * Creates new ElementTypeHierarchyAccessor
     *
     * @param rootEntries the root element types, must not be null
     */
    public ElementTypeHierarchyAccessor(ElementType[] rootEntries) {
        SafeGuard.isTrue(rootEntries != null, "Element type root entries must not be null.");

        this.rootEntries = rootEntries;
    }

    public ElementType[] getRootEntries() {
        return rootEntries;
    }

    /**
     * Scans the roots in array order and returns the first one whose key equals etyKey, or null
     * when none match or the array is empty.
     */
    public ElementType getElementType(EtyKeyObj etyKey) {

        for (int i = 0; i < rootEntries.length; i++) {
            ElementType type = findType(rootEntries[i], etyKey);
            if (type != null) {
                return type;
            }
        }

        return null;
    }

    private ElementType findType(ElementType parent, EtyKeyObj etyKey) {
        // Only the entry's own key is compared, using equals.
        if (parent.getElementTypeDataKey().equals(etyKey)) {
            return parent;
        }
        return null;
    }
}

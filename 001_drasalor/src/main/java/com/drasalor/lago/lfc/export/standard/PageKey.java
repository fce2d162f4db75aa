package com.drasalor.lago.lfc.export.standard;

import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;

import java.util.Objects;

/**
 * Key class for the page cache.
 */
class PageKey {
    /** key of the document */
    DokKeyObj dokKey;

    /** position number */
    int posNumber;

    /** Type of the position number **/
    PosNumberTypeEnum posNumberType;

    /**
     * Create a new PageKey.
     * 
     * @param dokKey
     *            key of the document to which the page belongs to
     * @param posNumber
     *            position number
     * @param posNumType
     *            type of the position number
     */
    PageKey(DokKeyObj dokKey, int posNumber, PosNumberTypeEnum posNumType) {
        // Fields are package-private and mutable. A key combines the document, the position number
        // and its numbering type.
        this.dokKey = dokKey;
        this.posNumber = posNumber;
        this.posNumberType = posNumType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageKey)) {
            return false;
        }
        PageKey other = (PageKey) obj;
        return posNumber == other.posNumber && posNumberType == other.posNumberType
                && Objects.equals(dokKey, other.dokKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dokKey, posNumber, posNumberType);
    }
}

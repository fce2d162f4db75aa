package com.drasalor.webservices.common.model.uniqueness;

/**
 * Uniqueness flag for the field at fieldIdx. It defaults to index 0 and not unique, and the setter
 * accepts any int, including negatives.
 */
public class FieldUniqueness {

    private int fieldIdx = 0;
    private boolean unique = false;

    /**
     * @return the fieldIdx
     */
    public final int getFieldIdx() {
        return this.fieldIdx;
    }

    /**
     * @param fieldIdx the fieldIdx to set
     */
    public final void setFieldIdx(int fieldIdx) {
        this.fieldIdx = fieldIdx;
    }

    /**
     * @return the unique
     */
    public final boolean isUnique() {
        return this.unique;
    }

    /**
     * @param unique the unique to set
     */
    public final void setUnique(boolean unique) {
        this.unique = unique;
    }
}

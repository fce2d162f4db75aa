/*
 * Bean wrapping an array of FieldUniqueness entries, each pairing a field index with a unique
 * flag.
 */
package com.drasalor.webservices.common.model.uniqueness;

public class FieldsUniqueness {

    /**
     * Stays null until set, so readers must handle a null array rather than an empty one.
     */
    private FieldUniqueness[] fieldsUniqueness = null;

    /**
     * @return the fieldsUniqueness
     */
    public final FieldUniqueness[] getFieldsUniqueness() {
        return this.fieldsUniqueness;
    }

    /**
     * @param fieldsUniqueness the fieldsUniqueness to set
     */
    public final void setFieldsUniqueness(FieldUniqueness[] fieldsUniqueness) {
        this.fieldsUniqueness = fieldsUniqueness;
    }
}

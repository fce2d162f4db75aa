/*
 * Adds a negate flag to the single-value criterion, for subclasses whose value is a collection;
 * the operator and value fields come from the parent.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.AbstractValueFilterCriteria;

public abstract class AbstractValueCollectionFilterCriteria<T> extends AbstractValueFilterCriteria<T> {

    private static final long serialVersionUID = -8192562509652241519L;

    private boolean negate;

    @Override
    public String getStringValue() {
        return String.valueOf(getValue());
    }

    public boolean isNegate() {
        return negate;
    }

    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    /**
     * Prints only the negate flag, such as negate=true. The operator and value are left out
     * whether withValue is true or false.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("negate=");
        buf.append(this.isNegate());
        return buf.toString();
    }
}

/*
 * A criterion that only states whether a field should be null, through a single isNull flag that
 * defaults to false.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

public class NullValueFilterCriteria extends AbstractFilterCriteria {

    private static final long serialVersionUID = 5954303841252360942L;

    private boolean isNull;

    public boolean isNull() {
        return this.isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    /**
     * Prints isNull=true or isNull=false whatever withValue is.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("isNull=");
        buf.append(this.isNull());
        return buf.toString();
    }

}

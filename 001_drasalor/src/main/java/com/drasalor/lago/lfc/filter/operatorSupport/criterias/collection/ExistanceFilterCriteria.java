/*
 * Wraps one nested filter criterion together with negate and exclusive flags. All three are plain
 * bean properties that are read and set independently.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

public class ExistanceFilterCriteria extends AbstractFilterCriteria {

    private static final long serialVersionUID = -4737544150951117674L;

    private boolean negate;

    private boolean exclusive;

    private AbstractFilterCriteria value;

    public boolean isNegate() {
        return negate;
    }

    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    /**
     * String.valueOf gives "null" when no nested criterion is set; otherwise it gives the nested
     * criterion's toString.
     */
    public String getStringValue() {
        return String.valueOf(this.getValue());
    }

    public AbstractFilterCriteria getValue() {
        return value;
    }

    public void setValue(AbstractFilterCriteria value) {
        this.value = value;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    /**
     * The two flags always print, as in negate=false, exclusive=true. The nested criterion is
     * added only when withValue is true.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("negate=").append(this.isNegate()).append(", exclusive=").append(this.isExclusive());
        if (withValue) {
            buf.append(", value=").append(getStringValue());
        }
        return buf.toString();
    }

}

/*
 * Base for criteria that compare one typed value using an operator. Subclasses fix T and may
 * override getStringValue to control how the value prints.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;

public abstract class AbstractValueFilterCriteria<T> extends AbstractFilterCriteria {

    private static final long serialVersionUID = 1L;

    private FilterCriteriaOperator operator;

    private T value;

    public void setOperator(FilterCriteriaOperator operator) {
        this.operator = operator;
    }

    public FilterCriteriaOperator getOperator() {
        return this.operator;
    }

    /**
     * String.valueOf yields "null" for an unset value instead of throwing.
     */
    public String getStringValue() {
        return String.valueOf(this.getValue());
    }

    public T getValue() {
        return this.value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * The operator always prints. The value, obtained through the overridable getStringValue, is
     * added only when withValue is true, giving operator=X or operator=X, value=Y.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("operator=");
        buf.append(this.getOperator());
        if (withValue) {
            buf.append(", value=");
            buf.append(this.getStringValue());
        }
        return buf.toString();
    }
}

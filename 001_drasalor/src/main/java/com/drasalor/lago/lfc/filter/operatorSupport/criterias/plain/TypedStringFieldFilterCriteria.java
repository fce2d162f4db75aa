/*
 * A string-valued criterion that adds a FieldTypesEnum type and an ignoreCase flag to the
 * inherited operator and value.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

import com.drasalor.common.tools.fields.FieldTypesEnum;

public class TypedStringFieldFilterCriteria extends AbstractValueFilterCriteria<String> {

    private static final long serialVersionUID = 7494028321370053416L;

    private boolean ignoreCase;

    private FieldTypesEnum type;

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public FieldTypesEnum getType() {
        return this.type;
    }

    public void setType(FieldTypesEnum type) {
        this.type = type;
    }

    /**
     * Unlike StringFilterCriteria, the parent's part prints first and the type and flag always
     * follow, as in operator=X, type=Y, ignoreCase=false when withValue is false.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toStringImpl(withValue));
        buf.append(", type=");
        buf.append(this.getType());
        buf.append(", ignoreCase=");
        buf.append(this.isIgnoreCase());
        return buf.toString();
    }
}

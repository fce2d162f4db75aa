/*
 * A null-check criterion that also records a field type from FieldTypesEnum. The flag and the type
 * are bean properties that are set independently.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

public class TypedNullStringFilterCriteria extends AbstractFilterCriteria {

    private static final long serialVersionUID = 5954303841252360942L;

    private boolean isNull;

    private FieldTypesEnum type;

    public boolean isNull() {
        return this.isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    public FieldTypesEnum getType() {
        return this.type;
    }

    public void setType(FieldTypesEnum type) {
        this.type = type;
    }

    /**
     * Prints both properties whatever withValue is. An unset type shows as type=null, and isNull
     * defaults to false.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("type=");
        buf.append(this.getType());
        buf.append(", isNull=");
        buf.append(this.isNull());
        return buf.toString();
    }

}

/*
 * A string-valued criterion that adds an ignoreCase flag to the inherited operator and value.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

public class StringFilterCriteria extends AbstractValueFilterCriteria<String> {

    private static final long serialVersionUID = 954946492659899213L;

    private boolean ignoreCase;

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /**
     * When withValue is false, only ignoreCase prints. When it is true, the parent adds the
     * operator and value, as in ignoreCase=true, operator=X, value=abc.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("ignoreCase=");
        buf.append(this.isIgnoreCase());
        if (withValue) {
            buf.append(", ");
            buf.append(super.toStringImpl(withValue));
        }
        return buf.toString();
    }
}

/*
 * Carries a raw SQL fragment as a filter criterion, holding it as an unparsed string.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.exceptional;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

public class EmbeddedSqlFilterCriteria extends AbstractFilterCriteria {

    private static final long serialVersionUID = 794319064893227383L;

    private String queryPart;

    public EmbeddedSqlFilterCriteria() {
        super();
    }

    public String getQueryPart() {
        return this.queryPart;
    }

    public void setQueryPart(String queryPart) {
        this.queryPart = queryPart;
    }

    /**
     * Wraps the fragment in single quotes whatever withValue is. An unset fragment prints as
     * sql='null'.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("sql='");
        buf.append(this.getQueryPart());
        buf.append("'");
        return buf.toString();
    }
}

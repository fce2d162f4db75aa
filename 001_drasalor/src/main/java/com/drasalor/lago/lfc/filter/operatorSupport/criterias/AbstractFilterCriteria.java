/*
 * Base type for one filter condition: it holds the searched field and an optional search mode,
 * while subclasses add the rest of the condition and supply their own text through toStringImpl.
 * JAXB reads and writes every subclass through the adapter named on the class.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias;

import com.drasalor.lago.lfc.search.EnumFields;

import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;

@XmlJavaTypeAdapter(value = AbstractFilterCriteriaAdapter.class)
public abstract class AbstractFilterCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private EnumFields field;
    private ISearchMode searchMode;

    public EnumFields getField() {
        return field;
    }

    public void setField(final EnumFields field) {
        this.field = field;
    }

    public ISearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(final ISearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public interface ISearchMode {
    }

    public abstract String toStringImpl(boolean append);

    @Override
    public String toString() {
        // The output has the form SimpleName[ field=F, <toStringImpl text>]; searchMode is not
        // printed.
        final StringBuilder buf = new StringBuilder();
        buf.append(getClass().getSimpleName());
        buf.append('[');
        buf.append(" field=");
        buf.append(getField());
        buf.append(", ");
        buf.append(toStringImpl(true));
        buf.append(']');
        return buf.toString();
    }

}

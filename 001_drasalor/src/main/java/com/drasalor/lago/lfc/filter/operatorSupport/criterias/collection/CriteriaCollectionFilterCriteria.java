/*
 * Groups several filter criteria under one bind operator. Each list entry is itself an
 * AbstractFilterCriteria, so it may be another collection and the criteria can nest into a tree.
 * JAXB writes the list as repeated criteria elements and handles the type through
 * CriteriaCollectionAdapter.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection;

import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.CriteriaCollectionAdapter;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.List;

@XmlRootElement
@XmlJavaTypeAdapter(CriteriaCollectionAdapter.class)
public class CriteriaCollectionFilterCriteria extends AbstractFilterCriteria {

    private static final long serialVersionUID = 954946492659899213L;

    private BindOperator bindOperator;

    /**
     * JAXB marshals each list entry as its own criteria element. The setter stores the list
     * reference it is given.
     */
    @XmlElement(name = "criteria")
    private List<AbstractFilterCriteria> criteriaList;

    public BindOperator getBindOperator() {
        return this.bindOperator;
    }

    public void setBindOperator(BindOperator bindOperator) {
        this.bindOperator = bindOperator;
    }

    public List<AbstractFilterCriteria> getCriteriaList() {
        return this.criteriaList;
    }

    /**
     * Despite its name, this replaces criteriaList with the given list reference.
     */
    public void setValue(List<AbstractFilterCriteria> value) {
        this.criteriaList = value;
    }

    /**
     * Always includes the nested list, whatever withValue is. List.toString prints each entry's
     * own toString, so a nested tree prints recursively.
     */
    @Override
    public String toStringImpl(boolean withValue) {
        StringBuilder buf = new StringBuilder();
        buf.append("bindOperator=");
        buf.append(this.getBindOperator());
        buf.append(", value=");
        buf.append(this.getCriteriaList());
        return buf.toString();
    }

}

/*
 * Maps a CriteriaCollectionFilterCriteria to a JAXB form and back, using the same element and
 * attribute names that AbstractFilterCriteriaAdapter uses for a collection. Each child is handed
 * to a fresh AbstractFilterCriteriaAdapter, so children of any kind, nested collections included,
 * go through that adapter's recursion.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias;

import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.search.EnumFields;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.ArrayList;
import java.util.List;

public class CriteriaCollectionAdapter extends XmlAdapter<CriteriaCollectionAdapter.AdaptedCollectionFilterCriteria, CriteriaCollectionFilterCriteria> {

    @Override
    public CriteriaCollectionFilterCriteria unmarshal(final AdaptedCollectionFilterCriteria collectionCriteria) throws Exception {
        final AbstractFilterCriteriaAdapter adapter = new AbstractFilterCriteriaAdapter();
        final List<AbstractFilterCriteria> criterias = new ArrayList<>();
        // The stored field and type are not read here. bindCriterias takes the field from the
        // first child, so at least one child is required.
        for (final AbstractFilterCriteriaAdapter.AdaptedFilterCriteria tempCriteria : collectionCriteria.criterias) {
            criterias.add(adapter.unmarshal(tempCriteria));
        }
        return FilterCriteriaFactory.bindCriterias(criterias, collectionCriteria.bindOperator);
    }

    @Override
    public AdaptedCollectionFilterCriteria marshal(final CriteriaCollectionFilterCriteria collection) throws Exception {
        final AdaptedCollectionFilterCriteria criteria = new AdaptedCollectionFilterCriteria();
        criteria.bindOperator = collection.getBindOperator();
        criteria.criterias = new ArrayList<>();
        final AbstractFilterCriteriaAdapter adapter = new AbstractFilterCriteriaAdapter();
        for (final AbstractFilterCriteria tempCriteria : collection.getCriteriaList()) {
            criteria.criterias.add(adapter.marshal(tempCriteria));
        }
        // The group's own field is written to the XML here. On reading it is replaced by the first
        // child's field.
        criteria.field = collection.getField();
        return criteria;
    }

    public static class AdaptedCollectionFilterCriteria {

        @XmlAttribute
        public BindOperator bindOperator;
        @XmlElement(name = "criteria")
        public List<AbstractFilterCriteriaAdapter.AdaptedFilterCriteria> criterias;
        @XmlElement
        public EnumFields field;
        /**
         * Preset so that the written form always carries the CriteriaCollection tag that
         * AbstractFilterCriteriaAdapter.unmarshal switches on.
         */
        @XmlElement
        public AbstractFilterCriteriaAdapter.FilterCriteriaTypes type = AbstractFilterCriteriaAdapter.FilterCriteriaTypes.CriteriaCollection;
    }

}

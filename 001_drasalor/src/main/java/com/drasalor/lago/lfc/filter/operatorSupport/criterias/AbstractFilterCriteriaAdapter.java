/*
 * Converts between the criteria class tree and one flat JAXB shape, AdaptedFilterCriteria, which
 * is tagged by a FilterCriteriaTypes value. marshal picks the tag with instanceof checks and
 * copies only the fields that subtype uses. unmarshal switches on the tag and rebuilds the object
 * through FilterCriteriaFactory. Collection criteria recurse in both directions, so nested AND/OR
 * groups become nested criteria elements and come back as nested groups. A field that marshal
 * writes for a type has to be read in the matching case of unmarshal.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.AbstractValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.BooleanFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.DateFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.DoubleFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.IntegerFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.NullValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.StringFilterCriteria;
import com.drasalor.lago.lfc.search.EnumFields;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class AbstractFilterCriteriaAdapter extends XmlAdapter<AbstractFilterCriteriaAdapter.AdaptedFilterCriteria, AbstractFilterCriteria> {

    @Override
    public AbstractFilterCriteria unmarshal(final AdaptedFilterCriteria adapted) throws Exception {
        // Both the object and its tag are required, because a null tag would otherwise fail in the
        // switch with no clear message.
        SafeGuard.notNull(adapted, "The adapted filter criteria must not be null!");
        SafeGuard.notNull(adapted.type, "The filter criteria type must not be null!");
        switch (adapted.type) {
            case CriteriaCollection:
                // Children are rebuilt first, depth first, and then bound. The group's own field
                // element is not read here: bindCriterias takes the field from the first child, so
                // the list must not be empty.
                final List<AbstractFilterCriteria> criterias = new ArrayList<>();
                for (final AdaptedFilterCriteria tempCriteria : adapted.criterias) {
                    criterias.add(unmarshal(tempCriteria));
                }
                return FilterCriteriaFactory.bindCriterias(criterias, adapted.bindOperator);
            case Boolean:                
                // The cast feeds the factory's primitive boolean parameter, so a Boolean value
                // must be present; a missing value fails on unboxing.
                return FilterCriteriaFactory.getBooleanCriteria(adapted.field, adapted.operator, (Boolean) adapted.value);
            case Date:
                // value is declared Object, so a date written from a java.util.Date comes back as
                // an XMLGregorianCalendar and is turned back into a Date here. The factory presets
                // date-only flags, and the next three lines overwrite them with the stored ones.
                final DateFilterCriteria dateCriteria = FilterCriteriaFactory.getDateCriteria(adapted.field, adapted.operator, 
                        ((XMLGregorianCalendar) adapted.value).toGregorianCalendar().getTime());
                dateCriteria.setUseDate(adapted.useDate);
                dateCriteria.setUseTime(adapted.useTime);
                dateCriteria.setUseFullTimeFormat(adapted.useFullTimeFormat);
                return dateCriteria;
            case Double:
                return FilterCriteriaFactory.getDoubleCriteria(adapted.field, adapted.operator, (Double) adapted.value);
            case String:
                // ignoreCase is unboxed into the factory's boolean parameter, so the attribute
                // must be present for String criteria.
                return FilterCriteriaFactory.getStringCriteria(adapted.field, adapted.operator, (String) adapted.value, adapted.ignoreCase);
            case Integer:
                return FilterCriteriaFactory.getIntegerCriteria(adapted.field, adapted.operator, (Integer) adapted.value);
            case Null:
                // The same unboxing applies here, so isNull must be present for Null criteria.
                return FilterCriteriaFactory.getNullValueCriteria(adapted.field, adapted.isNull);
            default:
                // Reached only for a FilterCriteriaTypes constant that has no case above.
                throw new RuntimeException("Unsupported criteria type: " + adapted.type);
        }
    }

    @Override
    public AdaptedFilterCriteria marshal(final AbstractFilterCriteria criteria) throws Exception {
        SafeGuard.notNull(criteria, "The filter criteria must not be null!");
        final AdaptedFilterCriteria adaptedCriteria = new AdaptedFilterCriteria();
        // field is copied for every kind of criteria, collections included.
        adaptedCriteria.field = criteria.getField();
        // Each branch sets the tag together with that kind's own fields. The value branch copies
        // operator and value once for all its subtypes and then chooses the tag.
        if (criteria instanceof CriteriaCollectionFilterCriteria) {
            adaptedCriteria.type = FilterCriteriaTypes.CriteriaCollection;
            final CriteriaCollectionFilterCriteria collectionCriteria = (CriteriaCollectionFilterCriteria) criteria;
            adaptedCriteria.bindOperator = collectionCriteria.getBindOperator();
            adaptedCriteria.criterias = new ArrayList<>();
            // Each child is marshalled recursively in list order, so unmarshal rebuilds the same
            // sequence.
            for (final AbstractFilterCriteria tempCriteria : collectionCriteria.getCriteriaList()) {
                adaptedCriteria.criterias.add(marshal(tempCriteria));
            }
        } else if (criteria instanceof AbstractValueFilterCriteria) {
            adaptedCriteria.operator = ((AbstractValueFilterCriteria) criteria).getOperator();
            adaptedCriteria.value = ((AbstractValueFilterCriteria) criteria).getValue();
            if (criteria instanceof BooleanFilterCriteria) {
                adaptedCriteria.type = FilterCriteriaTypes.Boolean;
            } else if (criteria instanceof DateFilterCriteria) {
                adaptedCriteria.type = FilterCriteriaTypes.Date;
                final DateFilterCriteria dateCriteria = (DateFilterCriteria) criteria;
                adaptedCriteria.useDate = dateCriteria.isUseDate();
                adaptedCriteria.useTime = dateCriteria.isUseTime();
                adaptedCriteria.useFullTimeFormat = dateCriteria.isUseFullTimeFormat();
            } else if (criteria instanceof DoubleFilterCriteria) {
                adaptedCriteria.type = FilterCriteriaTypes.Double;
            } else if (criteria instanceof StringFilterCriteria) {
                adaptedCriteria.type = FilterCriteriaTypes.String;
                final StringFilterCriteria stringCriteria = (StringFilterCriteria) criteria;
                adaptedCriteria.ignoreCase = stringCriteria.isIgnoreCase();
            } else if (criteria instanceof IntegerFilterCriteria) {
                adaptedCriteria.type = FilterCriteriaTypes.Integer;
            }
        } else if (criteria instanceof NullValueFilterCriteria) {
            adaptedCriteria.type = FilterCriteriaTypes.Null;
            final NullValueFilterCriteria nullValueCriteria = (NullValueFilterCriteria) criteria;
            adaptedCriteria.isNull = nullValueCriteria.isNull();
        }
        return adaptedCriteria;
    }

    /**
     * The tag written into the adapted form. Each constant matches one case of unmarshal's switch.
     */
    public static enum FilterCriteriaTypes {
        CriteriaCollection, 
        Boolean,
        Date,
        Double,
        String, 
        Integer,
        Null;
    }

    /**
     * Holds the fields of every kind of criteria. Only the fields that belong to type are filled;
     * the rest stay null and are left out of the XML.
     */
    public static class AdaptedFilterCriteria {

        @XmlElement
        public FilterCriteriaTypes type;
        @XmlElement
        public EnumFields field;
        @XmlElement
        public Object value;
        @XmlAttribute
        public FilterCriteriaOperator operator;
        @XmlAttribute
        public BindOperator bindOperator;
        /**
         * The children of a CriteriaCollection, each written as its own criteria element.
         */
        @XmlElement(name = "criteria")
        public List<AdaptedFilterCriteria> criterias;
        @XmlAttribute
        public Boolean useTime;
        @XmlAttribute
        public Boolean useDate;
        @XmlAttribute
        public Boolean useFullTimeFormat;
        @XmlAttribute
        public Boolean ignoreCase;
        @XmlAttribute
        public Boolean isNull;

        /**
         * JAXB needs this public no-argument constructor to create instances while reading.
         */
        public AdaptedFilterCriteria() {
        }
    }

}

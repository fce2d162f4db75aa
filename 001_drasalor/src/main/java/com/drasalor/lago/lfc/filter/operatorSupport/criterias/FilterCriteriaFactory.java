/*
 * Static builders for the criteria kinds. Each one creates the object, sets the field and the
 * kind's own properties, and returns it. The single-value builders for string, integer, double and
 * boolean tests reject a null field or operator through SafeGuard, and the null-value builder
 * checks its field. The collection, date, typed-string, embedded-query and existence builders set
 * values with no such checks. The getMultiple* methods turn a list of values into one single-value
 * criteria per element and group them under OR. AbstractFilterCriteriaAdapter relies on these
 * builders when it reads XML.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.ExistanceFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.IntegerCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.StringCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.exceptional.EmbeddedSqlFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.BooleanFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.DateFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.DoubleFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.IntegerFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.NullValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.StringFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.TypedStringFieldFilterCriteria;
import com.drasalor.lago.lfc.search.EnumFields;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FilterCriteriaFactory {

    private FilterCriteriaFactory() {
    }

    public static CriteriaCollectionFilterCriteria bindCriterias(final List<AbstractFilterCriteria> criterias, final BindOperator bindOperator) {
        final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        // The group's field is taken from the first criteria, so an empty list makes get(0) throw
        // IndexOutOfBoundsException. Children that carry other fields are kept as they are.
        collectionCriteria.setField(criterias.get(0).getField());
        collectionCriteria.setBindOperator(bindOperator);
        collectionCriteria.setValue(criterias);
        return collectionCriteria;
    }
    
    public static CriteriaCollectionFilterCriteria getMultipleStringValueCriteria(final EnumFields field, final FilterCriteriaOperator operator, final List<String> values, final boolean ignoreCase) {
        // Example: values ["a","b"] with operator contains give two StringFilterCriteria, contains
        // "a" and contains "b", joined by OR. An empty list gives a group with no children. Here
        // the field comes from the argument, so, unlike bindCriterias, nothing is read from the
        // list.
        final List<AbstractFilterCriteria> criterias = new ArrayList<>();
        for (final String value : values) {
            criterias.add(getStringCriteria(field, operator, value, ignoreCase));
        }
        final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        collectionCriteria.setBindOperator(BindOperator.OR);
        collectionCriteria.setValue(criterias);
        collectionCriteria.setField(field);
        return collectionCriteria;
    }

    public static CriteriaCollectionFilterCriteria getMultipleIntegerValueCriteria(final EnumFields field, final FilterCriteriaOperator operator, final List<Integer> values) {
        final List<AbstractFilterCriteria> criterias = new ArrayList<>();
        // Each Integer is unboxed for the int parameter of getIntegerCriteria, so a null element
        // throws NullPointerException.
        for (final Integer value : values) {
            criterias.add(getIntegerCriteria(field, operator, value));
        }
        final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        collectionCriteria.setBindOperator(BindOperator.OR);
        collectionCriteria.setValue(criterias);
        collectionCriteria.setField(field);
        return collectionCriteria;
    }
    
    public static CriteriaCollectionFilterCriteria getMultipleDoubleValueCriteria(final EnumFields field, final FilterCriteriaOperator operator, final List<Double> values) {
        final List<AbstractFilterCriteria> criterias = new ArrayList<>();
        // The same unboxing applies to Double elements, which feed the double parameter.
        for (final Double value : values) {
            criterias.add(getDoubleCriteria(field, operator, value));
        }
        final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        collectionCriteria.setBindOperator(BindOperator.OR);
        collectionCriteria.setValue(criterias);
        collectionCriteria.setField(field);
        return collectionCriteria;
    }

    public static NullValueFilterCriteria getNullValueCriteria(final EnumFields field, final boolean isNull) {
        // No operator is taken here: the isNull flag alone decides the test, and only the field is
        // checked.
        SafeGuard.notNull(field, "The field must not be empty");
        final NullValueFilterCriteria criteria = new NullValueFilterCriteria();
        criteria.setField(field);
        criteria.setNull(isNull);
        return criteria;
    }

    public static StringFilterCriteria getStringCriteria(final EnumFields field, final FilterCriteriaOperator operator, final String value) {
        // Shorthand that sets ignoreCase to false.
        return getStringCriteria(field, operator, value, false);
    }

    public static StringFilterCriteria getStringCriteria(final EnumFields field, final FilterCriteriaOperator operator, final String value, final boolean ignoreCase) {
        SafeGuard.notNull(field, "The field must not be empty");
        SafeGuard.notNull(operator, "The operator must not be empty");
        final StringFilterCriteria criteria = new StringFilterCriteria();
        criteria.setField(field);
        criteria.setOperator(operator);
        // value is not checked, so it may be null, unlike field and operator.
        criteria.setValue(value);
        criteria.setIgnoreCase(ignoreCase);
        return criteria;
    }

    public static IntegerFilterCriteria getIntegerCriteria(final EnumFields field, final FilterCriteriaOperator operator, final int value) {
        SafeGuard.notNull(field, "The field must not be empty");
        SafeGuard.notNull(operator, "The operator must not be empty");
        final IntegerFilterCriteria criteria = new IntegerFilterCriteria();
        criteria.setField(field);
        criteria.setOperator(operator);
        criteria.setValue(value);
        return criteria;
    }

    public static DoubleFilterCriteria getDoubleCriteria(final EnumFields field, final FilterCriteriaOperator operator, final double value) {
        SafeGuard.notNull(field, "The field must not be empty");
        SafeGuard.notNull(operator, "The operator must not be empty");
        final DoubleFilterCriteria criteria = new DoubleFilterCriteria();
        criteria.setField(field);
        criteria.setOperator(operator);
        criteria.setValue(value);
        return criteria;
    }

    /**
     * The parameter is a primitive, so a value is always given. AbstractFilterCriteriaAdapter
     * unboxes the stored Boolean before calling this method.
     */
    public static BooleanFilterCriteria getBooleanCriteria(final EnumFields field, final FilterCriteriaOperator operator, final boolean value) {
        SafeGuard.notNull(field, "The field must not be empty");
        SafeGuard.notNull(operator, "The operator must not be empty");
        final BooleanFilterCriteria criteria = new BooleanFilterCriteria();
        criteria.setField(field);
        criteria.setOperator(operator);
        criteria.setValue(value);
        return criteria;
    }

    public static StringCollectionFilterCriteria getStringCollectionCriteria(final EnumFields field, final boolean negate, final List<String> values) {
        // Unlike getMultipleStringValueCriteria, this keeps the whole list in one criteria with no
        // OR group. negate is stored as given and no argument is checked.
        final StringCollectionFilterCriteria criteria = new StringCollectionFilterCriteria();
        criteria.setNegate(negate);
        criteria.setField(field);
        criteria.setValue(values);
        return criteria;
    }

    public static IntegerCollectionFilterCriteria getIntegerCollectionCriteria(final EnumFields field, final boolean negate, final List<Integer> values) {
        // Same shape as getStringCollectionCriteria, for integer values.
        final IntegerCollectionFilterCriteria criteria = new IntegerCollectionFilterCriteria();
        criteria.setNegate(negate);
        criteria.setField(field);
        criteria.setValue(values);
        return criteria;
    }

    /**
     * Binds the membership test with a null-value test on the same field, with OR when canBeNull
     * is set and AND otherwise. The second test's isNull flag comes from canBeNull.
     */
    public static CriteriaCollectionFilterCriteria getIntegerCollectionCriteria(final EnumFields field, final boolean negate, final List<Integer> values, final boolean canBeNull) {
        // Unlike the three-argument overload, this returns a group instead of the bare collection
        // criteria, and no argument is checked.
        final IntegerCollectionFilterCriteria existanceCriteria = new IntegerCollectionFilterCriteria();
        existanceCriteria.setNegate(negate);
        existanceCriteria.setField(field);
        existanceCriteria.setValue(values);
        final NullValueFilterCriteria nullValueCriteria = new NullValueFilterCriteria();
        nullValueCriteria.setField(field);
        nullValueCriteria.setNull(canBeNull);
        final List<AbstractFilterCriteria> criterias = new ArrayList<>();
        criterias.add(existanceCriteria);
        criterias.add(nullValueCriteria);
        final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        collectionCriteria.setBindOperator(canBeNull ? BindOperator.OR : BindOperator.AND);
        collectionCriteria.setValue(criterias);
        collectionCriteria.setField(field);
        return collectionCriteria;
    }

    public static DateFilterCriteria getDateCriteria(final EnumFields field, final FilterCriteriaOperator operator, final Date value) {
        final DateFilterCriteria criteria = new DateFilterCriteria();
        criteria.setField(field);
        criteria.setOperator(operator);
        criteria.setValue(value);
        // The flags give date only: useDate is true and useTime is false. useFullTimeFormat is
        // left at its default, and AbstractFilterCriteriaAdapter sets it afterwards when reading
        // XML.
        criteria.setUseDate(true);
        criteria.setUseTime(false);
        return criteria;
    }

    public static DateFilterCriteria getDateTimeCriteria(final EnumFields field, final FilterCriteriaOperator operator, final Date value) {
        final DateFilterCriteria criteria = new DateFilterCriteria();
        criteria.setField(field);
        criteria.setOperator(operator);
        criteria.setValue(value);
        // Differs from getDateCriteria only in the flags: date, time and full time format are all
        // set to true.
        criteria.setUseDate(true);
        criteria.setUseTime(true);
        criteria.setUseFullTimeFormat(true);
        return criteria;
    }

    public static AbstractFilterCriteria getEmbeddedSQLCriteria(final EnumFields field, final String sql) {
        final EmbeddedSqlFilterCriteria criteria = new EmbeddedSqlFilterCriteria();
        criteria.setField(field);
        // This method passes sql to setQueryPart unchanged and checks neither argument.
        criteria.setQueryPart(sql);
        return criteria;
    }

    public static TypedStringFieldFilterCriteria getTypedStringCriteria(final EnumFields field, final FilterCriteriaOperator operator, final String value, final boolean ignoreCase, final FieldTypesEnum type) {
        final TypedStringFieldFilterCriteria criteria = new TypedStringFieldFilterCriteria();
        criteria.setField(field);
        criteria.setOperator(operator);
        criteria.setValue(value);
        criteria.setIgnoreCase(ignoreCase);
        // type is stored beside the string value. getDateStringCriteria fixes it to
        // FieldTypesEnum.FIELDTYPE_DATE and ignoreCase to false.
        criteria.setType(type);
        return criteria;
    }

    public static TypedStringFieldFilterCriteria getDateStringCriteria(final EnumFields field, final FilterCriteriaOperator operator, final String value) {
        return FilterCriteriaFactory.getTypedStringCriteria(field, operator, value, false, FieldTypesEnum.FIELDTYPE_DATE);
    }

    /**
     * The declared return type is the base class, but the object built is a
     * CriteriaCollectionFilterCriteria that joins one typed-string criteria per value with OR.
     */
    public static AbstractFilterCriteria getMultipleTypedStringValueCriteria(final EnumFields field, final FilterCriteriaOperator operator, final List<String> values, final boolean ignoreCase, final FieldTypesEnum type) {
        final List<AbstractFilterCriteria> criterias = new ArrayList<>();
        for (final String value : values) {
            criterias.add(getTypedStringCriteria(field, operator, value, ignoreCase, type));
        }
        final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        collectionCriteria.setBindOperator(BindOperator.OR);
        collectionCriteria.setValue(criterias);
        collectionCriteria.setField(field);
        return collectionCriteria;
    }

    public static ExistanceFilterCriteria getExistanceFilterCriteria(final EnumFields field, boolean negate, boolean exclusive) {
        // Shorthand that passes 0 as the compared value.
        return getExistanceFilterCriteria(field, negate, exclusive, 0);
    }

    public static ExistanceFilterCriteria getExistanceFilterCriteria(final EnumFields field, boolean negate, boolean exclusive, int value) {
        final ExistanceFilterCriteria criteria = new ExistanceFilterCriteria();
        criteria.setField(field);
        criteria.setNegate(negate);
        criteria.setExclusive(exclusive);
        // The value is itself an IntegerFilterCriteria on the same field with operator equal. For
        // example, value 3 gives an equal-to-3 test wrapped inside the existence criteria.
        criteria.setValue(FilterCriteriaFactory.getIntegerCriteria(field, FilterCriteriaOperator.equal, value));
        return criteria;
    }
}

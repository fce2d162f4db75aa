/*
 * Builds search-criteria items for user fields and appends them to a caller-owned list.
 * addCriteriaUserfield picks the operator and value type, then calls
 * addOperatorOperandConfiguredType. That method either writes a whole date range, a raw SQL
 * fragment or a null check through addIsNullCriteria, or maps the operator to a numeric DB
 * operator code and appends one comparison. Each path prefixes an AND item only when the list
 * already holds criteria, so the list stays a sequence of criteria joined by conjunction items.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerDaterangeSerializer;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.List;

/**
 * Static attributes and methods of Container
 */
public class ContainerStatic {

	public static final String AssertMsg_NotSupported_ = "Not supported: ";
	
	/**
	 * These are shared instances, appended wherever a conjunction is needed, so one list can hold
	 * the same object several times.
	 */
	public static final SearchItemData AND        = SearchItemDataExt.create((short) 50);
	public static final SearchItemData OR         = SearchItemDataExt.create((short) 51);
	
	protected static final SearchItemData OPEN_PARAN  = SearchItemDataExt.create((short) SearchItemOperator.openParan.value);
	protected static final SearchItemData CLOSE_PARAN = SearchItemDataExt.create((short) SearchItemOperator.closeParan.value);
	
	public static final short OPEN_PARAN_OP  = 100;
	public static final short CLOSE_PARAN_OP = 101;
	
	/**
	 * Returns the SQL table alias for a configured field.
	 */
	protected static final String getTableAlias(final EnumFields fields) {
		// Fields are grouped by suffix: the three key fields of an entity share one alias and its
		// STABEZC field gets another, so ZPLKEY_FOR_PRO yields "prowob". Any other field falls
		// back to its table's name.
		switch (fields) {
		case ZPLKEY_FOR_BLD:
		case ABPKEY_FOR_BLD:
		case STAKEY_FOR_BLD:
			return "bldwob";
		case STABEZC_FOR_BLD:
			return "bldsta";
		case ZPLKEY_FOR_PRO:
		case ABPKEY_FOR_PRO:
		case STAKEY_FOR_PRO:
			return "prowob";
		case STABEZC_FOR_PRO:
			return "prosta";
		case ZPLKEY_FOR_DOK:
		case ABPKEY_FOR_DOK:
		case STAKEY_FOR_DOK:
			return "dokwob";
		case STABEZC_FOR_DOK:
			return "doksta";
		default:
			return fields.table.tablename;
		}
	}

	/**
	 * Add criteria for searching null or not-null table fields.
	 *
	 * @param positive
	 *            => is null (otherwise is not null)
	 * @param userfield
	 *            => the field is a user field
	 */
	protected static final void addIsNullCriteria(boolean positive, final List<SearchItemData> conditions,
												  final String tableAlias, final String field,
												  short searchInside, FieldTypesEnum valueType, boolean userfield) {
		// Parenthesis items carry this literal in the field position and no data.
		final String ALIAS = "1";

		// A missing type is handled like char, so only the null check is written.
		if (null == valueType) {
			// standard handling, edge case
			valueType = FieldTypesEnum.FIELDTYPE_CHAR;
		}

		// no search inside; non-char user fields are compared numerically
		searchInside &= ~1;
		// Example: a non-char user field with searchInside 3 becomes 3 & ~1 = 2, then 2 | 4 = 6.
		if (userfield && FieldTypesEnum.FIELDTYPE_CHAR.value != valueType.value) {
			searchInside |= 4;
		}

		// The pair wraps the group so that the inner OR cannot bind to surrounding AND items. A
		// positive integer check yields OPEN, null check, OR, equal-to-0, CLOSE. A negative one
		// yields OPEN, not-null check, AND, not-equal-to-0, CLOSE.
		final SearchItemData OPEN  = SearchItemDataExt.create(tableAlias, ALIAS, (short) 8, (AbstractDataSet)null, 0);
		final SearchItemData CLOSE = SearchItemDataExt.create(tableAlias, ALIAS, (short) 9, (AbstractDataSet)null, 0);

		conditions.add(OPEN);
		// Code 11 with value "NULL" is written for the null case and 12 for the not-null case.
		conditions.add(SearchItemDataExt.create(tableAlias, field, positive ? (short) 11 : (short) 12, "NULL", searchInside));
		if (positive) {
			// IS NULL = conjOR
			conditions.add(OR);
		}
		else {
			// IS NOT NULL = conjAND
			conditions.add(AND);
		}

		// A char group therefore ends as OPEN, null check, CLOSE.
		if (FieldTypesEnum.FIELDTYPE_CHAR.value == valueType.value) {
			// remove the trailing conjunction, no second comparison follows
			conditions.remove(conditions.size() - 1);
		}
		else {
			// 1 and 10 are the same codes the switch below uses for equal and equalNot, so zero
			// counts as empty for numbers.
			if (FieldTypesEnum.FIELDTYPE_INTEGER.value == valueType.value) {
				conditions.add(SearchItemDataExt.create(tableAlias, field, positive ? (short) 1 : (short) 10, 0, searchInside));
			}
			else if (FieldTypesEnum.FIELDTYPE_FLOAT.value == valueType.value) {
				conditions.add(SearchItemDataExt.create(tableAlias, field, positive ? (short) 1 : (short) 10, 0.0, searchInside));
			}
			else if (FieldTypesEnum.FIELDTYPE_DATE.value == valueType.value) {
				if (userfield) {
					// remove the trailing conjunction, no second comparison follows
					conditions.remove(conditions.size() - 1);
				}
				else {
					// Non-user date fields also treat the default range end as empty: code 6 (the
					// lessEqual code) for the positive case, 5 (greaterEqual) for the negative
					// one.
					conditions.add(SearchItemDataExt.create(tableAlias, field, positive ? (short) 6 : (short) 5, CMDate.getDefaultDateRangeEnd(), 6, searchInside));
				}
			}
			else if (FieldTypesEnum.FIELDTYPE_DATETIME.value == valueType.value) {
				if (userfield) {
					// remove the trailing conjunction, no second comparison follows
					conditions.remove(conditions.size() - 1);
				}
				else {
					conditions.add(SearchItemDataExt.create(tableAlias, field, positive ? (short) 6 : (short) 5, CMDate.getDefaultDateRangeEnd(), 8, searchInside));
				}
			}
			else if (FieldTypesEnum.FIELDTYPE_MONEY.value == valueType.value) {
				conditions.add(SearchItemDataExt.create(tableAlias, field, positive ? (short) 1 : (short) 10, 0, searchInside));
			}
		}

		// The group is closed on every path.
		conditions.add(CLOSE);
	}

	/**
	 * Adds new criteria to conditions list.
	 */
	protected static final void addOperatorOperandConfiguredType(final List<SearchItemData> conditions, final String tableAlias,
																 final String userfield, short searchInsdie, final FieldTypesEnum userDatatype, final boolean addCriteriaUserfield,
																 final SearchItemOperator operator, final String value, final boolean excludeResultValue) {

		// char values containing SQL wildcards are compared with LIKE
		boolean oracleChar = false;
		// Example: "ab%" sets oracleChar, so equal maps to code 2, the same code contains uses. A
		// null value or a non-char type clears bit 1 of searchInsdie instead.
		if (null != value && FieldTypesEnum.FIELDTYPE_CHAR.equals(userDatatype)) {
			oracleChar = -1 < value.indexOf('%') || -1 < value.indexOf('_');
		}
		else {
			// non char shall be exact
			searchInsdie &= ~1;
		}

		// if date/datetime has a serialized range -> just add it
		if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(userDatatype)) {
			// first try to unserialize
			final ContainerDaterange ddDatetime = ContainerDaterangeSerializer.deserializeForUserfield(true, value);
			// A non-empty deserialized range writes its own criteria and skips the operator
			// switch. Otherwise the value falls through as plain text.
			if (null != ddDatetime && ! ddDatetime.isEmpty()) {

				ddDatetime.writeCriteria(conditions, tableAlias, userfield, userfield, true);
				return; // done
			}
		}
		else if (FieldTypesEnum.FIELDTYPE_DATE.equals(userDatatype)) {
			// first try to unserialize
			final ContainerDaterange ddDatetime = ContainerDaterangeSerializer.deserializeForUserfield(false, value);
			if (null != ddDatetime && ! ddDatetime.isEmpty()) {

				ddDatetime.writeCriteria(conditions, tableAlias, userfield, userfield, true);
				return; // done
			}
		}


		short operatorDB;
		switch (operator) {
		// Only date and datetime fields get a fragment. The field name is inserted without the
		// table alias.
		case ISTODAY:
		{
			// handle different fieldtypes
			if ( ! conditions.isEmpty()) {
				conditions.add(AND);
			}
			if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(userDatatype)) {
				conditions.add(SearchItemDataExt.create(" check_today_as_text("+userfield+", 'YYYY-MM-DD HH24:MI:SS') = 1"));
			}
			else if (FieldTypesEnum.FIELDTYPE_DATE.equals(userDatatype)) {
				conditions.add(SearchItemDataExt.create(" check_today_as_text("+userfield+", 'YYYY-MM-DD') = 1"));
			}
			return; // done
		}

		// These operators add no criterion at all.
		case exists:
		case existsNot:
			// ignore
			return;

		case contains:
		case wildcard:
		{
			// Code 2 is shared with equal when the value holds wildcards.
			operatorDB = 2;
		}
		break;

		case equal:
		{
			operatorDB = oracleChar ? (short) 2 : (short) 1;
		}
		break;

		case equalNot:
		{
			// Both codes, 7 with wildcards and 10 without, trigger the null-matching group further
			// below.
			operatorDB = oracleChar ? (short) 7 : (short) 10;
		}
		break;

		// Empty checks prefix AND themselves and return, so no comparison follows.
		case empty:
		{
			if ( ! conditions.isEmpty()) {
				conditions.add(AND);
			}
			addIsNullCriteria(true, conditions, tableAlias, userfield, searchInsdie, userDatatype, addCriteriaUserfield);
			return;
		}

		case emptyNot:
		{
			if ( ! conditions.isEmpty()) {
				conditions.add(AND);
			}
			addIsNullCriteria(false, conditions, tableAlias, userfield, searchInsdie, userDatatype, addCriteriaUserfield);
			return;
		}

		// The four comparison codes 3, 5, 4 and 6 also select the typed-value conversion below.
		case greater:
		{
			operatorDB = 3;
		}
		break;
		case greaterEqual:
		{
			operatorDB = 5;
		}
		break;

		case less:
		{
			operatorDB = 4;
		}
		break;
		case lessEqual:
		{
			operatorDB = 6;
		}
		break;

		// A failed SafeGuard check stops here before anything is appended.
		case between:
		{
			// only date and datetime are supported
			SafeGuard.isTrue(FieldTypesEnum.FIELDTYPE_DATE.equals(userDatatype) || FieldTypesEnum.FIELDTYPE_DATETIME.equals(userDatatype),
					"From-To Operator not supported for " + userDatatype);

			final ContainerDaterange range = ContainerDaterangeSerializer.deserializeForUserfield(FieldTypesEnum.FIELDTYPE_DATETIME.equals(userDatatype), value);
			range.writeCriteria(conditions, tableAlias, userfield, userfield, true);
			return; // done
		}

		// Operators not listed add nothing.
		default:
		{
			return;
		}
		}


		// querydata stays null for text comparisons, so the value is then passed as a string.
		AbstractDataSet querydata = null;
		if (operatorDB == 4
				|| operatorDB == 6
				|| operatorDB == 3
				|| operatorDB == 5) {
			// numeric comparison: the value is passed as typed dataset

			if (FieldTypesEnum.FIELDTYPE_INTEGER.equals(userDatatype) || FieldTypesEnum.FIELDTYPE_MONEY.equals(userDatatype)) {
				querydata = new LongData();
				try {
					// Integer.parseInt rejects null and any value outside int range. The exception
					// is logged and the criterion dropped. Example: "12" stores 12 in field 0 of
					// the LongData.
					final long numericValue = Integer.parseInt(value);
					querydata.setLongField(0, (int) numericValue);
				}
				catch (final NumberFormatException exc) {
					Logger.APPLICATION.log(exc);
					return; // just throw away this criteria
				}
			}
			else if (FieldTypesEnum.FIELDTYPE_FLOAT.equals(userDatatype)) {
				Double numericValueDouble = null;
				try {
					// A null value throws here too and is caught, so a bad float is dropped
					// without a log entry.
					numericValueDouble = Double.parseDouble(value);
				}
				catch (final Throwable exc) {
					// ignore
				}
				if (null == numericValueDouble) {
					return;
				}
				querydata = new DoubleData();
				querydata.setDoubleField(0, numericValueDouble);
			}
		}

		// AND is added only after parsing succeeds, so a dropped criterion leaves no dangling
		// conjunction.
		if ( ! conditions.isEmpty()) {
			conditions.add(AND);
		}

		// for "not equal" / "not like" also match null values, unless excluded
		final boolean addOrIsNull = ! excludeResultValue && (operatorDB == 10 || operatorDB == 7);
		final String ALIAS = "1";
		// Example for equalNot on a char value "x": AND if needed, OPEN, OPEN, null check, CLOSE,
		// OR, code 10 "x", CLOSE. The parentheses are nested because addIsNullCriteria opens its
		// own group.
		if (addOrIsNull) {
			// start new parenthesis: (field is null OR comparison)
			conditions.add(SearchItemDataExt.create(tableAlias, ALIAS, (short) 8, (AbstractDataSet)null, 0));
			addIsNullCriteria(true, conditions, tableAlias, userfield, searchInsdie, userDatatype, addCriteriaUserfield);
			conditions.add(OR);
		}

		if (null == querydata) {
			// The raw string is used here, including wildcards when the code is 2 or 7.
			conditions.add(SearchItemDataExt.create(tableAlias, userfield, operatorDB, value, searchInsdie));
		}
		else {
			// typed value, compared numerically
			conditions.add( SearchItemDataExt.create(tableAlias, userfield, operatorDB, querydata, searchInsdie | 4));
		}

		// exclude zero values when comparing numerically
		if (excludeResultValue && (operatorDB == 3 || operatorDB == 5
				|| operatorDB == 4 || operatorDB == 6)) {
			// This raw fragment starts with its own AND and is appended directly after the
			// comparison. It uses the unqualified field name.
			conditions.add(SearchItemDataExt.create(" AND NOT CM_TONUMBER("+userfield+") = 0 AND "+userfield+" <> '0' "));
		}

		if (addOrIsNull) {
			// Closes the parenthesis opened before the null group, after the comparison.
			conditions.add(SearchItemDataExt.create(tableAlias, ALIAS, (short) 9, (AbstractDataSet)null, 0));
		}
	}

	/**
	 * A null value adds nothing and a null operator defaults to equal. Char values under greater,
	 * greaterEqual, less or lessEqual are treated as float, so they are parsed with
	 * Double.parseDouble and compared numerically. The table name is used as alias instead of
	 * getTableAlias, and the user-field flag is always true.
	 */
	static void addCriteriaUserfield(final List<SearchItemData> conditions, final EnumFields field, 
								         	final SearchItemOperator overallOperator, 
								        	final boolean excludeResultValue, final FieldTypesEnum valueType, final String value, 
									        final short searchInside) {

		if (null == value) {
			return;
		}
		SearchItemOperator operator = overallOperator;
		if (null == operator) {
			operator = SearchItemOperator.equal;
		}
		
		FieldTypesEnum fieldType;
		if (FieldTypesEnum.FIELDTYPE_CHAR.equals(valueType)) {

			if (operator.equals(SearchItemOperator.greater) || operator.equals(SearchItemOperator.greaterEqual) || operator.equals(SearchItemOperator.less) || operator.equals(SearchItemOperator.lessEqual)) {

				// comparison operators compare char values numerically
				fieldType = FieldTypesEnum.FIELDTYPE_FLOAT;
			}
			else {
				fieldType = FieldTypesEnum.FIELDTYPE_CHAR;
			}
		}
		else {
			fieldType = valueType;
		}

		addOperatorOperandConfiguredType(conditions, field.table.tablename, field.fieldName(), searchInside, fieldType, true,
									     operator, value, excludeResultValue);
	}

}

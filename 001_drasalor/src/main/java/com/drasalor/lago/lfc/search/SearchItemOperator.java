/*
 * Lists the search operators, each with a fixed numeric code through which getEnum finds it again.
 * Each operator also reports how many operand values it takes, whether its code lies in the
 * validity range, and a display string. getOperators offers per field type the subset a user may
 * pick, and getStandardOperator maps the plain comparisons to a separate short code.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;

public enum SearchItemOperator {

	equal(0),
	equalNot(1),
	less(2),
	lessEqual(3),
	greater(4),
	greaterEqual(5),
	exists(6),
	empty(7),
	emptyNot(8),
	between(9),
	contains(10),
	containsNot(11),
	beginsWith(12),
	beginsWithNot(13),
	endsWith(14),
	endsWithNot(15),
	existsNot(16),
	query(17),
	/**
	 * Codes are not contiguous and do not follow declaration order (48 is declared before 46), so
	 * anything that converts codes must go through value and getEnum, never ordinal.
	 */
	wildcard(25),
	validOn(32),
	validStartAfter(33),
	validStartBefore(34),
	validStartOn(42),
	validStartBetween(43),
	validStartNotSet(48),
	validStartOnAndEndOn(46),
	validAtLeast1DayAfter(35),
	validAtLeast1DayBefore(36),
	validEndAfter(37),
	validEndBefore(38),
	validEndOn(44),
	validEndBetween(45),
	validEndNotSet(49),
	validAtLeast1DayBetween(39),
	validAllDaysBetween(40),
	validFromOrToNotSet(41),
	validFromAndToNotSet(47),
	/**
	 * ISTODAY and and share code 50; getEnum returns the first match in declaration order, so
	 * getEnum(50) yields ISTODAY.
	 */
	ISTODAY(50),
	and(50),
	or(51),
	openParan(100),
	closeParan(101)

	;

	public final int value;

	/**
	 * Filled on the first getEnum call so the array copy made by values() is taken only once.
	 */
	private static SearchItemOperator[] enums = null;


	SearchItemOperator(final int value) {
		this.value = value;
	}


	/**
	 * Linear search over all constants comparing codes; an unknown code such as 18 returns null
	 * rather than throwing.
	 */
	public static final SearchItemOperator getEnum(final int value) {
		if (null == enums) {
			enums = values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value)
				return enums[i];
		}
		return null;
	}


	@Override
	public final String toString() {
		switch (this) {
			case equal:
				return "==";
			case equalNot:
				return "<>";
			case less:
				// less and greater carry a trailing space so every symbolic operator is two
				// characters wide; operators without a case here print their constant name.
				return "< ";
			case lessEqual:
				return "<=";
			case greater:
				return "> ";
			case greaterEqual:
				return ">=";
			case exists:
				return "EXISTS";
			case empty:
				return "IS NULL";
			case emptyNot:
				return "IS NOT NULL";
			case existsNot:
				return "NOT EXISTS";
		}
		return name();
	}


	/**
	 * The arrays returned by getOperators are these shared instances, so writing into a returned
	 * array changes it for every later caller.
	 */
	private static final SearchItemOperator[] operatorsDate = {
																	greaterEqual,
																	lessEqual,
																	SearchItemOperator.equal,
																	equalNot,
																	empty,
																	emptyNot,
																	exists,
																	existsNot,
																	ISTODAY
	};

	private static final SearchItemOperator[] operatorsNumbers = {
																		equal,
																		equalNot,
																		less,
																		lessEqual,
																		greater,
																		greaterEqual,
																		empty,
																		emptyNot,
																		exists,
																		existsNot
	};

	private static final SearchItemOperator[] operatorsString = {
																		equal,
																		equalNot,
																		empty,
																		emptyNot,
																		exists,
																		existsNot
	};


	/**
	 * Only char and the two date types have their own lists; every other field type, including
	 * money, float and integer, gets the numeric comparison list.
	 */
	public static final SearchItemOperator[] getOperators(final FieldTypesEnum type) {
		switch (type) {
			case FIELDTYPE_CHAR:
				return operatorsString;
			
			case FIELDTYPE_DATE:
			case FIELDTYPE_DATETIME:
				return operatorsDate;
			
			default:
				return operatorsNumbers;
		}
	}


	/**
	 * Tells how many operand values the operator consumes: 0 for presence and not-set tests, 2 for
	 * the range forms, 1 for everything else.
	 */
	public final int getValueCount() {
		switch (this) {
			case exists:
			case empty:
			case emptyNot:
			case existsNot:
			case validStartNotSet:
			case validEndNotSet:
			case validFromOrToNotSet:
			case validFromAndToNotSet:
				return 0;
			case between:
			case validStartBetween:
			case validStartOnAndEndOn:
			case validEndBetween:
			case validAtLeast1DayBetween:
			case validAllDaysBetween:
				return 2;
			default:
				return 1;
		}
	}


	/**
	 * Covers the codes 32 through 49, which holds every valid* operator from validOn to
	 * validEndNotSet; wildcard (25) and ISTODAY (50) fall outside.
	 */
	public final boolean isSemanticOperator() {
		return ((SearchItemOperator.validOn.value <= value) && (value <= SearchItemOperator.validEndNotSet.value));
	}


	/**
	 * @return numeric operator code used by search items
	 */
	public short getStandardOperator() {
		// Only the six comparison operators map to a code here, e.g. greater gives 3; any other
		// operator goes to SafeGuard.fail, and 0 is returned only if that call comes back.
		switch (this) {
			case equal:
				return 1;
			case equalNot:
				return 10;
			case less:
				return 4;
			case lessEqual:
				return 6;
			case greater:
				return 3;
			case greaterEqual:
				return 5;
			default:
				SafeGuard.fail("not expessable");
				return 0;
		}
	}

}

/*
 * Holds one criterion of a version-1 search definition: field, operator, operand type and the
 * operand kept as text. Typed constructors build it from an int, a date or a string; the parsing
 * constructor reads field~operator~type~operand, and serialize writes the same four fields back in
 * that order. Operators travel as small numeric codes: codes other than 1, 2, 5, 6 and 7 read back
 * as equal, and equal itself is written as 0.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchItemOperator;

import java.util.Date;

class DefinitionPartSearchV1Part {

	enum CMVariantType {

		CMVARIANTTYPE_DOUBLE(0), CMVARIANTTYPE_LONG(1), CMVARIANTTYPE_SHORT(2), CMVARIANTTYPE_STRING(
				3), CMVARIANTTYPE_DATE(4), CMVARIANTTYPE_NONE(
				5);

		/**
		 * Filled lazily with values() on the first getEnum call.
		 */
		private static CMVariantType[] enums = null;

		public final int value;

		CMVariantType(int value) {
			this.value = value;
		}

		/**
		 * Linear search by code: getEnum(3) returns CMVARIANTTYPE_STRING, while an unknown code
		 * such as 9 returns null.
		 */
		public static CMVariantType getEnum(final int value) {
			if (null == CMVariantType.enums) {
				CMVariantType.enums = CMVariantType.values();
			}
			for (int i = 0; i < CMVariantType.enums.length; i++) {
				if (CMVariantType.enums[i].value == value) {
					return CMVariantType.enums[i];
				}
			}
			return null;
		}
	}

	final EnumFields field;
	public final CMVariantType operandType;
	final String value;
	final SearchItemOperator operator;

	DefinitionPartSearchV1Part(EnumFields field, int value,
			SearchItemOperator operator) {
		this.field = field;
		this.operandType = CMVariantType.CMVARIANTTYPE_LONG;
		// Stored as decimal text, so 42 becomes "42" and getIntegerOperand reads it back.
		this.value = Integer.toString(value);
		this.operator = (null == operator ? SearchItemOperator.equal : operator);
	}

	DefinitionPartSearchV1Part(EnumFields field, Date value, boolean usesTime,
			SearchItemOperator operator) {
		this.field = field;
		this.operandType = CMVariantType.CMVARIANTTYPE_DATE;
		// The flag picks date-time or date-only formatting; getDateOperand takes the matching flag
		// to parse it back.
		if (usesTime) {
			this.value = CMDate.datetimeToLocaleIndependentString(value);
		} else {
			this.value = CMDate.dateToLocaleIndependentString(value);
		}
		this.operator = (null == operator ? SearchItemOperator.equal : operator);
	}

	DefinitionPartSearchV1Part(EnumFields field, String value,
			SearchItemOperator operator) {
		this.field = field;
		this.operandType = CMVariantType.CMVARIANTTYPE_STRING;
		this.value = value;
		// A null operator also takes the else branch.
		if (operator == SearchItemOperator.equalNot) {
			this.operator = SearchItemOperator.equalNot;
		} else {
			// any other operator falls back to equal for strings
			this.operator = SearchItemOperator.equal;
		}
	}

	/**
	 * checks if the value has an int representation. if true, the value is read
	 * and returned in int representation same handling as C
	 * 
	 * @return the value in int representation if value has int representation,
	 *         otherwise 0
	 */
	int getIntegerOperand() {
		// Text that is not a decimal integer, such as a date operand, yields 0.
		return DefinitionPart.atoi(this.value);
	}

	Date getDateOperand(boolean usesTime) throws ComoException {
		// Only parts typed as dates are parsed; any other type raises a definition read error.
		if (!CMVariantType.CMVARIANTTYPE_DATE.equals(this.operandType)) {
			throw ErrorMessages.DefinitionRead.createException();
		}
		try {
			if (usesTime) {
				return CMDate.stringLocaleIndependentToDatetime(this.value);
			} else {
				return CMDate.stringLocaleIndependentToDate(this.value);
			}
		} catch (IllegalArgumentException exc) {
			// An operand that cannot be parsed as a date yields null rather than an exception.
			return null;
		}
	}

	/**
	 * reads one criteria of the form field~operator~type~operand
	 * 
	 * @throws ComoException
	 */

	DefinitionPartSearchV1Part(String oneSearchCriteria,
			EnumTables destinationTable) throws ComoException {
		// Example "5~1~1~10": field code 5, operator 1 becomes greaterEqual, type 1 becomes
		// CMVARIANTTYPE_LONG, operand "10". Any of the first three separators missing throws, and
		// non-numeric codes read as 0 through atoi.
		int begin = 0;
		int end = 0;
		end = oneSearchCriteria.indexOf('~', begin);
		if (-1 == end) {
			throw ErrorMessages.DefinitionRead.createException();
		}
		final EnumFields field = EnumFields.getEnumByEncodedV1Field(
				DefinitionPart.atoi(oneSearchCriteria.substring(begin, end)),
				destinationTable);

		begin = end + 1;
		end = oneSearchCriteria.indexOf('~', begin);
		if (-1 == end) {
			throw ErrorMessages.DefinitionRead.createException();
		}
		final short operatorEncoded = (short) DefinitionPart
				.atoi(oneSearchCriteria.substring(begin, end));

		SearchItemOperator operator = deserializeOperator(operatorEncoded);

		begin = end + 1;
		end = oneSearchCriteria.indexOf('~', begin);
		if (-1 == end) {
			throw ErrorMessages.DefinitionRead.createException();
		}

		// An unknown type code leaves operandType null, so a later serialize throws.
		CMVariantType type = CMVariantType.getEnum(DefinitionPart
				.atoi(oneSearchCriteria.substring(begin, end)));
		
		begin = end + 1;
		// Everything after the third '~' is the operand, so the operand may itself contain '~'.
		final String operand = oneSearchCriteria.substring(begin);

		this.field = field;
		this.operandType = type;
		this.value = operand;
		this.operator = operator;
	}

	

	String serialize() throws ComoException {
		StringBuilder buf = new StringBuilder();

		short operatorEncoded = serializeOperator(this.operator);
		// The operator is encoded before this check, but nothing is written when the type is
		// missing.
		if (null == this.operandType) {
			throw ErrorMessages.DefinitionRead.createException();
		}
		int operandType = this.operandType.value;
		String operandStr = value;

		buf.append(this.field.encodedV1);
		buf.append('~');
		buf.append(operatorEncoded);
		buf.append('~');
		buf.append(operandType);
		buf.append('~');
		buf.append(operandStr);

		return buf.toString();
	}

	private short serializeOperator(
			final SearchItemOperator operator) {
		// A null operator is written as 0, the same code as equal.
		if (null == operator) {
			return 0;
		}

		switch (operator) {
		case greaterEqual:
			return 1;
		case lessEqual:
			return 2;
		case greater:
			return 5;
		case less:
			return 6;
		case equalNot:
			return 7;
		default:
			return 0;
		}
	}

	/**
	 * The inverse of serializeOperator for codes 1, 2, 5, 6 and 7; 0 and all other codes give
	 * equal.
	 */
	private SearchItemOperator deserializeOperator(short cmsearchoperator) {
		switch (cmsearchoperator) {
		case 1:
			return SearchItemOperator.greaterEqual;
		case 2:
			return SearchItemOperator.lessEqual;
		case 5:
			return SearchItemOperator.greater;
		case 6:
			return SearchItemOperator.less;
		case 7:
			return SearchItemOperator.equalNot;
		default:
			return SearchItemOperator.equal;
		}
	}

	@Override
	public String toString() {
		try {
			return "DefV1_"+serialize();
		} catch (ComoException exc) {
			return "DefV1_"+exc.getLocalizedMessage();
		}
	}

	public CMVariantType getOperandType() {
		return this.operandType;
	}

}

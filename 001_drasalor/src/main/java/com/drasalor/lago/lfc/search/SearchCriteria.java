/*
 * One search condition on a single field: an operator (equal by default), an int aux slot that
 * defaults to -1, and a typed value kept as an Object together with its field type. The setValue
 * overloads decide both the type tag and the stored class: Long for every integer form, Double for
 * float, CMPrice for money, String for char and Date for date and datetime. The typed readers cast
 * the stored object back, so they must match the setter used. serializedValue turns the value into
 * text by type, and equals and hashCode compare everything except the ignore-case flag.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.tools.Empty;

import java.util.Date;

public final class SearchCriteria {

	public final EnumFields field;

	/**
	 * Read by SearchUtils: a value of 1 together with a positive department key widens the
	 * criterion to that department's hierarchy.
	 */
	public int aux = -1;
	public SearchItemOperator operator = SearchItemOperator.equal;
	private FieldTypesEnum valType = null;
	/**
	 * Null both before any setter and after one that received empty input; hasValue checks this
	 * together with the type tag.
	 */
	private Object value = null;
	private boolean	ignoreCase = false;

	
	public SearchCriteria(final EnumFields field) {
		this.field = field;
		SafeGuard.notNull(field);
	}

	
	public FieldTypesEnum getValueType() {
		return valType;
	}


	/**
	 * Switches on the type tag, so a criterion whose setValue was never called fails here with a
	 * NullPointerException rather than returning "". Money values render through CMPrice.getPrice;
	 * any other non-null value uses its toString, and null gives "".
	 */
	public String stringValue() {
		switch (getValueType()) {
			case FIELDTYPE_MONEY:
				if (null != value) {
					return ((CMPrice)value).getPrice();
				}
				break;
			default:
				break;
		}
		
		return value != null ? value.toString() : "";
	}


	/**
	 * True only when the stored value is the Long 1; another type fails the cast, and a null value
	 * fails on unboxing.
	 */
	public boolean booleanValue() {
		return 1L == (Long)value;
	}

	
	public long longValue() {
		return (Long)value;
	}

	
	/**
	 * Unlike the other readers this one accepts several stored types and never throws: text is
	 * parsed, e.g. "12" gives 12 and "abc" gives 0; a null or any other type also gives 0.
	 */
	public int intValue() {
		if (value instanceof String) {
			try {
				return Integer.parseInt((String)value);
			}
			catch (final NumberFormatException ex) {
				// unparsable text counts as 0
			}
		}
		else
			if (value instanceof Integer) {
				return (Integer)value;
			}
			else
				if (value instanceof Long) {
					// Narrowing keeps the low 32 bits, so 3000000000 becomes -1294967296; a Double
					// such as 3.9 is truncated to 3.
					return ((Long)value).intValue();
				}
				else
					if (value instanceof Double) {
						return ((Double)value).intValue();
					}
		return 0;
	}


	/**
	 * Keeps the low 16 bits of the stored Long, so 70000 reads as 4464.
	 */
	public short shortValue() {
		return ((Long)value).shortValue();
	}


	public Double doubleValue() {
		return (Double)value;
	}


	public Date dateValue() {
		return (Date)value;
	}


	/**
	 * False both when no type was set and when the last setter stored null, for example
	 * setValue(FIELDTYPE_INTEGER, "NULL").
	 */
	public boolean hasValue() {
		return (null != getValueType() && null != value);
	}


	/**
	 * For integers and floats the output parses back through setValue(FieldTypesEnum, String) to
	 * the same value, e.g. Long 42 gives "42"; without a type tag the result is "".
	 */
	public String serializedValue() {
		if (null == getValueType())
			return "";

		switch (getValueType()) {
			case FIELDTYPE_MONEY:
				return null != value ? ((CMPrice)value).getPrice() : "";

			case FIELDTYPE_UNUSED:
			case FIELDTYPE_CHAR:
				return stringValue();

			case FIELDTYPE_INTEGER:
				return null != value ? Long.toString(longValue()) : "";

			case FIELDTYPE_FLOAT:
				return null != value ? Double.toString(doubleValue()) : "";

			case FIELDTYPE_DATE:
				// The date branches pass the stored Date on unchecked, so a null value reaches the
				// CMDate helpers.
				return CMDate.dateToLocaleIndependentString(dateValue());

			case FIELDTYPE_DATETIME:
				return CMDate.datetimeToLocaleIndependentString(dateValue());
		}
		return "";
	}


	public void setValue(final FieldTypesEnum dataType, final String value) {
		SafeGuard.notNull(dataType);
		valType = dataType;
		// The type tag is kept even when the text is empty, missing or the literal "NULL"; the
		// value is then null, so hasValue reports false.
		if ((null == value) || "".equals(value) || "NULL".equals(value)) {
			this.value = null;
		}
		else {
			switch (dataType) {
				case FIELDTYPE_MONEY:
					this.value = new CMPrice(value);
					break;
				case FIELDTYPE_CHAR:
					this.value = value;
					break;
				case FIELDTYPE_INTEGER:
					// Non-numeric text is not caught here: Long.parseLong and Double.parseDouble
					// propagate NumberFormatException to the caller, after the type tag has
					// already been changed.
					this.value = Long.parseLong(value);
					break;
				case FIELDTYPE_FLOAT:
					this.value = Double.parseDouble(value);
					break;
				case FIELDTYPE_DATE:
					this.value = CMDate.stringLocaleIndependentToDate(value);
					break;
				case FIELDTYPE_DATETIME:
					this.value = CMDate.stringLocaleIndependentToDatetime(value);
					break;

				default:
					SafeGuard.fail("data type not specified");
			}
		}
	}


	/**
	 * Marks the criterion as a char criterion; an empty string leaves the value null.
	 */
	public void setValue(final String string) {
		SafeGuard.notNull(string);
		valType = FieldTypesEnum.FIELDTYPE_CHAR;
		if ((null == string) || "".equals(string)) {
			this.value = null;
		}
		else {
			this.value = string;
		}
	}
	

	/**
	 * This and the int and short overloads all widen to Long, which is what longValue, shortValue
	 * and booleanValue cast to.
	 */
	public void setValue(final long integer) {
		valType = FieldTypesEnum.FIELDTYPE_INTEGER;
		value = Long.valueOf(integer);
	}


	public void setValue(final int integer) {
		valType = FieldTypesEnum.FIELDTYPE_INTEGER;
		value = Long.valueOf(integer);
	}


	public void setValue(final short integer) {
		valType = FieldTypesEnum.FIELDTYPE_INTEGER;
		value = Long.valueOf(integer);
	}


	public void setValue(final double dOuble) {
		valType = FieldTypesEnum.FIELDTYPE_FLOAT;
		value = Double.valueOf(dOuble);
	}


	/**
	 * Accepts only the two date types; the Date object is stored as given, not copied, so later
	 * changes to it change the criterion.
	 */
	public void setValue(final FieldTypesEnum dataType, final Date value) {
		SafeGuard.notNull(dataType);
		valType = dataType;
		if (null == value) {
			this.value = null;
		}
		else {
			switch (dataType) {
				case FIELDTYPE_DATE:
					this.value = value;
					break;
				case FIELDTYPE_DATETIME:
					this.value = value;
					break;

				default:
					SafeGuard.fail("data type not specified");
			}
		}
	}

	
	/**
	 * A price equal to Empty.Price is stored as null, so hasValue treats it like no price at all.
	 */
	public void setValue(final CMPrice price) {
		SafeGuard.notNull(price);
		valType = FieldTypesEnum.FIELDTYPE_MONEY;
		if ((null == price) || Empty.Price.equals(price)) {
			this.value = null;
		} else {
			this.value = price;
		}
	}


	public boolean isIgnoreCase() {
		return ignoreCase;
	}


	public void setIgnoreCase(final boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}


	@Override
	public final String toString() {
		if (null == field) {
			return getClass().getSimpleName();
		}
		return getClass().getSimpleName() + " " + field.fieldName() + " " + operator + " " + value;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + aux;
		result = prime * result + ((field == null) ? 0 : field.hashCode());
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		result = prime * result + ((valType == null) ? 0 : valType.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}


	/**
	 * ignoreCase is not compared, so two criteria differing only in that flag are equal and share
	 * a hash code; the value is compared with its own equals.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SearchCriteria))
			return false;
		final SearchCriteria other = (SearchCriteria) obj;
		if (aux != other.aux)
			return false;
		if (field != other.field)
			return false;
		if (operator != other.operator)
			return false;
		if (valType != other.valType)
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		}
		else
			if (!value.equals(other.value))
				return false;
		return true;
	}

}

package com.drasalor.lago.lfc.scripting;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/**
 * The class wraps the return values of evaluated script commands. The values are kept as strings and, where the
 * string can be recognized, in a typed form as well.
 */
public class ScriptReturnValue extends ScriptCompilerConstants {

	final static ScriptReturnValue NONE = new ScriptReturnValue();
	final ScriptReturnType type;
	final boolean bool;
	final int integer;
	final BigDecimal flOat;
	final char chAr;
	/**
	 * format() replaces this string, and hashCode and equals include it, so formatting changes the
	 * hash and equality of the value.
	 */
	String string; // formatted string, NOT FINAL AND COULD BE CHANGED!

	private ScriptReturnValue() { // set the type to TYPE_UNDEF
		this.type = ScriptReturnType.TYPE_UNDEF;
		this.bool = false;
		// -1 marks "no integer", but the string "-1" also yields -1, so check getType.
		this.integer = -1;
		this.flOat = null;
		this.chAr = 0;
		this.string = "";
	}

	/**
	 * Constructor for string values. All values (even dates, integers ...) have to bring their STRINGREPRESENTATION!
	 *
	 * @param value the string value, MUST NOT BE NULL!
	 */
	ScriptReturnValue(String value, Locale locale) {
		SafeGuard.notNull(value, "a value string is null");
		ScriptReturnType type = ScriptReturnType.TYPE_STRING;
		boolean bool = false;
		int integer = -1;
		BigDecimal decimalValue = null;
		char character = 0;
		String string = value;

		// an empty string or whitespace at the start or end keeps the type TYPE_STRING, independently of the content
		boolean isString = (0 == string.length() || (0 < string.length()
				&& (Character.isWhitespace(string.charAt(0)) || Character.isWhitespace(string.charAt(string.length() - 1)))));

		if (0 == string.length()) {
			type = ScriptReturnType.TYPE_STRING;
		} else if (1 == string.length()) {
			// A single character stays TYPE_CHAR unless the number branch below re-types it, e.g.
			// "5" ends as TYPE_INTEGER with chAr still '5'.
			type = ScriptReturnType.TYPE_CHAR;
			character = string.charAt(0);
		} else if ("True".equalsIgnoreCase(string)) {
			bool = true;
			if (!isString) {
				type = ScriptReturnType.TYPE_BOOLEAN;
			}
		} else if ("False".equalsIgnoreCase(string)) {
			bool = false;
			if (!isString) {
				type = ScriptReturnType.TYPE_BOOLEAN;
			}
		}

		/*
		 * Search for number chars first instead of relying on the parser exceptions only.
		 */
		if (0 != string.length() && string.matches("[0-9.,-]*")) { // only create if num
			try { // first test the plain decimal format ...
				decimalValue = new BigDecimal(string, MATHC_ON_TEXT);
			} catch (NumberFormatException nfe) { // try locale number format ...
				// Reached when the plain form fails, e.g. for a comma; the locale decides the
				// separators, so "1.234,5" parses as 1234.5 in a German locale.
				DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(locale);
				df.setParseBigDecimal(true);
				try { // parser can throw but returns a bd ...
					// setParseBigDecimal(true) makes the result a BigDecimal; a ParseException
					// comes when the whole string does not parse, and decimalValue then stays null.
					ParsePosition pos = new ParsePosition(0);
					BigDecimal parsed = (BigDecimal) df.parseObject(string, pos);
					if (null == parsed || pos.getIndex() != string.length()) {
						throw new ParseException(string, pos.getIndex());
					}
					decimalValue = parsed;
					decimalValue.abs(MATHC_ON_TEXT);
				} catch (ParseException pe) { } // then there is no digit string
			}

			try {
				if (null != decimalValue) {
					if (!isString) {
						// Set FLOAT first: intValueExact throws for a fraction or a value outside
						// int range, which leaves FLOAT and integer at -1, e.g. "1.5" or
						// "3000000000"; "3.0" becomes INTEGER 3.
						type = ScriptReturnType.TYPE_FLOAT;
					}
					integer = decimalValue.intValueExact();
					if (!isString) {
						type = ScriptReturnType.TYPE_INTEGER;
					}
				}
			} catch (ArithmeticException | NumberFormatException ex) {
				;
			}
		}

		this.type = type;
		this.bool = bool;
		this.integer = integer;
		this.flOat = decimalValue;
		this.chAr = character;
		this.string = string;
	}

	ScriptReturnValue(boolean bool, Locale locale) {
		// "True" and "False" re-parse to TYPE_BOOLEAN.
		this(bool ? "True" : "False", locale);
	}

	ScriptReturnValue(int integer, Locale locale) {
		this(Integer.toString(integer), locale);
	}

	ScriptReturnValue(BigDecimal bcd, Locale locale) {
		this(toString(bcd), locale);
	}

	/**
	 * Integral values within long range lose their scale, e.g. 2.00 gives "2"; others are stripped
	 * and written without exponent, e.g. 1.50 gives "1.5" and 1E+20 gives the full digit string.
	 * null gives "0".
	 */
	private final static String toString(BigDecimal bcd) {
		if (null == bcd) {
			bcd = BigDecimal.ZERO;
		}
		String ret;
		try {
			ret = Long.toString(bcd.longValueExact());
		} catch (ArithmeticException e) {
			bcd = bcd.stripTrailingZeros();
			ret = bcd.toPlainString();
		}
		return ret;
	}

	@Override
	public String toString() {
		return "ReturnValue : " + this.string;
	}

	public ScriptReturnType getType() {
		return this.type;
	}

	public boolean booleanValue() {
		return this.bool;
	}

	public int intValue() {
		return this.integer;
	}

	public BigDecimal floatValue() {
		return this.flOat;
	}

	public char charValue() {
		return this.chAr;
	}

	public String stringValue() {
		return this.string;
	}

	// formats a date or datetime string according to the expected field type
	void format(IFormatter formatter, FieldTypesEnum fieldType) {
		// Only TYPE_STRING values are reformatted; numbers, chars and booleans keep their text.
		if (null != fieldType && ScriptReturnType.TYPE_STRING == type) {
			switch (fieldType) {
				case FIELDTYPE_DATETIME:
					try {
						Date datetime = CMDate.stringLocaleIndependentToDatetime(this.string);
						// A null or default date keeps the original string.
						if (null != datetime && !CMDate.isDefaultDate(datetime)) {
							String formatted = formatter.formatDate(datetime, FieldType.DATETIME);
							this.string = formatted;
						}
					} catch (IllegalArgumentException e) {
						; // keep the string as it is
					}
					break;
				case FIELDTYPE_DATE:
					try {
						Date date = CMDate.stringLocaleIndependentToDate(this.string);
						if (null != date && !CMDate.isDefaultDate(date)) {
							String formatted = formatter.formatDate(date, FieldType.DATE);
							this.string = formatted;
						}
					} catch (IllegalArgumentException e) {
						; // keep the string as it is
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.bool ? 1231 : 1237);
		result = prime * result + this.chAr;
		result = prime * result + ((this.flOat == null) ? 0 : this.flOat.hashCode());
		result = prime * result + this.integer;
		result = prime * result + ((this.string == null) ? 0 : this.string.hashCode());
		result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ScriptReturnValue other = (ScriptReturnValue) obj;
		if (this.bool != other.bool) {
			return false;
		}
		if (this.chAr != other.chAr) {
			return false;
		}
		if (this.flOat == null) {
			if (other.flOat != null) {
				return false;
			}
		} else if (!this.flOat.equals(other.flOat)) {
			return false;
		}
		if (this.integer != other.integer) {
			return false;
		}
		if (this.string == null) {
			if (other.string != null) {
				return false;
			}
		} else if (!this.string.equals(other.string)) {
			return false;
		}
		return this.type == other.type;
	}

}

/*
 * Creates input validators that turn user text into typed values, one per property value type. The
 * numeric ones share NumericInputValidator, which parses with a locale NumberFormat, demands that
 * the whole text be consumed and hands conversion and range checks to castParseResult, where a
 * null return means out of range. Each numeric instance lazily builds and keeps its format and
 * localized error message. forPropertyValueType chooses among these and the date and money
 * validators of the same package.
 */
package com.drasalor.lago.lfc.interaction.impl.validation.input;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.Controller2ResId;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class InputValidatorFactory {
	/**
	 * Accepts locale-formatted decimal numbers and yields Double values.
	 */
	private static class DoubleValidator extends NumericInputValidator {
		
		DoubleValidator(Locale locale) {
			super(locale);
		}

		@Override
		protected NumberFormat createFormat() {
			NumberFormat format = NumberFormat.getNumberInstance(this.locale);
			// Allows up to 20 fraction digits so formatting does not round values to the default
			// of three.
			format.setMaximumFractionDigits(20);
			return format;
		}

		@Override
		protected String createInvalidMsg() {
			return ResourceMgr.getInstance(this.locale).getText(Controller2ResId.InvalidFloat);
		}

		@Override
		protected Object castParseResult(Number parsed) {
			// NumberFormat.parse yields a Long for integral text, e.g. "12" gives Long 12, which
			// is widened here to Double 12.0.
			if(parsed instanceof Double) {
				return ((Double)parsed).doubleValue();
			}
			else {
				double dblParsed = parsed.doubleValue();
				if(dblParsed > Double.MAX_VALUE || dblParsed < -Double.MAX_VALUE) {
					return null;
				}
				else {
					return Double.valueOf(dblParsed);
				}
				
			}
		}
	}
	
	/**
	 * Yields Long values; fractional input is rejected by the full-consumption check in validate.
	 */
	private static class LongValidator extends NumericInputValidator {

		LongValidator(Locale locale) {
			super(locale);
		}
		
		@Override
		protected NumberFormat createFormat() {
			// The integer instance stops parsing at a decimal separator, so validate rejects a
			// fractional input such as "2.7" because it was not consumed in full.
			NumberFormat format = NumberFormat.getIntegerInstance(this.locale);
			format.setMaximumFractionDigits(0);
			return format;
		}

		@Override
		protected String createInvalidMsg() {
			return ResourceMgr.getInstance(this.locale).getText(Controller2ResId.InvalidInteger);
		}

		@Override
		protected Object castParseResult(Number parsed) {
			// Any other Number, such as a Double for text beyond the long range, is converted with
			// longValue, which saturates at the long limits.
			return (parsed instanceof Long) ? ((Long)parsed).longValue() : Long.valueOf(parsed.longValue());
		}
		
	}

	/**
	 * Yields Integer values limited to the int range.
	 */
	private static class IntValidator extends NumericInputValidator {

		IntValidator(Locale locale) {
			super(locale);
		}
		
		@Override
		protected NumberFormat createFormat() {
			NumberFormat format = NumberFormat.getIntegerInstance(this.locale);
			format.setMaximumFractionDigits(0);
			return format;
		}

		@Override
		protected String createInvalidMsg() {
			return ResourceMgr.getInstance(this.locale).getText(Controller2ResId.InvalidInteger);
		}

		@Override
		protected Object castParseResult(Number parsed) {
			if(parsed instanceof Integer) {
				return ((Integer)parsed).intValue();
			}
			// Values outside the int range return null, which validate reports as invalid; e.g.
			// "3000000000" parses as Long 3000000000, above Integer.MAX_VALUE 2147483647.
			long tempParsedValue = parsed.longValue();
			if(tempParsedValue > Integer.MAX_VALUE || tempParsedValue < Integer.MIN_VALUE) {
				return null;
			}
			return Integer.valueOf((int)tempParsedValue);
		}
	}
	
	/**
	 * Yields Short values; e.g. "40000" parses but exceeds Short.MAX_VALUE 32767, so
	 * castParseResult returns null and the input is invalid.
	 */
	private static class ShortValidator extends NumericInputValidator {

		ShortValidator(Locale locale) {
			super(locale);
		}
		
		@Override
		protected NumberFormat createFormat() {
			NumberFormat format = NumberFormat.getIntegerInstance(this.locale);
			format.setMaximumFractionDigits(0);
			return format;
		}

		@Override
		protected String createInvalidMsg() {
			return ResourceMgr.getInstance(this.locale).getText(Controller2ResId.InvalidShort);
		}

		@Override
		protected Object castParseResult(Number parsed) {
			if(parsed instanceof Short) {
				return (Short)parsed;
			}
			else {
				long tempParsedValue = parsed.longValue();
				if(tempParsedValue > Short.MAX_VALUE || tempParsedValue < Short.MIN_VALUE) {
					return null;
				}
				else {
					return Short.valueOf(parsed.shortValue());
				}
			}
		}
	}
	
	/**
	 * Accepts only the exact lowercase words "true" and "false"; anything else, including null and
	 * "TRUE", is invalid without a message.
	 */
	private static class BooleanValidator implements IInputValidator {

		@Override
		public IInputValidationResult validate(String inputText) {
			if("true".equals(inputText) || "false".equals(inputText)) {
				return new InputValidationResult(IValidationResult.State.VALID, null, Boolean.valueOf(inputText));
			}
			else {
				return new InputValidationResult(IValidationResult.State.INVALID, null, null);
			}
		}

		@Override
		public String format(Object value) {
			return value != null ? value.toString() : null;
		}
	}
	
	/**
	 * Template for the numeric validators: subclasses supply the format, message and conversion,
	 * while this class parses, checks and caches.
	 */
	public abstract static class NumericInputValidator implements IInputValidator {
		protected final Locale locale;
		private NumberFormat format;
		private String invalidMsg;
		
		private NumericInputValidator(Locale locale) {
			this.locale = locale;
		}

		protected abstract NumberFormat createFormat();
		
		protected abstract String createInvalidMsg();
		
		protected abstract Object castParseResult(Number parsed);
		

		@Override
		public IInputValidationResult validate(String inputText) {
			if(inputText == null) {
				return new InputValidationResult(IValidationResult.State.VALID, null, null);
			}
			else {
				try {
					ParsePosition parsePosition = new ParsePosition(0);
					Number parsed = getFormat().parse(inputText, parsePosition);
					// Valid only when the format consumed the whole text and the result is finite;
					// e.g. "12abc" parses 12 but stops at index 2 of 5, so it is invalid.
					if(parsed != null && parsePosition.getErrorIndex() == -1 && parsePosition.getIndex() == inputText.length() && parsed.doubleValue() != Double.POSITIVE_INFINITY && parsed.doubleValue() != Double.NEGATIVE_INFINITY) {
						// A null from castParseResult signals a value outside the target type's
						// range.
						Object value = this.castParseResult(parsed);
						if(value == null) {
							return new InputValidationResult(IValidationResult.State.INVALID, getInvalidMsg(), null);
						}
						else {
							return new InputValidationResult(IValidationResult.State.VALID, null, value);
						}
					}
					else {
						return new InputValidationResult(IValidationResult.State.INVALID, getInvalidMsg(), null);
					}
				}
				catch(Exception e) {
					return new InputValidationResult(IValidationResult.State.INVALID, getInvalidMsg(), null);
				}
			}
		}

		@Override
		public String format(Object value) {
			// Null and values the format cannot handle both format as the empty string.
			if(value == null) {
				return "";
			}
			else {
				try {
					return getFormat().format(value);
				}
				catch(Exception e) {
					return "";
				}
			}
		}

		/**
		 * Created on first use and then reused by every parse and format call on this instance.
		 */
		protected NumberFormat getFormat() {
			if(this.format == null) {
				this.format = createFormat();
			}
			return this.format;
		}

		/**
		 * The localized message is looked up once and cached for later failures.
		 */
		protected String getInvalidMsg() {
			if(this.invalidMsg == null) {
				this.invalidMsg = createInvalidMsg();
			}
			return this.invalidMsg;
		}
	}
	
	public static IInputValidator forDoubles(Locale locale) {
		return new DoubleValidator(locale);
	}
	
	public static IInputValidator forLongs(Locale locale) {
		return new LongValidator(locale);
	}
	
	public static IInputValidator forInts(Locale locale) {
		return new IntValidator(locale);
	}
	
	/**
	 * Reached through the SHORT case of forPropertyValueType.
	 */
	private static IInputValidator forShorts(Locale locale) {
		return new ShortValidator(locale);
	}
	
	/**
	 * The locale argument does not affect the result, since boolean text is matched literally.
	 */
	public static IInputValidator forBooleans(Locale locale) {
		return new BooleanValidator();
	}
	
	/**
	 * Every input, null included, is valid and carried unchanged as the value; format uses
	 * toString.
	 */
	public static IInputValidator forStrings(Locale locale) {
		return new IInputValidator() {
			@Override
			public IInputValidationResult validate(String inputText) {
				return new InputValidationResult(IValidationResult.State.VALID, null, inputText);
			}

			@Override
			public String format(Object value) {
				return value != null ? value.toString() : null;
			}
		};
	}
	
	public static IInputValidator forMoney(Locale locale) {
		return new MoneyInputValidator(locale);
	}
	
	/**
	 * DATE and DATE_TIME differ only in the dateTime flag; any type not listed here yields null,
	 * so callers must handle a missing validator.
	 */
	public static IInputValidator forPropertyValueType(PropertyValueTypeEnum valueType, Locale locale) {
		switch(valueType) {
			case DATE:
                return new DateInputValidator(locale, false);
            case DATE_TIME:
                return new DateInputValidator(locale, true);
            case DOUBLE:
				return forDoubles(locale);
            case LONG:
                return forLongs(locale);
            case INT:
                return forInts(locale);
			case SHORT:
				return forShorts(locale);
			case STRING:
				return forStrings(locale);
			case BOOLEAN:
				return forBooleans(locale);
			case MONEY:
				return new MoneyInputValidator(locale);
			default:
				return null;
		}
	}
}

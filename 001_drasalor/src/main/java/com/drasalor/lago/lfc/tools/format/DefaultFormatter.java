/*
 * Renders values as locale-dependent text for each FieldType. Numbers go through two NumberFormat
 * instances: defaultNf has no grouping and up to seven fraction digits, and currencyNf has exactly
 * two. Dates use an optional SimpleDateFormat per kind, or else CMDate's locale form, and times
 * are built from the Calendar field. formatString first parses locale-independent text, then
 * reuses the other format methods, and returns the input unchanged when parsing fails or gives
 * null. The Calendar and defaultNf are changed during calls and are shared by all calls on the
 * instance.
 */
package com.drasalor.lago.lfc.tools.format;

import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.types.CMDate;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of the formatter using locale information
 */
public class DefaultFormatter implements IFormatter {

	private final Locale locale;
	private final Calendar calendar;
	private final NumberFormat defaultNf;
	private final NumberFormat currencyNf;

	/**
	 * Both stay null until their setter is called; while null, formatDate falls back to CMDate for
	 * that kind.
	 */
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat dateTimeFormat;

	/**
	 * Create a new formatter with locale obtained from session
	 */
	public DefaultFormatter() {
		this(LagoSession.getCurrent().getLocale());
	}

	/**
	 * Create a new formatter
	 * 
	 * @param locale
	 *            specified locale
	 */
	public DefaultFormatter(Locale locale) {
		this.locale = locale;
		this.calendar = Calendar.getInstance(locale);
		this.defaultNf = NumberFormat.getNumberInstance(locale);
		this.defaultNf.setGroupingUsed(false);
		this.defaultNf.setMaximumFractionDigits(7);
		this.currencyNf = NumberFormat.getNumberInstance(locale);
		this.currencyNf.setMinimumFractionDigits(2);
		this.currencyNf.setMaximumFractionDigits(2);
	}

	protected Calendar getCalendar() {
		return calendar;
	}

	public void setDateFormat(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setDateTimeFormat(SimpleDateFormat dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

	@Override
	public String formatDate(Date date, FieldType type) {
		switch (type) {
		case DATE:
			// A custom format replaces a null date with CMDate.getDefaultDate(), whereas the
			// fallback hands the null on to CMDate.
			if (dateFormat != null) {
				if (date == null) {
					return dateFormat.format(CMDate.getDefaultDate());
				} else {
					return dateFormat.format(date);
				}
			} else {
				return CMDate.getInstance(locale).dateToString(date);
			}
		case DATETIME:
			if (dateTimeFormat != null) {
				if (date == null) {
					return dateTimeFormat.format(CMDate.getDefaultDate());
				} else {
					return dateTimeFormat.format(date);
				}
			} else {
				return CMDate.getInstance(locale).datetimeToString(date);
			}
		case TIME:
			// Only hour and minute are kept, e.g. 9:05:30 gives "09:05".
			calendar.setTime(date);
			return String.format("%02d:%02d",
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));
		}
		// Any other type, including STRING, INTEGER and MONEY, gives an empty string.
		return "";
	}

	@Override
	public String formatInteger(long integer, FieldType type) {
		// The type is ignored; grouping is off, so 1234567 gives "1234567".
		return defaultNf.format(integer);
	}

	@Override
	public String formatReal(double real, FieldType type) {
		switch (type) {
		case INTEGER:
			// The cast truncates toward zero, so 3.9 gives "3" and -3.9 gives "-3".
			return defaultNf.format((long) real);
		default:
			// valueOf uses the shortest decimal text of the double, and stripping zeros leaves the
			// scale equal to the count of significant fraction digits, e.g. 2.50 gives scale 1 and
			// prints "2.5".
			BigDecimal bg = BigDecimal.valueOf(real).stripTrailingZeros();
			return formatRealBg(bg, type);
		}
	}

	@Override
	public String formatString(String string, FieldType type) {
		String str = string;
		switch (type) {
		case DATE:
			try {
				Date date = CMDate.stringLocaleIndependentToDate(string);
				if (date != null) {
					str = formatDate(date, type);
				}
			} catch (IllegalArgumentException eil) {
				// This is an expected exception
			}
			break;
		case DATETIME:
			try {
				Date datetime = CMDate
						.stringLocaleIndependentToDatetime(string);
				if (datetime != null) {
					str = formatDate(datetime, type);
				}
			} catch (IllegalArgumentException eil) {
				// This is an expected exception
			}
			break;
		case TIME:
			try {
				// TIME text is read with the date-time parser, then only hour and minute are
				// printed.
				Date time = CMDate.stringLocaleIndependentToDatetime(string);
				if (time != null) {
					str = formatDate(time, type);
				}
			} catch (IllegalArgumentException eil) {
				// This is an expected exception
			}
			break;
		case INTEGER:
			try {
				long value = Long.parseLong(string);
				str = formatInteger(value, type);
			} catch (NumberFormatException nfe) {
				// This is an expected exception
			}
			break;
		case MONEY:
			str = formatPrice(string);
			break;
		case REAL:
			try {
				str = formatRealBg(new BigDecimal(string), type);
			} catch (NumberFormatException nfe) {
				// This is an expected exception
			}
			break;
		case NONE:
		case STRING:
		default:
			break;
		}
		return str;
	}

	/**
	 * Reads the text as an amount in hundredths. "12345" becomes 123.45, and "5" is padded to
	 * "005" and becomes 0.05; each is printed with two fraction digits and locale grouping. Empty
	 * text gives an empty string, and text that is not a number is returned unchanged.
	 */
	private String formatPrice(String price) {

		String value = "";

		if (price.isEmpty()) {
			return value;
		}

		// the last two digits are the fractional part
		String paddedPrice = price;
		if (price.length() <= 2) {
			paddedPrice = "00" + price;
		}

		int separator = paddedPrice.length() - 2;
		String integral = paddedPrice.substring(0, separator);
		String fractional = paddedPrice.substring(separator);

		try {
			BigDecimal fPrice = new BigDecimal(integral + "." + fractional);
			value = currencyNf.format(fPrice);
		} catch (NumberFormatException e) {
			// This is an expected exception
			value = price;
		}

		return value;
	}

	/**
	 * Forces at least as many fraction digits as the scale, so 1.50 parsed from text with scale 2
	 * keeps "1.50". NumberFormat treats a negative scale, as from 1.2E+3, as zero. A minimum above
	 * the maximum of seven also raises the maximum, which is why both limits are restored in the
	 * finally block.
	 */
	private String formatRealBg(BigDecimal bg, FieldType type) {

		int min = defaultNf.getMinimumFractionDigits();
		int max = defaultNf.getMaximumFractionDigits();

		defaultNf.setMinimumFractionDigits(bg.scale());

		try {
			return defaultNf.format(bg.doubleValue());
		} finally {
			defaultNf.setMinimumFractionDigits(min);
			defaultNf.setMaximumFractionDigits(max);
		}
	}
}

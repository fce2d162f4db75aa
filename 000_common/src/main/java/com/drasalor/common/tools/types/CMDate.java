package com.drasalor.common.tools.types;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date helpers. The default date 1900-01-01 stands for "no date" in the database; every date
 * before the default date range end (1901-01-01) counts as default date. Locale independent
 * forms are "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" (sortable); an instance formats for a locale.
 */
public class CMDate {
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static volatile String fallbackFormat = "";

	private final Locale locale;

	private CMDate(Locale locale) {
		this.locale = locale != null ? locale : Locale.getDefault();
	}

	/** For the default locale. */
	public static CMDate getInstance() {
		return new CMDate(Locale.getDefault());
	}

	public static CMDate getInstance(Locale locale) {
		return new CMDate(locale);
	}

	public Locale getLocale() {
		return locale;
	}

	// ---------------------------------------------------------------- default date

	/** 1900-01-01 00:00, a new object on every call. */
	public static Date getDefaultDate() {
		return new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime();
	}

	/** 1901-01-01 00:00: dates before it are default dates. */
	public static Date getDefaultDateRangeEnd() {
		return new GregorianCalendar(1901, Calendar.JANUARY, 1).getTime();
	}

	public static boolean isDefaultDate(Date date) {
		return date != null && date.before(getDefaultDateRangeEnd());
	}

	// ---------------------------------------------------------------- locale independent

	public static String dateToLocaleIndependentString(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	public static String datetimeToLocaleIndependentString(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATETIME_PATTERN).format(date);
	}

	/** Parses "yyyy-MM-dd" (a time part is ignored); IllegalArgumentException if it cannot. */
	public static Date stringLocaleIndependentToDate(String text) {
		return parseStrict(text, DATE_PATTERN);
	}

	/** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; IllegalArgumentException if it cannot. */
	public static Date stringLocaleIndependentToDatetime(String text) {
		if (text != null && text.trim().length() <= DATE_PATTERN.length()) {
			return parseStrict(text, DATE_PATTERN);
		}
		return parseStrict(text, DATETIME_PATTERN);
	}

	private static Date parseStrict(String text, String pattern) {
		if (text == null) {
			throw new IllegalArgumentException("No date");
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid date: " + text, e);
		}
	}

	/** Parses a locale independent date or date time; null if it cannot. */
	public static Date parse(String text) {
		Pair<Date, Boolean> result = parseStr(text);
		return result.getSecond() ? result.getFirst() : null;
	}

	/** The parsed date and whether the text was a valid locale independent date (time). */
	public static Pair<Date, Boolean> parseStr(String text) {
		try {
			return new Pair<>(stringLocaleIndependentToDatetime(text), Boolean.TRUE);
		} catch (IllegalArgumentException e) {
			return new Pair<>(null, Boolean.FALSE);
		}
	}

	/** Sets the pattern convertDateWithFallbackFormat uses. */
	public static void setFallbackFormat(String pattern) {
		fallbackFormat = pattern != null ? pattern : "";
	}

	/** Parses with the fallback format; null if there is none or it does not match. */
	public static Date convertDateWithFallbackFormat(String text) {
		String pattern = fallbackFormat;
		if (pattern.isEmpty() || text == null) {
			return null;
		}
		try {
			return parseStrict(text, pattern);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- for the locale

	public String dateToString(Date date) {
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
	}

	public String datetimeToString(Date date) {
		return datetimeToString(date, false);
	}

	public String datetimeToString(Date date, boolean withSeconds) {
		return date == null ? "" : dateTimeFormat(withSeconds).format(date);
	}

	public DateFormat getDateFormat() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
	}

	public DateFormat getDateTimeFormat() {
		return dateTimeFormat(false);
	}

	private DateFormat dateTimeFormat(boolean withSeconds) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, withSeconds ? DateFormat.MEDIUM : DateFormat.SHORT, locale);
	}

	/** Parses a date as dateToString writes it; null if it cannot. */
	public Date stringToDate(String text) {
		try {
			return text == null ? null : DateFormat.getDateInstance(DateFormat.MEDIUM, locale).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Parses a date time as datetimeToString writes it (with or without seconds); null if it cannot. */
	public Date stringToDatetime(String text) {
		if (text == null) {
			return null;
		}
		for (boolean withSeconds : new boolean[] { true, false }) {
			try {
				return dateTimeFormat(withSeconds).parse(text.trim());
			} catch (ParseException e) {
				// next form
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- calculations

	/** The date at 00:00 of its day. */
	public static Date removeTime(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public static Date removeTimePartFromDate(Date date) {
		return removeTime(date);
	}

	/** Due dates of the workflow count by day; a default date stays as it is. */
	public static Date removeTimeForWorkflow(Date date) {
		return date == null || isDefaultDate(date) ? date : removeTime(date);
	}

	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	public static int getYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	/** "yyyyMMdd_HHmmss" of now, e.g. for file names. */
	public static String getCurrentDateTimeStamp() {
		return formatDateTimeForFile(new Date(), true);
	}

	/** "yyyyMMdd_HHmm", with seconds "yyyyMMdd_HHmmss". */
	public static String formatDateTimeForFile(Date date, boolean withSeconds) {
		return new SimpleDateFormat(withSeconds ? "yyyyMMdd_HHmmss" : "yyyyMMdd_HHmm").format(date);
	}

	public static LocalDate dateToLocalDate(Date date) {
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public static Date localDateToDate(LocalDate date) {
		return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public static LocalDateTime dateToLocalDateTime(Date date) {
		return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
	}

	public static Date localDateTimeToDate(LocalDateTime dateTime) {
		return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
	}
}

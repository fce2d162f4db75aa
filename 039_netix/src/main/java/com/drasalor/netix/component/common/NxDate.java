/*
 * Wraps a java.util.Date that holds a calendar day and falls back to midnight, 1 January 1900 in
 * the JVM default zone. Parsing from the database never throws: blank or unparsable text leaves
 * the fallback in place, and isDefaultDate detects that case. localTimeZoneToUTC, by contrast,
 * lets parse errors propagate.
 */
package com.drasalor.netix.component.common;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class NxDate {

	private Date value;

	private static final String UTC_DATE = "yyyy-MM-dd";

	public NxDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		// Default date -> 01.01.1900 00:00:00.000
		calendar.set(1900, 00, 01, 0, 0, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		value = calendar.getTime();
	}

	/**
	 * Reads "yyyy-MM-dd" text as midnight in the JVM default zone. Any exception is swallowed, so
	 * callers get the 1900 fallback instead of an error.
	 */
	public static NxDate fromDbValue(final String dbValue) {
		NxDate retValue = new NxDate();
		try {
			if (!StringUtils.isBlank(dbValue)) {
				LocalDate localDate = LocalDate.parse(dbValue, DateTimeFormatter.ofPattern(UTC_DATE));
				Date tempDate = Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
				if (tempDate != null) {
					retValue.value = tempDate;
				}
			}
		} catch (Exception ex) {
		}
		return retValue;
	}

	public static NxDate fromDate(final Date value) {
		NxDate retValue = new NxDate();
		try {
			if (value != null) {
				// The clone keeps later changes to the caller's Date from altering this instance.
				retValue.value = (Date) value.clone();
			}
		} catch (Exception ex) {
		}
		return retValue;
	}

	public static NxDate localTimeZoneToUTC(final String value, final Locale locale, final TimeZone timeZone) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(UTC_DATE, locale);
		LocalDate date = LocalDate.parse(value, formatter);
		// Takes midnight of the parsed day in the given zone. For example, in a UTC+2 zone this
		// becomes 22:00 UTC of the previous day. Bad text raises DateTimeParseException.
		return fromDate(Date.from(date.atStartOfDay().atZone(timeZone.toZoneId()).toInstant()));
	}

	public boolean isDefaultDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		// Default date -> 01.01.1900 00:00:00.000
		calendar.set(1900, 00, 01, 0, 0, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		// Rebuilds the 1900 fallback using the current default zone. It matches a
		// default-constructed instance only while that zone is unchanged.
		return calendar.getTimeInMillis() == value.getTime() ? true : false;
	}

	public Date toDate() {
		return value;
	}
}

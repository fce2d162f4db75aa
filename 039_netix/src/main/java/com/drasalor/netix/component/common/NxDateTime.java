/*
 * Wraps a java.util.Date that holds an instant and falls back to midnight, 1 January 1900 in the
 * JVM default zone. fromDbValue reads database text that carries a numeric offset and swallows
 * every error, leaving the fallback. localTimeZoneToUTC reads a wall-clock time in a caller-given
 * zone and lets parse errors propagate. isDefaultDate reports whether the fallback was kept.
 */
package com.drasalor.netix.component.common;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class NxDateTime {

	private Date value;

	// Database date-time format with zone offset
	private static final String COMO_DATE_TIME = "yyyy-MM-dd HH:mm:ssZ";
	// Date-time format with optional seconds and optional offset
	private static final String FLEXIBLE_UTC_DATE_TIME = "yyyy-MM-dd'T'HH:mm[':'ss][XXX]";

	public NxDateTime() {
		GregorianCalendar calendar = new GregorianCalendar();
		// Default date -> 01.01.1900 00:00:00.000
		calendar.set(1900, 00, 01, 0, 0, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		value = calendar.getTime();
	}

	/**
	 * The "Z" pattern letter expects an offset such as +0200. With that offset, "...
	 * 10:00:00+0200" yields 08:00 UTC. Text without an offset fails to parse, and the fallback is
	 * returned.
	 */
	public static NxDateTime fromDbValue(final String dbValue) {
		NxDateTime retValue = new NxDateTime();
		try {
			if (!StringUtils.isBlank(dbValue)) {
				ZonedDateTime parsedDate = ZonedDateTime.parse(dbValue,
						DateTimeFormatter.ofPattern(COMO_DATE_TIME));
				Date tempDate = Date.from(parsedDate.toInstant());

				if (tempDate != null) {
					retValue.value = tempDate;
				}
			}
		} catch (Exception ex) {
		}
		return retValue;
	}

	public static NxDateTime fromDate(final Date value) {
		NxDateTime retValue = new NxDateTime();
		try {
			if (value != null) {
				retValue.value = (Date) value.clone();
			}
		} catch (Exception ex) {
		}
		return retValue;
	}

	/**
	 * Treats the wall-clock time as belonging to fromZone, then expresses that same instant in
	 * toZone.
	 */
	private static ZonedDateTime toZone(final LocalDateTime time, final ZoneId fromZone, final ZoneId toZone) {
		final ZonedDateTime zonedtime = time.atZone(fromZone);
		return zonedtime.withZoneSameInstant(toZone);
	}

	/**
	 * Seconds and offset are both optional in the pattern. Parsing into a LocalDateTime drops any
	 * parsed offset, so the text is always read in the given zone. For example, "...T10:30" in a
	 * UTC+2 zone gives the instant 08:30 UTC.
	 */
	public static NxDateTime localTimeZoneToUTC(final String value, final Locale locale, final TimeZone timeZone) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(FLEXIBLE_UTC_DATE_TIME, locale);
		LocalDateTime dateTime = LocalDateTime.parse(value, formatter);
		return fromDate(Date.from(toZone(dateTime, timeZone.toZoneId(), ZoneOffset.UTC).toInstant()));
	}

	public boolean isDefaultDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		// Default date -> 01.01.1900 00:00:00.000
		calendar.set(1900, 00, 01, 0, 0, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		// Compares against a 1900 sentinel rebuilt in the current default zone. It is reliable
		// only while that zone matches the one in use at construction.
		return calendar.getTimeInMillis() == value.getTime() ? true : false;
	}

	public Date toDate() {
		return value;
	}

}

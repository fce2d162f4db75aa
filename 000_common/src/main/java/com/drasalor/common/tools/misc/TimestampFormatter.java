/*
 * Turns a Date into locale-dependent text through java.text.DateFormat; the one-argument format
 * includes seconds.
 */
package com.drasalor.common.tools.misc;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats time stamps (date and time) for a locale.
 */
public class TimestampFormatter {
	private final Locale locale;

	public TimestampFormatter(Locale locale) {
		this.locale = locale;
	}

	public String format(Date timestamp) {
		return format(timestamp, true);
	}

	public String format(Date timestamp, boolean withSeconds) {
		// The date part is always MEDIUM style; choosing SHORT for the time drops the seconds.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, withSeconds ? DateFormat.MEDIUM : DateFormat.SHORT, locale).format(timestamp);
	}
}

/*
 * Formats dates as DefaultFormatter does, except that TIME values become a four-digit 24-hour
 * string.
 */
package com.drasalor.lago.lfc.export.tools;

import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TokenFormatter extends DefaultFormatter {

	public TokenFormatter() {
		this(Locale.getDefault());
	}

	public TokenFormatter(Locale locale) {
		super(locale);
	}

	@Override
	public String formatDate(Date date, FieldType type) {
		String value;
		switch (type) {
			case TIME:
				Calendar calendar = getCalendar();
				calendar.setTime(date);
				// Hours and minutes are zero-padded with no separator, so 9:05 pm gives 2105 and
				// 7:03 am gives 0703.
				value = String.format("%02d%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				break;
			default:
				value = super.formatDate(date, type);
				break;
		}
		return value;
	}
}

/*
 * Turns a MediaJobTO into the display text of one table column. Dates are formatted with a CMDate
 * for the locale given at construction.
 */
package com.drasalor.lago.views.monitor.assetserver;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.media.MediaJobTO;

import java.text.DateFormat;
import java.util.Locale;

public class MediaJobTOColumnValueProvider implements IColumnValueProvider<MediaJobTO> {

	private final CMDate cmDate;

	public MediaJobTOColumnValueProvider(Locale locale) {
		cmDate = CMDate.getInstance(locale);
	}

	@Override
	public String getValue(String columnId, MediaJobTO rowObject) {
		MediaJobTOColumnEnum column = MediaJobTOColumnEnum.getEnum(columnId);
		// An unknown column id or a null row yields an empty string, not an exception.
		if ((column != null) && (rowObject != null)) {
			switch (column) {
			case AssetName:
				return rowObject.getAssetName();
			case CreationDate:
				return cmDate.datetimeToString(rowObject.getCreationDate());
			case Error:
				// A non-zero code is shown together with its text, e.g. code 12 with text
				// "Timeout" gives "12 - Timeout"; code 0 shows an empty cell.
				final String msg = (rowObject.getErrorCode() != 0) ? rowObject.getErrorCode() + " - " + rowObject.getErrorText() : "";
				return msg;
			case ExecutionDate:
				return cmDate.datetimeToString(rowObject.getExecutionDate());
			case Status:
				return rowObject.getStatusText(cmDate.getLocale());
			default:
				break;
			}
		}
		return "";
	}

	@Override
	public DateFormat getDateFormat() {
		// This returns the JVM default-locale short date/time format, independent of the locale
		// passed to the constructor.
		return DateFormat.getInstance();
	}
}

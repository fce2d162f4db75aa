/*
 * Implements IFormatter with plain conversions: dates go through the shared CMDate instance,
 * numbers use the Long and Double toString forms, and strings pass through unchanged; only
 * formatDate looks at the field type.
 */
package com.drasalor.lago.lfc.scripting;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;

import java.util.Date;

/**
 * Plain formatter used by the script subsystem.
 */
final class ScriptFormatter implements IFormatter
{
	@Override
	public String formatDate(final Date date, final FieldType type)
	{
		// Only DATE yields a date without time; every other field type gets the date-time form.
		switch( type )
		{
			case DATE:
				return CMDate.getInstance().dateToString( date );
			default:
				return CMDate.getInstance().datetimeToString( date );
		}
	}

	@Override
	public String formatInteger(final long integer, final FieldType type)
	{
		return Long.toString( integer );
	}

	@Override
	public String formatReal(final double real, final FieldType type)
	{
		return Double.toString( real );
	}

	@Override
	public String formatString(final String string, final FieldType type)
	{
		return string;
	}
}

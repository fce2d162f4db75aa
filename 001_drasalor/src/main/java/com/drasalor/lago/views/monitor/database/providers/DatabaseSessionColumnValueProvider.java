/*
 * Renders one cell of the database session table as text. getValue resolves the column id through
 * DatabaseSessionColumnEnum.getEnum, then reads the matching field of the
 * DatabaseUserSessionInfoTO row. The logon time is formatted by a CMDate bound to the
 * constructor's locale, and the last SQL duration is scaled and rounded before display.
 */
package com.drasalor.lago.views.monitor.database.providers;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.views.monitor.database.enums.DatabaseSessionColumnEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.monitor.DatabaseUserSessionInfoTO;

import java.text.DateFormat;
import java.util.Locale;

public class DatabaseSessionColumnValueProvider implements IColumnValueProvider<DatabaseUserSessionInfoTO> 
{	
	private final 	CMDate      cmDate;
	
	public DatabaseSessionColumnValueProvider(Locale locale)
	{
		cmDate = CMDate.getInstance(locale);
	}

	@Override
	public String getValue(String columnId, DatabaseUserSessionInfoTO rowObject)
	{
		// An unknown id gives a null column, and the method then returns null.
		DatabaseSessionColumnEnum column = DatabaseSessionColumnEnum.getEnum(columnId);
			
			if (null != column)
			{
				switch(column)
				{
					case ApplicationName :
						return rowObject.getApplicationName();
					case BlockingStatus :
						return rowObject.getBlockingStatus();
					case LastSql :
						return  rowObject.getLastSqlStatement();
					case LastSqlDuration :
						// The time is divided by 1000 and rounded to one decimal, then " s" is
						// appended: 12345 becomes 12.345, then 12.3, then "12.3 s".
						return  String.valueOf(round(rowObject.getLastSqlExecutionTime()/1000.0,1)) + " s";
					case LogonTime :
						return  cmDate.datetimeToString(rowObject.getLogonTime());
					case ModuleName:
						return  rowObject.getModuleName();
					case SessionId :
						return  String.valueOf(rowObject.getId());
					case Status :
						return  rowObject.getStatus();
					case Type :
						return  rowObject.getType();
					case UserName :
						return  rowObject.getClientUser();
					// All ten constants have a case, so only a constant added without a case
					// reaches this branch and yields null.
					default:
						break;
				}
			}
			return null;
	}
	@Override
	public DateFormat getDateFormat()
	{
		// Uses the JVM default locale, not the locale passed to the constructor.
		return DateFormat.getInstance();
	}
    /**
     * Scales by 10^frac, rounds half up with Math.round, and divides back: for frac 1, 12.345
     * becomes 123.45, then 123, then 12.3.
     */
    private double round(double value, int frac){
       return Math.round(Math.pow(10.0, frac) * value) / Math.pow(10.0, frac);
    }
}

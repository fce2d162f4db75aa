/*
 * Turns the values stored in a SqlStatisticsTO into display strings for a column chosen by id. The
 * enum key found for the id decides the format: dates go through a locale-bound CMDate, counts
 * drop a trailing ".0", seconds get an " s" suffix, and text is passed through as is.
 */
package com.drasalor.lago.views.monitor.database.providers;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.views.monitor.database.enums.SqlStatisticsColumnEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.monitor.SqlStatisticsTO;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class SqlStatisticsColumnValueProvider implements IColumnValueProvider<SqlStatisticsTO> {

    private final CMDate cmDate;

    public SqlStatisticsColumnValueProvider(Locale locale) {
        cmDate = CMDate.getInstance(locale);
    }

    // Method below contains more than six return statements.
    @SuppressWarnings("squid:S3516")
    @Override
    public String getValue(String columnId, SqlStatisticsTO rowObject) {
        // Returns null for an id that maps to no enum constant, or to a constant the switch does
        // not list.
        SqlStatisticsColumnEnum column = SqlStatisticsColumnEnum.getEnum(columnId);
        if (null != column) {
            switch (column) {
                case LastLoadTime:
                case EndTime:
                    return cmDate.datetimeToString((Date) rowObject.getColumnValue(column));
                case DiskAccess:
                case MemoryAccess:
                case Executions:
                case Sorts:
                case RowsProcessed:
                    // Strips a trailing ".0" only when the string is longer than two characters:
                    // "1234.0" becomes "1234", while "2.5" and a bare ".0" are kept.
                    String value = rowObject.getColumnValue(column).toString();
                    int len = value.length();
                    if(len > 2 && value.endsWith(".0")) {
                    	value = value.substring(0, len -2);
                    }
                    return value;
                case AverageTime:
                case CpuTime:
                case SpendTime:
                    // Time columns get a unit suffix, so 1.5 becomes "1.5 s".
                    return rowObject.getColumnValue(column).toString() + " s";
                case StartTime:
                case SqlText:
                    return rowObject.getColumnValue(column).toString();
                default:
                    break;
            }
        }

        return null;
    }

    @Override
    public DateFormat getDateFormat() {
        // Builds a new DateFormat with the default date and time style on each call.
        return DateFormat.getInstance();
    }

}

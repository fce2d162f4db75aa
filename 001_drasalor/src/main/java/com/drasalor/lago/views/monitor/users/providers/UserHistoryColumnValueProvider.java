/*
 * Turns one user-history row into the text of a table cell, chosen by column id. "period" prints
 * the row's time interval, with a layout that depends on the period filter in the user
 * configuration. "total" adds up the login counts of all applications. Any other id is read as an
 * application name and gives that application's count. The three Joda formatters are fixed to the
 * locale in the constructor, and the time zone is applied each time one of them prints.
 */
package com.drasalor.lago.views.monitor.users.providers;

import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.lago.lfc.userconfig.MonitorUserConfig;
import com.drasalor.lago.views.monitor.database.enums.PeriodType;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.monitor.UserHistoryTO;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UserHistoryColumnValueProvider implements IColumnValueProvider<UserHistoryTO>
{

    private final Locale locale;
    /**
     * Read on every "period" call rather than copied, so a change to the period filter shows the
     * next time a cell is drawn.
     */
    private final MonitorUserConfig userConfig;
    /**
     * Converted to a Joda DateTimeZone at each print, so every date appears in this zone and not
     * in the zone of the stored instant.
     */
    private final TimeZone timeZone;
    private final DateTimeFormatter jodaDateTimeFormat;
    private final DateTimeFormatter jodaDateFormat;
    private final DateTimeFormatter jodaTimeFormat;

    public UserHistoryColumnValueProvider(Locale locale, MonitorUserConfig userConfig, TimeZone timeZone)
    {
        this.locale = locale;
        this.userConfig = userConfig;
        this.timeZone = timeZone;
        // Joda style pairs give the date style first and the time style second: "SM" is a short
        // date with a medium time, "S-" is the date only and "-M" is the time only.
        this.jodaDateTimeFormat = DateTimeFormat.forStyle("SM").withLocale(locale);
        this.jodaDateFormat = DateTimeFormat.forStyle("S-").withLocale(locale);
        this.jodaTimeFormat = DateTimeFormat.forStyle("-M").withLocale(locale);
    }

    @Override
    public String getValue(String columnId, UserHistoryTO rowObject)
    {
        switch (columnId)
        {
            case "period":
                Interval interval = rowObject.getInterval();
                DateTime start = interval.getStart();

                String period;
                // DAILY shows the start date and WEEKLY shows the start and end dates. Any other
                // period type shows the start date-time and only the time of the end. Each print
                // is converted to the configured time zone. A filter never set is the model's hourly default.
                PeriodType periodType = userConfig.getUserHistoryPeriodTypeFilter();
                switch (periodType == null ? PeriodType.HOURLY : periodType)
                {
                    case DAILY:
                        period = jodaDateFormat.withZone(DateTimeZone.forTimeZone(timeZone)).print(start);
                        break;
                    case WEEKLY:
                        period = jodaDateFormat.withZone(DateTimeZone.forTimeZone(timeZone)).print(start) + " - " + jodaDateFormat.withZone(DateTimeZone.forTimeZone(timeZone)).print(interval.getEnd());
                        break;
                    default:
                        period = jodaDateTimeFormat.withZone(DateTimeZone.forTimeZone(timeZone)).print(start) + " - " + jodaTimeFormat.withZone(DateTimeZone.forTimeZone(timeZone)).print(interval.getEnd());
                }

                return period;
            case "total":
                // Sums every per-application count, so a row with counts of 3 and 2 shows "5"; a
                // row with an empty map shows "0".
                int totalLogins = 0;
                for (Integer logins : rowObject.getLoginsByApplication().values())
                {
                    totalLogins += logins;
                }

                return String.valueOf(totalLogins);
            default:
                // The column id is looked up as an application id. An id that matches no
                // application, an application missing from the map, or a null count all give "0",
                // so the cell is never blank.
                ApplicationId application = ApplicationId.getEnum(columnId);
                if(null != application && rowObject.getLoginsByApplication().containsKey(application))
                {
                    Integer count = rowObject.getLoginsByApplication().get(application);
                    return null == count ? "0" : String.valueOf(count);
                }
                else
                    return "0";
        }
    }

    @Override
    public DateFormat getDateFormat()
    {
        // Returns the platform's default short date-time format, which ignores the locale and time
        // zone given to the constructor.
        return DateFormat.getInstance();
    }
}

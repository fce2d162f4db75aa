/*
 * Splits a date range into consecutive intervals of a PeriodType's hour length and finds which
 * interval a given time falls into. Both operations first move the start to midnight of its day in
 * the given time zone, so indexes from getIntervalIndex line up with the list from splitInterval;
 * the Date overloads only convert to DateTime in that zone and delegate.
 */
package com.drasalor.lago.views.common;

import com.drasalor.lago.views.monitor.database.enums.PeriodType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;

public class IntervalUtil {

    private IntervalUtil() {
    }

    public static List<Interval> splitInterval(DateTime fromDate, DateTime toDate, PeriodType periodType,
            TimeZone timeZone) {
        List<Interval> intervals = new ArrayList<>();
        DateTime start = new DateTime(fromDate, DateTimeZone.forTimeZone(timeZone)).withTimeAtStartOfDay();
        // The end is the last second of toDate's day, so the whole final day is covered.
        DateTime end = new DateTime(toDate, DateTimeZone.forTimeZone(timeZone)).withTimeAtStartOfDay().plusDays(1)
                .minusSeconds(1);

        // A toDate on an earlier day than fromDate yields an empty list.
        if (end.isBefore(start)) {
            return intervals;
        }
        Duration period = new Duration(start, end);
        long hours = period.getStandardHours();
        long chunkSize = periodType.getHoursOfPeriode();
        // Only whole chunks are counted; with 24-hour chunks, a two-day range spans 47 full hours
        // because it ends at 23:59:59, giving one chunk in the loop plus the trailing interval for
        // the second day.
        long chunkCount = hours / chunkSize;

        DateTime from = start;
        for (int i = 0; i < chunkCount; i++) {
            intervals.add(new Interval(from, from.plusHours((int) chunkSize).minusSeconds(1)));
            from = from.plusHours((int) chunkSize);
        }
        // The remainder always becomes one last interval, so a non-empty result holds chunkCount +
        // 1 entries.
        intervals.add(new Interval(from, end));

        return intervals;
    }

    public static List<Interval> splitInterval(Date fromDate, Date toDate, PeriodType periodType, TimeZone timeZone) {
        return splitInterval(new DateTime(fromDate, DateTimeZone.forTimeZone(timeZone)),
                new DateTime(toDate, DateTimeZone.forTimeZone(timeZone)), periodType, timeZone);
    }

    public static int getIntervalIndex(DateTime dateToCheck, DateTime fromDate, PeriodType periodType,
            TimeZone timeZone) {
        DateTime start = new DateTime(fromDate, DateTimeZone.forTimeZone(timeZone)).withTimeAtStartOfDay();
        
        if (dateToCheck.isBefore(start)) {
            return -1;
        }
        Duration duration = new Duration(start, dateToCheck);
        long hours = duration.getStandardHours();
        
        // Floor division: a time 30 hours after start with 24-hour periods gives index 1, and
        // anything before start got -1 above.
        return (int) (hours / periodType.getHoursOfPeriode());
    }

    public static int getIntervalIndex(Date dateToCheck, Date fromDate, PeriodType periodType, TimeZone timeZone) {
        return getIntervalIndex(new DateTime(dateToCheck, DateTimeZone.forTimeZone(timeZone)),
                new DateTime(fromDate, DateTimeZone.forTimeZone(timeZone)), periodType, timeZone);
    }

}

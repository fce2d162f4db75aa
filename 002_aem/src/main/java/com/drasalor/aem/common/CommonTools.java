/*
 * Static conversions between java.time values, java.util.Date and ISO-8601 strings, and every
 * method returns null for null input. The formatting methods differ in how they place a
 * LocalDateTime on the timeline: one assumes UTC, and the others use a given zone or the default
 * zone.
 */
package com.drasalor.aem.common;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.TimeZone;

public class CommonTools {
    private CommonTools() {
    }

    public static String stringFromLocalDateTime(final LocalDateTime dateTime) {
        if (dateTime == null) {
            return null;
        }

        // The local value is read as UTC and cut to whole seconds, so 2020-06-22T23:30:15.789
        // becomes "2020-06-22T23:30:15Z".
        return DateTimeFormatter.ISO_INSTANT.format(dateTime.toInstant(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS));
    }

    /**
     * Return date in format yyyy-MM-dd, as seen in the default time zone.<br>
     * <table>
     *     <tr><td><b>Date</b></td><td><b>Default Time Zone</b></td><td><b>Result</b></td></tr>
     *     <tr><td>2020-06-22T23:30:00.000Z</td><td>UTC</td><td>2020-06-22</td></tr>
     *     <tr><td>2020-06-22T23:30:00.000Z</td><td>GMT+2</td><td>2020-06-23</td></tr>
     * </table>
     *
     * @param date   Date for which string should be returned.
     */
    public static String stringFromLocalDate(final Date date) {
        if (date == null) {
            return null;
        }

        return DateTimeFormatter.ISO_LOCAL_DATE
                .format(date.toInstant().atZone(TimeZone.getDefault().toZoneId()));
    }

    public static Date dateTimeFromString(final String value) {
        if (value == null) {
            return null;
        }

        // ISO_OFFSET_DATE_TIME requires an offset. "2020-06-22T23:30:00+02:00" gives the instant
        // 21:30Z, while a value without an offset throws DateTimeParseException.
        ZonedDateTime parsedDate = ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        return Date.from(parsedDate.toInstant());
    }

    public static Date dateFromString(String value) {
        if (value == null) {
            return null;
        }

        // Only the first ten characters, the yyyy-MM-dd part, are kept, and midnight UTC is
        // appended. So "2020-06-22T23:30:00+02:00" yields 2020-06-22T00:00:00Z, while shorter or
        // differently shaped input fails to parse.
        if (value.length() > 10) {
            value = value.substring(0, 10);
        }
        value = value + "T00:00:00Z";

        ZonedDateTime parsedDate = ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        return Date.from(parsedDate.toInstant().truncatedTo(ChronoUnit.DAYS));
    }

    public static String stringFromLocalDateTimeToUTC(final LocalDateTime dateTime) {
        return stringFromLocalDateTimeToUTC(dateTime, TimeZone.getDefault().toZoneId());
    }

    public static String stringFromLocalDateTimeToUTC(final LocalDateTime dateTime, ZoneId timeZone) {
        if (dateTime == null) {
            return null;
        }

        // The local value is placed in timeZone and printed as the matching UTC instant, so 10:00
        // on 2020-06-22 at offset +02:00 gives "2020-06-22T08:00:00Z".
        return DateTimeFormatter.ISO_INSTANT.format(dateTime.atZone(timeZone));
    }
}

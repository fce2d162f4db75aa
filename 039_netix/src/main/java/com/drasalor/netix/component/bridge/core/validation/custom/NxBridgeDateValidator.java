/*
 * Checks that a submitted value is a date and rejects it if it matches a blocked date or falls on
 * a blocked weekday. The value is first converted with the validator's locale and time zone, and a
 * failed conversion (null) is reported as an invalid date. Blocked dates are checked before
 * blocked weekdays, and the first match decides the message.
 */
package com.drasalor.netix.component.bridge.core.validation.custom;

import com.drasalor.netix.common.DayOfWeek;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnitTools;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidationResult;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidator;
import com.drasalor.netix.component.common.NxDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NxBridgeDateValidator extends NxBridgeValidator {

    /**
     * Matched with Date.equals, which compares exact milliseconds, so an entry blocks only the
     * same instant as the converted date, not just the same calendar day.
     */
    private final List<Date> notAllowedDates;
    private final List<DayOfWeek> notAllowedDays;
    protected final Locale locale;
    protected final TimeZone timeZone;

    public NxBridgeDateValidator(Locale locale, TimeZone timeZone) {
        this(new ArrayList<Date>(), new ArrayList<DayOfWeek>(), locale, timeZone);
    }

    public NxBridgeDateValidator(List<Date> notAllowedDates, List<DayOfWeek> notAllowedDays, Locale locale, TimeZone timeZone) {
        // A null list becomes an empty one so validate can loop without null checks; a non-null
        // list is kept as given, so later changes by the caller affect validation.
        this.notAllowedDates = (notAllowedDates == null) ? new ArrayList<Date>() : notAllowedDates;
        this.notAllowedDays = (notAllowedDays == null) ? new ArrayList<DayOfWeek>() : notAllowedDays;
        this.locale = locale;
        this.timeZone = timeZone;
    }

    @Override
    public NxBridgeValidationResult validate(final NxBridgeUnit unit, final Object newValue) {
        final NxDate date = NxBridgeUnitTools.convertToDate(newValue, this.locale, this.timeZone);
        if (date != null) {
            for (final Date notAllowedDate : this.notAllowedDates) {
                if (notAllowedDate.equals(date.toDate())) {
                    return NxBridgeValidationResult.inValid("This date is not allowed.");
                }
            }
            // The weekday depends on the zone, since one instant can be Sunday in one zone and
            // Monday in another, so the calendar uses the same zone and locale as the conversion.
            final Calendar calendar = Calendar.getInstance(this.timeZone, this.locale);
            calendar.setTime(date.toDate());
            final int nxDatOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            final DayOfWeek dayOfWeek = DayOfWeek.fromCalendar(nxDatOfWeek);
            for (final DayOfWeek notAllowdDayOfWeek : this.notAllowedDays) {
                if (dayOfWeek.equals(notAllowdDayOfWeek)) {
                    return NxBridgeValidationResult.inValid("This day of week is not a working day.");
                }
            }
            return NxBridgeValidationResult.valid();
        }
        return NxBridgeValidationResult.inValid("Please enter a valid date");
    }
}

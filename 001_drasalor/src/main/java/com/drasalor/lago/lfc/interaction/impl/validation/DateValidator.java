package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.tools.schedule.DayOfWeek;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * basic validator for any date property.<br>
 * check if date is not before {@link CMDate#getDefaultDateRangeEnd()},
 * if date is not in the list of "not allowed dates" and if its day of week
 * is not in the list of "not allowed days", both given to the constructor
 *
 */
public class DateValidator implements IValidator<Date> {

    private final ResourceMgr resourceMgr;

    /**
     * Both lists are kept as the caller passed them, not copied, so later changes by the caller
     * affect validation.
     */
    private final List<Date> notAllowedDates;
    private final List<DayOfWeek> notAllowedDays;

    /**
     * basic constructor with empty not allowed date list
     *
     * @param locale specified locale
     */
    public DateValidator(Locale locale) {
        this(locale, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * basic constructor with filled not allowed date list
     *
     * @param locale          selected locale
     * @param notAllowedDates list of the not allowed dates
     * @param notAllowedDays  list with not allowed days
     */
    public DateValidator(final Locale locale, final List<Date> notAllowedDates,
                         List<DayOfWeek> notAllowedDays) {
        this.resourceMgr = ResourceMgr.getInstance(locale);
        // A null list becomes an empty one, so validate can loop without null checks.
        this.notAllowedDates = notAllowedDates == null ? new ArrayList<>() : notAllowedDates;
        this.notAllowedDays = notAllowedDays == null ? new ArrayList<>() : notAllowedDays;
    }

    @Override
    public IValidationResult validate(final IPropertyData<Date> data) {

        final Date date = data.getValue();

        if (date == null) {
            // no checks on null dates
            return ValidationResult.valid(null);
        }

        // is the date not before the end of the default date range
        if (date.before(CMDate.getDefaultDateRangeEnd())) {
            // before() is strict, so a date equal to the default range end passes; only earlier
            // dates are rejected.
            return ValidationResult
                    .invalid(resourceMgr.getText(ValidatorsResId.DateBeforeFirstValidDate));
        }

        // is date in the list of not allowed dates
        for (Date notAllowedDate : this.notAllowedDates) {
            // Date.equals compares exact millisecond instants, so a listed date matches only a
            // value with the identical time of day.
            if (notAllowedDate.equals(date)) {
                return ValidationResult.invalid(resourceMgr.getText(ValidatorsResId.DateNotAllowed));
            }
        }

        // is day in the list of not allowed days
        Calendar cal = Calendar.getInstance();
        // Calendar.getInstance uses the JVM default time zone, so the weekday is taken in that
        // zone.
        cal.setTime(date);
        DayOfWeek dayOfWeek = DayOfWeek.fromCalendar(cal.get(Calendar.DAY_OF_WEEK));

        for (DayOfWeek notAllowdDayOfWeek : this.notAllowedDays) {
            if (dayOfWeek.equals(notAllowdDayOfWeek)) {
                return ValidationResult
                        .invalid(resourceMgr.getText(ValidatorsResId.DayOfWeekNotAllowed));
            }
        }

        // Checks stop at the first failure, so only one message is reported.
        return ValidationResult.valid(null);
    }
}

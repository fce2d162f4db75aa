/*
 * Extends the date checks of DateValidator so that free days are also rejected. validate first
 * runs the inherited checks and returns their result if it is invalid. Only after that does it ask
 * a FreeDaysChecker whether a non-null date is a work day, given the stored FrdData array. The
 * checker's weekend flags come from the same notAllowedDays list the superclass uses, and the
 * free-day message is looked up once at construction.
 */
package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.tools.schedule.DayOfWeek;
import com.drasalor.lago.lfc.freedays.FreeDaysChecker;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * date validation that additionally rejects free days
 */
public class FreeDaysDateValidator extends DateValidator {

    private final FrdData[] freeDays;
    private final FreeDaysChecker freeDaysChecker;
    private final String freeDayMsg;

    /**
     * constructor
     *
     * @param locale          locale for messages
     * @param freeDays        list of all defined free days
     * @param notAllowedDays  list of all week days that are not allowed
     */
    public FreeDaysDateValidator(Locale locale, FrdData[] freeDays, List<DayOfWeek> notAllowedDays) {
        // Passing null for the not-allowed dates makes the superclass use an empty list, so only
        // its range and day-of-week checks apply.
        super(locale, null, notAllowedDays);
        // A null array is replaced by an empty one, so the checker is never handed null from here.
        this.freeDays = freeDays == null ? new FrdData[0] : freeDays;
        // Each flag is true when that weekend day is absent from notAllowedDays, or when the list
        // is null. For example, notAllowedDays = [SUNDAY] gives (true, false).
        this.freeDaysChecker = new FreeDaysChecker(notAllowedDays == null || !notAllowedDays.contains(DayOfWeek.SATURDAY), notAllowedDays == null || !notAllowedDays.contains(DayOfWeek.SUNDAY));
        freeDayMsg = ResourceMgr.getInstance(locale).getText(ValidatorsResId.DayIsAFreeDay);
    }

    @Override
    public IValidationResult validate(IPropertyData<Date> data) {
        IValidationResult superResult = super.validate(data);

        // Inherited failures win, so a disallowed weekday reports the parent's message rather than
        // the free-day message.
        if (superResult.getState() == IValidationResult.State.INVALID) {
            return superResult;
        }

        Date date = data.getValue();

        // The superclass already accepts null, so a null date passes here without the free-day
        // check.
        if (date != null) {
            boolean workDay = freeDaysChecker.isWorkDay(date, freeDays);
            if (!workDay) {
                return ValidationResult.invalid(freeDayMsg);
            }
        }

        return ValidationResult.valid();
    }
}

/*
 * Accepts a value only if it converts to a date-time with the configured locale and time zone.
 * There are no rules beyond parsing, so any non-null result from the converter is valid.
 */
package com.drasalor.netix.component.bridge.core.validation.internal;

import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnitTools;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidationResult;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidator;
import com.drasalor.netix.component.common.NxDateTime;

import java.util.Locale;
import java.util.TimeZone;

public class NxBridgeDateTimeInternalValidator extends NxBridgeValidator {

    private final Locale locale;

    private final TimeZone timeZone;

    public NxBridgeDateTimeInternalValidator(Locale locale, TimeZone timeZone) {
        this.locale = locale;
        this.timeZone = timeZone;
    }

    @Override
    public NxBridgeValidationResult validate(final NxBridgeUnit unit, final Object newValue) {
        // Uses the date-time converter, not the date-only one, so input that fits only a plain
        // date format may fail here.
        final NxDateTime date = NxBridgeUnitTools.convertToDateTime(newValue, this.locale, this.timeZone);
        if (date == null) {
            return NxBridgeValidationResult.inValid("Please enter a valid datetime value");
        }
        return NxBridgeValidationResult.valid();
    }
}

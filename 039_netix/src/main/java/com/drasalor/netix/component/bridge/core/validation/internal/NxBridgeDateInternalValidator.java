/*
 * Accepts a value only if the shared converter can turn it into a date using this validator's
 * locale and time zone. There are no range or calendar rules, and a null result gives an invalid
 * message.
 */
package com.drasalor.netix.component.bridge.core.validation.internal;

import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnitTools;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidationResult;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidator;
import com.drasalor.netix.component.common.NxDate;

import java.util.Locale;
import java.util.TimeZone;

public class NxBridgeDateInternalValidator extends NxBridgeValidator {

    private final Locale locale;

    private final TimeZone timeZone;

    public NxBridgeDateInternalValidator(Locale locale, TimeZone timeZone) {
        this.locale = locale;
        this.timeZone = timeZone;
    }

    @Override
    public NxBridgeValidationResult validate(final NxBridgeUnit unit, final Object newValue) {
        // The locale and time zone given to the constructor decide which inputs parse, so the same
        // string may pass under one locale and fail under another.
        final NxDate date = NxBridgeUnitTools.convertToDate(newValue, this.locale, this.timeZone);
        if (date == null) {
            return NxBridgeValidationResult.inValid("Please enter a valid date");
        }
        return NxBridgeValidationResult.valid();
    }
}

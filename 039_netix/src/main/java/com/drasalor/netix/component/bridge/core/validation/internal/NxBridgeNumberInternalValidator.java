/*
 * Accepts strings holding an integer no greater than Integer.MAX_VALUE, and the empty string. A
 * non-string value fails with a data-type message.
 */
package com.drasalor.netix.component.bridge.core.validation.internal;

import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidationResult;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidator;

public class NxBridgeNumberInternalValidator extends NxBridgeValidator {

    @Override
    public NxBridgeValidationResult validate(final NxBridgeUnit unit, final Object newValue) {
        if (newValue instanceof String) {
            try {
                final String stringValue = (String) newValue;
                // Rejects anything over ten characters before parsing, so the sign counts toward
                // the limit: "2147483647" has ten characters and passes, while "-2147483648" has
                // eleven and is rejected.
                if (stringValue.length() > 10) {
                    return NxBridgeValidationResult.inValid(String.format("The numeric value must be smaller then %s", String.valueOf(Integer.MAX_VALUE)));
                }
                if (stringValue.length() != 0) {
                    // Parsed as a Long, so no string of ten characters or fewer overflows. The
                    // value is then checked against the int maximum.
                    if (Long.valueOf(stringValue) > Integer.MAX_VALUE) {
                        return NxBridgeValidationResult.inValid(String.format("The numeric value must be smaller then %s", String.valueOf(Integer.MAX_VALUE)));
                    }
                }
            } catch (final NumberFormatException e) {
                // Reached for text that is not a whole number, such as "12a" or "1.5".
                return NxBridgeValidationResult.inValid("Please enter a valid integer value");
            }
            return NxBridgeValidationResult.valid();
        } else {
            return NxBridgeValidationResult.inValid("Wrong data type");
        }
    }
}

/*
 * Accepts strings that parse as a Java double, and the empty string. Any value that is not a
 * String fails with a data-type message.
 */
package com.drasalor.netix.component.bridge.core.validation.internal;

import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidationResult;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidator;

public class NxBridgeFloatInternalValidator extends NxBridgeValidator {

    @Override
    public NxBridgeValidationResult validate(final NxBridgeUnit unit, final Object newValue) {
        if (newValue instanceof String) {
            try {
                final String stringValue = (String) newValue;
                // An empty string skips parsing and is valid. Double.valueOf also accepts forms
                // such as "NaN", "Infinity", "1e3" and surrounding whitespace.
                if (stringValue.length() != 0) {
                    Double.valueOf(stringValue);
                }
            } catch (final NumberFormatException e) {
                return NxBridgeValidationResult.inValid("Please enter a valid float value");
            }
            return NxBridgeValidationResult.valid();
        } else {
            return NxBridgeValidationResult.inValid("Wrong data type");
        }

    }
}

package com.drasalor.netix.component.bridge.core.validation;

import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Rejects an empty value: null, a blank text or an empty selection.
 */
public class NxBridgeMandatoryValidator extends NxBridgeValidator {

    @Override
    public NxBridgeValidationResult validate(final NxBridgeUnit unit, final Object newValue) {
        // JSONObject.NULL.equals is also true for null.
        if (JSONObject.NULL.equals(newValue)
                || (newValue instanceof String && StringUtils.isBlank((String) newValue))
                || (newValue instanceof Collection && ((Collection<?>) newValue).isEmpty())) {
            return NxBridgeValidationResult.inValid("This field is mandatory");
        }
        return NxBridgeValidationResult.valid();
    }
}

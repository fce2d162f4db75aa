package com.drasalor.netix.component.bridge.core.validation;

import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;

/**
 * Checks a value coming from the client before it is stored in the unit. The value is the raw
 * client value: a String, a Boolean or a List of Strings (select option UIDs).
 */
public abstract class NxBridgeValidator {

    public abstract NxBridgeValidationResult validate(final NxBridgeUnit unit, final Object newValue);
}

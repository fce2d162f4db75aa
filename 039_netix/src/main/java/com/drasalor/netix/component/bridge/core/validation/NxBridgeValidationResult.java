package com.drasalor.netix.component.bridge.core.validation;

/**
 * Outcome of a validation: valid, or invalid with the message shown at the unit.
 */
public final class NxBridgeValidationResult {

    private static final NxBridgeValidationResult VALID = new NxBridgeValidationResult(true, null);

    private final boolean valid;
    private final String invalidMessage;

    private NxBridgeValidationResult(final boolean valid, final String invalidMessage) {
        this.valid = valid;
        this.invalidMessage = invalidMessage;
    }

    public static NxBridgeValidationResult valid() {
        return VALID;
    }

    public static NxBridgeValidationResult inValid(final String message) {
        return new NxBridgeValidationResult(false, message);
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Null for a valid result.
     */
    public String getInvalidMessage() {
        return invalidMessage;
    }
}

/*
 * Outcome of a password policy check, with each constant carrying a fixed int code for conversion
 * to and from numbers.
 */
package com.drasalor.lago.link.common.model;

public enum PasswordPolicyCheckResult {
    SUCCESS(0), POLICY_NOT_MET(1), PASSWORD_EXPIRED(2);

    private final int code;

    PasswordPolicyCheckResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over the three constants; any code other than 0, 1 or 2 throws
     * IllegalArgumentException.
     */
    public static PasswordPolicyCheckResult getEnum(int code) {
        for (PasswordPolicyCheckResult status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        throw new IllegalArgumentException("Invalid code for PasswordPolicyCheckResult: " + code);
    }
}

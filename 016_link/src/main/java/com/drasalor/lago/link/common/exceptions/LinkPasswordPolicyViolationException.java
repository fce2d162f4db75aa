/*
 * Spring Security authentication failure for password policy problems, carrying a numeric code
 * that callers read through getHttpErrorCode. Instances come only from the static factories, which
 * tie each message to its code.
 */
package com.drasalor.lago.link.common.exceptions;

import com.drasalor.lago.link.common.model.PasswordPolicyCheckResult;

import org.springframework.security.core.AuthenticationException;

public class LinkPasswordPolicyViolationException extends AuthenticationException {

    private static final long serialVersionUID = 1L;
    public static final String PASSWORD_POLICY_VIOLATION_MESSAGE = "Password does not match the current password policy.";
    public static final String PASSWORD_CHANGE_REQUIRED_MESSAGE = "Password must be changed in configured intervals.";

    /**
     * 550 for a policy violation and 551 for a required change; it is set once per instance.
     */
    private final int httpErrorCode;

    private LinkPasswordPolicyViolationException(int httpErrorCode, final String message) {
        super(message);
        this.httpErrorCode = httpErrorCode;
    }

    /**
     * Maps a check result to the matching factory; SUCCESS is no violation, so it falls to the
     * default branch and throws IllegalArgumentException, and this should be called only after a
     * failed check.
     */
    public static LinkPasswordPolicyViolationException fromPolicyCheckResult(PasswordPolicyCheckResult result) {
        switch (result) {
            case POLICY_NOT_MET:
                return forPolicyViolation();
            case PASSWORD_EXPIRED:
                return forPasswordChangeRequired();
            default:
                throw new IllegalArgumentException("Unknown password policy check result: " + result);
        }
    }

    public static LinkPasswordPolicyViolationException forPolicyViolation() {
        return new LinkPasswordPolicyViolationException(550, PASSWORD_POLICY_VIOLATION_MESSAGE);
    }

    public static LinkPasswordPolicyViolationException forPasswordChangeRequired() {
        return new LinkPasswordPolicyViolationException(551, PASSWORD_CHANGE_REQUIRED_MESSAGE);
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }
}

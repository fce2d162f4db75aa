package com.drasalor.maintenance.core.controller;

import org.springframework.security.core.AuthenticationException;

/**
 * Responsible to communicate to the spring security mechanism that the password does not match the current policy.
 */
public class NotAcceptedByPasswordPolicyException extends AuthenticationException {
  /**
   * Fixed so the serialized form stays compatible while the class has no fields of its own.
   */
  private static final long serialVersionUID = 1L;
  public static final String message = "Password does not match the current password policy.";

  /**
   * Always carries the fixed policy text, so callers can match on it.
   */
  public NotAcceptedByPasswordPolicyException() {
    super(message);
  }
}
